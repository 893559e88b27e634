#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and
# links the app's resources with theirs through aapt, which writes R and the resource APK that
# Robolectric reads.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for a in $t/aar/*.aar; do
    d=${a%.aar}
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
done
for j in $t/aar/*/classes.jar $t/aar/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'
done
res=()
packages=()
for d in $t/aar/*/; do
    [ -d "$d/res" ] || continue
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$1" --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.zenvetor.ten.mu\n' \
    "$PWD/$t/resources.apk" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
