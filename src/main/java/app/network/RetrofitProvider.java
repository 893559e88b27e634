/*
 * Builds a Retrofit instance pointed at AppConfig's server-with-port URL, using a fresh OkHttp
 * client that adds a User-Agent header to every request. The connect timeout comes from
 * MainActivity.initData when available and otherwise from AppConfig's default. Each call replaces
 * the shared client field with the client it just built. Gson conversion is optional, and
 * callbacks are posted to the main looper.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import app.config.AppConfig;

import com.zenvetor.ten.mu.MainActivity;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class RetrofitProvider {
    public OkHttpClient client;

    public Retrofit createRetrofit(String userAgent, boolean withGson) {
        int timeout = AppConfig.timeoutSeconds;
        try {
            // Any exception while reading initData's timeout leaves the AppConfig default in
            // place.
            if (MainActivity.initData != null)
                timeout = MainActivity.initData.getTimeout();
        } catch (Exception e) {

        }

        // A null agent selects the device-describing User-Agent from the no-argument constructor;
        // any other value is sent exactly as given.
        if (userAgent == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(timeout, TimeUnit.SECONDS);
            UserAgentInterceptor interceptor = new UserAgentInterceptor();
            builder.addInterceptor(interceptor);
            client = builder.build();
        } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(timeout, TimeUnit.SECONDS);
            UserAgentInterceptor interceptor = new UserAgentInterceptor(userAgent);
            builder.addInterceptor(interceptor);
            client = builder.build();
        }

        String baseUrl = AppConfig.serverWithPortUrl;
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(baseUrl).client(client);

        // Without Gson only raw types such as ResponseBody can be returned, so getAppInitData and
        // getPopularList need withGson set to true.
        if (withGson) {
            Gson gson = new Gson();
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        }

        // Callbacks run on the main thread, as Retrofit's Android platform executor does.
        Executor executor = new Executor() {
            final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
        return retrofitBuilder.callbackExecutor(executor).build();
    }


}
