package com.zenvetor.ten.mu;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import b.s.y;

import c.d.a.o0.h;
import c.d.a.s;
import c.e.a.a.a.b.c.b_2;
import c.e.a.a.a.c.a_2;
import c.e.a.b.d_2;
import c.e.a.b.e_2;
import c.e.a.c.c_2;

import java.io.File;
import java.io.IOException;

public class InitApplication extends Application {
    public static Context appContext;
    public d_2 imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // A static reference to the application, usable from anywhere once this onCreate has run.
        appContext = this;
        imageLoader = d_2.a();

        e_2.b_2 builder = new e_2.b_2(this);
        // Each missing component gets a default. A flag records which ones were supplied instead:
        // i for g_2 and j for h.
        if (builder.g_2 == null) {
            builder.g_2 = y.a(builder.k, builder.l, builder.n);
        } else {
            builder.i = true;
        }
        if (builder.h == null) {
            builder.h = y.a(builder.k, builder.l, builder.n);
        } else {
            builder.j = true;
        }
        if (builder.s == null) {
            if (builder.t == null) {
                builder.t = new a_2();
            }
            Context context = builder.a;
            a_2 fileNameGenerator = builder.t;
            long cacheSize = builder.p;
            int cacheFileCount = builder.q;
            File reserveDir = c.e.a.c.e_2.a(context, false);
            File reserveImagesDir = new File(reserveDir, "uil-images");
            // The reserve directory moves to the uil-images subfolder only if that folder exists
            // or can be created.
            if (reserveImagesDir.exists() || reserveImagesDir.mkdir()) {
                reserveDir = reserveImagesDir;
            }
            c.e.a.a.a.a_2 diskCache = null;
            // a limited cache is used when a size or file count is set, otherwise an unlimited one
            if (cacheSize > 0L || cacheFileCount > 0) {
                File cacheDir = c.e.a.c.e_2.a(context, true);
                File imagesDir = new File(cacheDir, "uil-images");
                // Uses the base cache directory when the uil-images subfolder cannot be created.
                File limitedCacheDir = !imagesDir.exists() && !imagesDir.mkdir() ? cacheDir : imagesDir;
                try {
                    diskCache = new b_2(limitedCacheDir, reserveDir, fileNameGenerator, cacheSize, cacheFileCount);
                } catch (IOException e) {
                    // On IOException diskCache stays null, so the fallback below is used.
                    c_2.a(e);
                }
            }
            if (diskCache == null) {
                File cacheDir = c.e.a.c.e_2.a(context, true);
                diskCache = new c.e.a.a.a.b.b_2(cacheDir, reserveDir, fileNameGenerator);
            }
            builder.s = diskCache;
        }
        if (builder.r == null) {
            Context context = builder.a;
            int memoryCacheSize = builder.o;
            // A size of 0 means the size is derived as one eighth of the heap class in bytes. For
            // example, 64 MB gives 64 * 1048576 / 8 = 8388608 bytes.
            if (memoryCacheSize == 0) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int memoryClass = activityManager.getMemoryClass();
                // large heap flag set in the manifest
                if ((context.getApplicationInfo().flags & 0x100000) != 0) {
                    memoryClass = activityManager.getLargeMemoryClass();
                }
                memoryCacheSize = memoryClass * 1048576 / 8;
            }
            builder.r = new c.e.a.a.b.b.b_2(memoryCacheSize);
        }
        // When m is set, whichever memory cache was chosen above gets wrapped.
        if (builder.m) {
            builder.r = new c.e.a.a.b.b.a_2(builder.r, new c.e.a.c.d_2());
        }
        if (builder.u == null) {
            builder.u = new c.e.a.b.p.a_2(builder.a);
        }
        if (builder.v == null) {
            builder.v = new c.e.a.b.n.a_2(builder.x);
        }
        if (builder.w == null) {
            builder.w = new c.e.a.b.c_2.b_2().a();
        }

        // Every default must be filled in before this call, since the configuration is built from
        // the builder here.
        imageLoader.a(new e_2(builder, null));
        h.a = false;

        c.d.a.m0.c_2.a_2 xGlibBuilder = s.a(this);
        c.d.a.e0.c_2.a_2 httpUtil = new c.d.a.e0.c_2.a_2();
        // Both values are 15 * 1000 = 15000.
        httpUtil.c = 15 * 1000;
        httpUtil.b = 15 * 1000;
        xGlibBuilder.d = new c.d.a.e0.c_2.b_2(httpUtil);
    }

}
