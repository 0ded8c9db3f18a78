package unnamed;

import com.pelrafen.an3.api.util.ApiServiceFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored cloud access token as a bearer token. The service made for the token refresh
 * (isRetry) sends none, since the access token it would send is the one that expired.
 */
public final class CloudAuthInterceptor implements Interceptor {
    public final ApiServiceFactory factory;
    public final boolean isRetry;

    public CloudAuthInterceptor(ApiServiceFactory factory, boolean isRetry) {
        this.factory = factory;
        this.isRetry = isRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();
        // Without token storage no token is read, and the request goes out without authorisation.
        final String token = factory.tokenStorage == null ? null : factory.getAcessToken();
        // An empty token counts as none, so no bare "Bearer " header is ever sent.
        if (!isRetry && token != null && !token.isEmpty()) {
            // header() replaces any Authorization header already on the request.
            builder.header("Authorization", StringConcat.concat("Bearer ", token));
        }
        // Set only when configured; otherwise the request keeps whatever User-Agent it already
        // has.
        if (factory.userAgent != null) {
            builder.header("User-Agent", factory.userAgent);
        }
        return chain.proceed(builder.build());
    }
}
