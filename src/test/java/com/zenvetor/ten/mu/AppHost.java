/*
 * Test helpers used in order. prepare runs before each test, start builds MainActivity and answers
 * its permission request, runUntil and run drive the main looper while background work completes,
 * and texts reads what a view tree shows. controller is static, so a test can recreate the last
 * started activity.
 */
package com.zenvetor.ten.mu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.AppConfig;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.MediaStoreProvider;

/**
 * The host's part, done as Android would do it under Robolectric: the storage permissions and free
 * space, the bound FileDownloader service, the MediaStore, starting MainActivity and answering its
 * permission request, and running the main looper while the app loads.
 */
public class AppHost {
    /**
     * Granted to the application in prepare, so start's checkSelfPermission calls return granted.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The music directory must exist before StatFs stats are registered for its path.
        AppConfig.musicDirectory.mkdirs();
        // A device has free space there; Robolectric's StatFs reports none unless told.
        ShadowStatFs.registerStats(AppConfig.musicDirectory, 1 << 20, 1 << 19, 1 << 19);
        // Registers MediaStoreProvider under the authority "media", so MediaStore queries from the
        // app and from DownloadTest reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The service is created in this process and its binder is registered for the component. A
        // bindService call for SeparateProcessService therefore receives this binder directly.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind)
                .create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }

    public static ActivityController<MainActivity> controller;

    /** Starts MainActivity and answers its permission request with the permissions granted. */
    public static MainActivity start() {
        // setup takes the activity through create, start, resume and visible, so its permission
        // request has already been made when the next lines read it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // MainActivity must have requested permissions during setup. Otherwise request is null.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Answers each requested permission with its real state, so the activity gets the
            // result a user who allowed them would give.
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return activity;
    }

    /** Runs the main looper until done holds; false when it still does not after the given time. */
    public static boolean runUntil(BooleanSupplier done, long millis) {
        // The deadline is wall-clock time. done is checked before each round, so a condition that
        // already holds returns true without running the looper.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round advances the main looper by 50 ms of looper time, then sleeps 5 ms of
            // real time so background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper for a while, letting background work arrive. */
    public static void run(long millis) {
        // The condition never holds, so this always spends the full time, and the false result is
        // dropped.
        runUntil(() -> false, millis);
    }

    /** The texts of the shown TextViews under view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is read.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped. A TextView subclass that is also a ViewGroup contributes its
        // own text before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
