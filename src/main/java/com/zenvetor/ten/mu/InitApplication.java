/*
 * Application start-up that stores the application context in a static field and initializes the
 * image loader singleton with default settings. It then turns off the downloader's logging and
 * installs a connection creator with 15-second connect and read timeouts. All of this runs once in
 * onCreate, before any activity is created.
 */
package com.zenvetor.ten.mu;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class InitApplication extends Application {
    public static Context appContext;
    public ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        imageLoader = ImageLoader.getInstance();

        // The configuration builder fills in every default component itself.
        imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());
        // NEED_LOG is a static flag, so this silences the downloader's logging for the whole
        // process.
        FileDownloadLog.NEED_LOG = false;

        DownloadMgrInitialParams.InitCustomMaker initCustomMaker = FileDownloader.setupOnApplicationOnCreate(this);
        FileDownloadUrlConnection.Configuration connectionConfiguration = new FileDownloadUrlConnection.Configuration();
        // 15 * 1000 milliseconds gives 15 seconds, for the connect timeout here and the read
        // timeout below.
        connectionConfiguration.connectTimeout(15 * 1000);
        connectionConfiguration.readTimeout(15 * 1000);
        initCustomMaker.connectionCreator(new FileDownloadUrlConnection.Creator(connectionConfiguration));
    }

}
