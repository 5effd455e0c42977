package unnamed;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the app and the Android version in the User-Agent header.
 */
public final class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String userAgent = "Condor (Android " + Build.VERSION.RELEASE + ")";
        // header() replaces any User-Agent the request already has, so only this one is sent.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
