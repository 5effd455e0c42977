/*
 * Builds Retrofit service objects whose base URL follows an API region id and whose OkHttp client
 * gets its interceptors according to whether a token is given. The URL and both builders are
 * static fields shared by every call, so each createService call changes them for later calls. The
 * base URL is reset only when the region's URL differs from the last one used, and the interceptor
 * list is cleared and rebuilt on each call. The region enum supplies the ids that getBaseUrl maps
 * to URLs.
 */
package unnamed;

import android.text.TextUtils;

import com.tallevik.condor.R;
import com.tallevik.condor.restclient.CondorService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiClient {

    private static final String TAG = "aha";
    /**
     * Holds the URL last given to retrofitBuilder; createService compares against it so the
     * builder is reset only on a change of region URL.
     */
    private static String baseUrl = "https://prod.example";
    private static HeadersInterceptor headersInterceptor = new HeadersInterceptor();
    private static UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    private static AuthInterceptor authInterceptor;
    /**
     * Every client built from this builder gets 90-second read and connect timeouts.
     */
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
            .readTimeout(90, TimeUnit.SECONDS)
            .connectTimeout(90, TimeUnit.SECONDS);

    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create());

    public static CondorService createService(Integer idApiRegion, String token) {

        String newBaseUrl = getBaseUrl(idApiRegion);

        if (!baseUrl.equals(newBaseUrl)) {
            baseUrl = newBaseUrl;
            retrofitBuilder.baseUrl(baseUrl);
        }

        // Clearing first means no interceptor from an earlier call carries over, for example an
        // auth interceptor holding a previous token.
        clientBuilder.interceptors().clear();
        // TextUtils.isEmpty treats null and "" alike, so either gives a client with body logging
        // and no auth, header or user-agent interceptors.
        if (TextUtils.isEmpty(token)) {
            if (!clientBuilder.interceptors().contains(loggingInterceptor)) {
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addInterceptor(loggingInterceptor);
            }
        } else {
            // A new AuthInterceptor is made for each call with a token, so the client always
            // carries the token passed in this call.
            authInterceptor = new AuthInterceptor(token);
            if (!clientBuilder.interceptors().contains(authInterceptor)) {
                clientBuilder.addInterceptor(authInterceptor);
            }
            if (!clientBuilder.interceptors().contains(headersInterceptor)) {
                clientBuilder.addInterceptor(headersInterceptor);
            }

            if (!clientBuilder.interceptors().contains(userAgentInterceptor)) {
                clientBuilder.addInterceptor(userAgentInterceptor);
            }

            // Logging is added last, and OkHttp runs application interceptors in the order added,
            // so the logged request already includes what the earlier interceptors changed.
            if (!clientBuilder.interceptors().contains(loggingInterceptor)) {
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addInterceptor(loggingInterceptor);
            }
        }

        // A fresh OkHttpClient is built on each call from the shared builder.
        retrofitBuilder.client(createHttpClient());

        return retrofitBuilder.build().create(CondorService.class);
    }

    /**
     * Maps 0 to the production URL and 1 to staging; any other id returns null. When the system
     * property condor.api.url is set, every id maps to that URL instead.
     */
    public static String getBaseUrl(int apiId) {
        String url = System.getProperty("condor.api.url");
        if (url != null) {
            return url;
        }

        switch (apiId) {
            case 0:
                url = "https://prod.example";
                break;
            case 1:
                url = "https://staging.example";
                break;
        }

        return url;
    }

    private static OkHttpClient createHttpClient() {
        return clientBuilder.build();
    }

    public enum ApiRegion implements LabeledValues.LabeledValue {

        /**
         * EUROPE's id 0 is the production case in getBaseUrl.
         */
        EUROPE(0, R.string.api_base_url_eu);

        private int id;
        private int titleRes;

        ApiRegion(int id, int titleRes) {
            this.id = id;
            this.titleRes = titleRes;
        }

        @Override
        public final int getValue() {
            return id;
        }

        @Override
        public final int getLabelResId() {
            return titleRes;
        }
    }
}
