package app.network;

import android.os.Build;

import d.d0;
import d.t;
import d.z;

import java.util.Locale;

public class UserAgentInterceptor implements t {
    public String userAgent;
    public String cookie = null;

    public UserAgentInterceptor() {
        this.userAgent = String.format("(Android %s; %s; %s %s; %s)",
                Build.VERSION.RELEASE,
                Build.MODEL,
                Build.BRAND,
                Build.DEVICE,
                Locale.getDefault().getLanguage());;
    }

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public d0 a(t.a_2 chain) {
        z.b_2 newRequestBuilder = chain.request().c();
        newRequestBuilder.c_4.a("User-Agent", userAgent);
        if (cookie != null)
            newRequestBuilder.c_4.a("cookie", cookie);
        return chain.a(newRequestBuilder.a());
    }
}
