package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks for JSON answers on every request.
 */
public final class HeadersInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Accept value already on the request rather than adding a second
        // one.
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
    }
}
