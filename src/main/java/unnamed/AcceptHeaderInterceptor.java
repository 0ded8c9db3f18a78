package unnamed;

import com.pelrafen.an3.api.util.ApiServiceFactory;
import com.pelrafen.an3.model.Server;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the Accept header the service expects and the factory's user agent, and sends the user
 * name and password of the server url as Basic credentials; a cloud server gets the cloud's access
 * token as the authToken query parameter instead, as its media URLs do.
 */
public final class AcceptHeaderInterceptor implements Interceptor {
    public final ApiServiceFactory factory;
    public final String accept;

    public AcceptHeaderInterceptor(ApiServiceFactory factory, String accept) {
        this.factory = factory;
        this.accept = accept;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        // header() replaces any Accept header the request already has.
        final Request.Builder builder = request.newBuilder().header("Accept", accept);
        if (factory.userAgent != null) {
            builder.header("User-Agent", factory.userAgent);
        }
        final HttpUrl url = request.url();
        // The token is added only when both the server is a cloud server and a token store exists.
        if (factory.server != null && factory.server.getOrigin() == Server.Origin.CLOUD && factory.tokenStorage != null) {
            // Only the outgoing copy of the url gets the token; the original request is left
            // unchanged.
            builder.url(url.newBuilder().addQueryParameter("authToken", factory.getAcessToken()).build());
        }
        // The check is on the original request, so an Authorization header set by the caller is
        // kept. The credentials come from the user name and password in the url.
        if (!url.username().isEmpty() && request.header("Authorization") == null) {
            builder.header("Authorization", Credentials.basic(url.username(), url.password()));
        }
        return chain.proceed(builder.build());
    }
}
