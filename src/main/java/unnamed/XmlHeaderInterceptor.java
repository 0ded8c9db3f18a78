package unnamed;

import com.pelrafen.an3.api.util.ApiServiceFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Marks a request of the Intellect XML API as carrying XML.
 */
public final class XmlHeaderInterceptor implements Interceptor {
    public final ApiServiceFactory factory;

    public XmlHeaderInterceptor(ApiServiceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("Content-Type", "application/xml")
                .build());
    }
}
