/*
 * Holds process-wide settings: a server host from which every endpoint URL is built, a default
 * network timeout, the keys that screens use to pass values in argument bundles, and the public
 * music folder on external storage. Static initializers run in textual order, so the host field is
 * set first, then possibly overridden, and only then are the URL fields below built from it.
 */
package app.config;

import android.os.Environment;

import java.io.File;

public class AppConfig {
    public static String serverHost = "http://203.0.113.10";

    // The system property serverHost, when set, points every URL below at another server.
    static {
        serverHost = System.getProperty("serverHost", serverHost);
    }

    /**
     * These URLs are built once when the class initializes, so assigning serverHost later does not
     * change them.
     */
    public static String dataUrl = serverHost + "/examplemusic/data";
    public static String korChartsUrl = serverHost + "/charts/kor";
    public static String uniChartsUrl = serverHost + "/charts/uni";
    public static String globalChartsUrl = serverHost + "/charts/global";
    public static String chartUrlFormat = serverHost + "/charts/%s";
    public static String serverWithPortUrl = serverHost + ":8080/";

    /**
     * Default connect timeout in seconds; RetrofitProvider uses MainActivity.initData's timeout
     * instead when that is present.
     */
    public static int timeoutSeconds = 50;

    public static String listTypeKey = "LIST_TYPE";
    public static String searchNameKey = "SEARCH_NAME";
    public static String countryKey = "COUNTRY_VAL";
    public static String allowPullRefreshKey = "ALLOW_PULL_REFRESH";
    public static String searchFragmentKey = "SEARCH_FRAGMENT";

    public static final String musicDirName = Environment.DIRECTORY_MUSIC;
    public static final File musicDirectory = Environment.getExternalStoragePublicDirectory(musicDirName);
}
