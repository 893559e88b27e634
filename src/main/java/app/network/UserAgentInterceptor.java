/*
 * Copies each outgoing request, adds a User-Agent header and, when the cookie field is set, a
 * cookie header, then passes the copy down the chain.
 */
package app.network;

import android.os.Build;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Locale;

public class UserAgentInterceptor implements Interceptor {
    public String userAgent;
    public String cookie = null;

    /**
     * Builds the agent from the OS release, device model, brand, device name and language code, in
     * the form (Android release; model; brand device; language).
     */
    public UserAgentInterceptor() {
        this.userAgent = String.format("(Android %s; %s; %s %s; %s)",
                Build.VERSION.RELEASE,
                Build.MODEL,
                Build.BRAND,
                Build.DEVICE,
                Locale.getDefault().getLanguage());
    }

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder newRequestBuilder = chain.request().newBuilder();
        // addHeader appends rather than replaces, so any User-Agent already on the request stays
        // and this one is added beside it.
        newRequestBuilder.addHeader("User-Agent", userAgent);
        if (cookie != null)
            newRequestBuilder.addHeader("cookie", cookie);
        return chain.proceed(newRequestBuilder.build());
    }
}
