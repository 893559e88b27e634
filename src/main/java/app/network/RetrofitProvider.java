package app.network;

import c.c.c.e_2;

import app.config.AppConfig;

import com.zenvetor.ten.mu.MainActivity;

import d.s;
import d.w;

import f.l;
import f.o;
import f.q;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class RetrofitProvider {
    public w client;

    public o createRetrofit(String userAgent, boolean isMarkdown) {
        int timeout = AppConfig.timeoutSeconds;
        try {
            if (MainActivity.initData != null)
                timeout = MainActivity.initData.getTimeout();
        } catch (Exception e) {

        }

        if (userAgent == null) {
            w.b_2 builder = new w.b_2();
            builder.a(timeout, TimeUnit.SECONDS);
            UserAgentInterceptor interceptor = new UserAgentInterceptor();
            builder.e.add(interceptor);
            client = new w(builder);
        } else {
            w.b_2 builder = new w.b_2();
            builder.a(timeout, TimeUnit.SECONDS);
            UserAgentInterceptor interceptor = new UserAgentInterceptor(userAgent);
            builder.e.add(interceptor);
            client = new w(builder);
        }

        l platform = l.a;
        ArrayList adapterFactories = new ArrayList<>();
        ArrayList converterFactories = new ArrayList<>();
        converterFactories.add(new f.a_2());

        String baseUrl = AppConfig.serverWithPortUrl;
        q.a(baseUrl, "baseUrl == null");
        s.b_2 builder = new s.b_2();
        s.b_2.a_2 result = builder.a(null, baseUrl);
        s httpUrl = result == s.b_2.a_2.SUCCESS ? builder.a() : null;
        if (httpUrl == null) {
            throw new IllegalArgumentException("Illegal URL: " + baseUrl);
        }
        q.a(httpUrl, "baseUrl == null");
        List<String> pathSegments = httpUrl.f;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
        }

        if (isMarkdown) {
            e_2 gson = new e_2();
            f.r.a.a_2 factory = new f.r.a.a_2(gson);
            q.a(factory, "factory == null");
            converterFactories.add(factory);
        }

        // Make a defensive copy of the converters.
        ArrayList converterFactoriesCopy = new ArrayList<>(converterFactories);

        w callFactory = client;
        q.a(callFactory, "client == null");

        // Make a defensive copy of the adapters and add the default Call adapter.
        q.a(callFactory, "factory == null");

        Executor executor = platform.a();
        ArrayList adapterFactoriesCopy = new ArrayList<>(adapterFactories);
        adapterFactoriesCopy.add(platform.a(executor));

        return new o(callFactory, httpUrl, converterFactoriesCopy, adapterFactoriesCopy, executor, false);
    }


}
