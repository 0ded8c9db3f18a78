/*
 * Builds Retrofit service proxies, a server-sent-events client and a websocket event client, all
 * copied from one shared base OkHttpClient. The constructor sets up that base client with fixed
 * timeouts, connection retry, no redirect following and its own SSL socket factory. The with*
 * methods then set the server, token storage, user agent and extra interceptors in builder style.
 * Each create* method copies the base client, adds interceptors for its format and passes it with
 * a converter to createService, which targets the configured server, or to createCloudService2,
 * which targets an explicit URL. withServer must come before any method that reads server, and
 * withTokenStorage before createCloudService2 and getAcessToken.
 */
package com.pelrafen.an3.api.util;

import com.pelrafen.an3.api.axxonnext.AxxonNextApi;
import com.pelrafen.an3.api.cloud.TokenStorage;
import com.pelrafen.an3.api.util.persistentcookiejar.PersistentCookieJar;
import com.pelrafen.an3.api.util.persistentcookiejar.cache.SetCookieCache;
import com.pelrafen.an3.api.util.persistentcookiejar.persistence.CookiePersistor;
import com.pelrafen.an3.model.Server;
import com.pelrafen.an3.oksse.OkSse;
import com.burgstaller.okhttp.AuthenticationCacheInterceptor;
import com.burgstaller.okhttp.digest.CachingAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import hu.akarnokd.rxjava3.retrofit.RxJava3CallAdapterFactory;

import io.reactivex.rxjava3.annotations.Nullable;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import kr.jadekim.rxjava.websocket.JWebSocket;
import kr.jadekim.rxjava.websocket.connection.okhttp.OkHttpConnectionFactory;
import kr.jadekim.rxjava.websocket.inbound.GsonInboundParser;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import unnamed.AcceptHeaderInterceptor;
import unnamed.CloudAuthInterceptor;
import unnamed.GsonSerializer;
import unnamed.PermissiveHostnameVerifier;
import unnamed.ProgressInterceptor;
import unnamed.StringConcat;
import unnamed.TrustAllCertificates;
import unnamed.XmlHeaderInterceptor;

public class ApiServiceFactory {

    public String userAgent;
    /**
     * Null until withServer is called; createService and makeWebsocketEventsClient dereference it
     * without a check.
     */
    @Nullable
    public Server server;
    /**
     * Base client that every create method copies with newBuilder. withHttpInteceptor swaps in a
     * new instance, so services created earlier keep the interceptor chain they were built with.
     */
    public OkHttpClient httpClient;
    /**
     * Callback executor for every Retrofit instance built here; a cached pool starts threads on
     * demand and reuses idle ones.
     */
    public Executor executor;
    /**
     * Shared by all factories; makeWebsocketEventsClient logs the socket address here before any
     * user info is added to it.
     */
    public static final Logger logger =  Logger.getLogger("OkHttp");
    /**
     * Supplies the cookie persistor in createCloudService2 and the access token in getAcessToken;
     * it stays null until withTokenStorage is called.
     */
    public TokenStorage tokenStorage;
    private static AtomicLong mySeq = new AtomicLong(0);

    public ApiServiceFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        final TrustManager[] trustAllCerts = new TrustManager[]{
                new TrustAllCertificates()
        };

        try {
            // If getInstance or init throws, the exception is only printed and sSLSocketFactory
            // stays null.
            final SSLContext trustAllSslContext = SSLContext.getInstance("SSL");
            trustAllSslContext.init(null, trustAllCerts, new SecureRandom());
            sSLSocketFactory = trustAllSslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // Redirects are not followed, so a 3xx response reaches the caller as an error;
        // ConnectionError turns such an HttpException into a REDIRECT reason.
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .writeTimeout(Constants.Timeouts.RestApi.Write, TimeUnit.SECONDS)
                .readTimeout(Constants.Timeouts.RestApi.Read, TimeUnit.SECONDS)
                .connectTimeout(Constants.Timeouts.RestApi.Connect, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(false)
                .followSslRedirects(false)
                .hostnameVerifier(PermissiveHostnameVerifier.INSTANCE);
        // Applied only when the SSL context was set up; otherwise the builder keeps OkHttp's
        // default socket factory.
        if (sSLSocketFactory != null) {
            b.sslSocketFactory(sSLSocketFactory, (X509TrustManager) trustAllCerts[0]);
        }

        httpClient = b.build();
        executor = Executors.newCachedThreadPool();

    }

    /**
     * Serialize XML <PERSON> tag respons to formal XML with <root> tag
     */
    public static class XmlInterceptorPersons implements Interceptor{

        /**
         * body.string() reads the whole body into memory and consumes it, so a new body with the
         * same content type is built. Any text before the first <PERSON> stays outside the root.
         * For example, "<?xml?><PERSON>a</PERSON><PERSON>b</PERSON>" becomes
         * "<?xml?><root><PERSON>a</PERSON><PERSON>b</PERSON></root>". A body with no <PERSON> tag
         * is returned unchanged.
         */
        @NotNull
        @Override
        public Response intercept(@NotNull Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            ResponseBody body = response.body();

            StringBuilder sb = new StringBuilder(body.string());
            int stIndex = sb.indexOf("<PERSON>");
            if (stIndex >= 0){
                // wrap the person elements into a single root element
                sb.insert(stIndex, "<root>");
                sb.insert(sb.length(),"</root>");
            }

            return response.newBuilder()
                    .body(ResponseBody.create(body.contentType(), sb.toString()))
                    .build();
        }
    }

    /**
     * Rebuilds the server URL from its scheme, host, port, path, user info and query. The explicit
     * port is kept even when it is the scheme default.
     */
    public final <T> T createService(Class<T> clazz, OkHttpClient httpClient, Converter.Factory converter) {
        HttpUrl httpUrl = server.getUrl();
        HttpUrl url = new HttpUrl.Builder()
                .scheme(httpUrl.scheme())
                .host(httpUrl.host())
                .port(httpUrl.port())
                .encodedPath(httpUrl.encodedPath())
                .username(httpUrl.username())
                .password(httpUrl.password())
                .query(httpUrl.query())
                .build();

        String urlString = url.toString();
        // Retrofit rejects a base URL whose path does not end in '/', so a path "/api" becomes
        // "/api/".
        if (!urlString.endsWith("/")) {
            urlString = StringConcat.concat(urlString, "/");
        }

        if (urlString.startsWith("serverurl")) {
            urlString = urlString.replace("serverurl", "");
        }

        HttpUrl baseUrl = HttpUrl.parse(urlString);
        // HttpUrl.parse returns null for text it cannot parse, which is reported here instead of
        // inside Retrofit.
        if (baseUrl == null) {
            throw new IllegalArgumentException("invalid server url");
        }

        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(converter)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .callbackExecutor(executor)
                .baseUrl(baseUrl)
                .build();


        return retrofit.create(clazz);
    }

    /**
     * Unlike createService, it ignores server and uses the given URL. A null or empty URL is
     * rejected up front.
     */
    public final <T> T createCloudService2(Class<T> clazz, OkHttpClient httpClient, Converter.Factory converter, String serverUrl){
        if (StringUtils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("cloud server url not specified");
        }

        // Add cookie jar
        CookiePersistor cookiePersistor = tokenStorage.getCookiePersistor();
        // Each call makes a fresh in-memory SetCookieCache, so only the persistor carries cookies
        // between services. Without a persistor the given client is used as is.
        if (cookiePersistor != null) {
            httpClient = httpClient.newBuilder()
                    .cookieJar(new PersistentCookieJar(new SetCookieCache(), cookiePersistor))
                    .build();
        }

        // Trimming comes before the slash check, so " host/api " becomes "host/api/".
        serverUrl = serverUrl.trim();
        if (!serverUrl.endsWith("/")) {
            serverUrl = StringConcat.concat(serverUrl, "/");
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .addConverterFactory(converter)
                .client(httpClient)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .callbackExecutor(executor)
                .build();

        return retrofit.create(clazz);

    }



    /**
     * Unlike createCloudService2, this always uses Gson and adds a CloudAuthInterceptor built from
     * this factory and isRetry. It also prepends a scheme when the address has none.
     */
    public <T> T createCloudService(Class<T> clazz, String cloudAddress, boolean isRetry, @Nullable CallAdapter.Factory rxAdapter) {
        if (StringUtils.isEmpty(cloudAddress)) {
            throw new IllegalArgumentException("cloud server url not specified");
        }

        cloudAddress = cloudAddress.trim();
        if (!cloudAddress.endsWith("/")) {
            cloudAddress = StringConcat.concat(cloudAddress, "/");
        }

        if (!cloudAddress.startsWith("http")) {
            cloudAddress = StringConcat.concat("https://", cloudAddress);
        }

        OkHttpClient.Builder        newBuilder  = httpClient.newBuilder().addInterceptor(new CloudAuthInterceptor(this, isRetry));

        Retrofit.Builder b = new Retrofit.Builder();
        b.baseUrl(cloudAddress);
        b.addConverterFactory(GsonConverterFactory.create());
        // Retrofit asks call adapter factories in the order they were added, so a given rxAdapter
        // handles return types before the RxJava3 factory added below.
        if (rxAdapter != null){
            b.addCallAdapterFactory(rxAdapter);
        }
        b.client(newBuilder.build());

        b.addCallAdapterFactory(RxJava3CallAdapterFactory.create());
        b.callbackExecutor(executor);
        return b.build().create(clazz);
    }


    /**
     * Each create*Service variant copies the base client, adds an Accept header interceptor for
     * its media type and pairs it with a matching converter. This one uses JSON and Gson against
     * the configured server.
     */
    public <T> T createJsonService(Class<T> clazz) {
        OkHttpClient client = httpClient.newBuilder()
                .addInterceptor(new AcceptHeaderInterceptor(this,"application/json"))
                .build();

        return createService(clazz, client, GsonConverterFactory.create());
    }

    /**
     * Same JSON setup, but sent to serverUrl through createCloudService2, so it picks up the
     * cookie jar when one is available.
     */
    public <T> T createJsonService(Class<T> clazz, String serverUrl) {
        OkHttpClient client = httpClient.newBuilder()
                .addInterceptor(new AcceptHeaderInterceptor(this,"application/json"))
                .build();

        return createCloudService2(clazz, client, GsonConverterFactory.create(), serverUrl);
    }

    /**
     * ProgressInterceptor is added after the Accept header interceptor and receives
     * progressListener.
     */
    public <T> T createJsonServiceWithProgress(Class<T> clazz, DownloadingProgressListener progressListener) {
        OkHttpClient client = httpClient.newBuilder()
                .addInterceptor(new AcceptHeaderInterceptor(this,"application/json"))
                .addInterceptor(new ProgressInterceptor(progressListener))
                .build();

        return createService(clazz, client, GsonConverterFactory.create());
    }

    /**
     * The scalars converter maps bodies to String, primitives and boxed types, so the interface
     * methods must return those.
     */
    public <T> T createSimpleService(Class<T> clazz) {
        OkHttpClient client = httpClient.newBuilder()
                .addInterceptor(new AcceptHeaderInterceptor(this,"*/*"))
                .build();

        return createService(clazz, client, ScalarsConverterFactory.create());
    }

    /**
     * Asks for plain text first and accepts any type after it.
     */
    public <T> T createTextService(Class<T> clazz) {
        OkHttpClient client = httpClient.newBuilder()
                .addInterceptor(new AcceptHeaderInterceptor(this,"text/plain, */*"))
                .build();

        return createService(clazz, client, ScalarsConverterFactory.create());
    }

    public <T> T createTextService(Class<T> clazz, String serverUrl) {
        OkHttpClient client = httpClient.newBuilder()
                .addInterceptor(new AcceptHeaderInterceptor(this,"text/plain, */*"))
                .build();

        return createCloudService2(clazz, client, ScalarsConverterFactory.create(), serverUrl);
    }

    /**
     * XmlHeaderInterceptor runs before the Accept interceptor, and SimpleXml parses the bodies.
     */
    public <T> T createXmlService(Class<T> clazz) {
        OkHttpClient client = httpClient.newBuilder()
                .addInterceptor(new XmlHeaderInterceptor(this))
                .addInterceptor(new AcceptHeaderInterceptor(this,"application/xml"))
                .build();
        return createService(clazz, client, SimpleXmlConverterFactory.create());
    }

    /**
     * Uses digest authentication with the fixed user "admin" and the given password; OkHttp calls
     * the authenticator when a 401 challenge arrives. authCache is new for each call, so
     * AuthenticationCacheInterceptor reuses cached challenges only within this service's client.
     */
    public <T> T createXmlService(Class<T> clazz, String serverUrl, String password){
        Credentials defCred = new Credentials("admin", password);
        DigestAuthenticator digestAuthenticator = new DigestAuthenticator(defCred);

        Map<String, CachingAuthenticator> authCache = new ConcurrentHashMap<>();
        OkHttpClient.Builder builder = httpClient.newBuilder()
                .addInterceptor(new AcceptHeaderInterceptor(this,"application/xml"))
                .authenticator(digestAuthenticator)
                .addInterceptor(new AuthenticationCacheInterceptor(authCache));
        OkHttpClient okHttpClient = builder.build();

        return createCloudService2(clazz, okHttpClient, SimpleXmlConverterFactory.create(), serverUrl);
    }

    /**
     * XmlInterceptorPersons is added last, so it is the innermost of the three. It wraps the
     * <PERSON> list in <root> before the other interceptors and SimpleXml see the body.
     */
    public <T> T createXmlServiceForPersons(Class<T> clazz) {
        OkHttpClient client = httpClient.newBuilder()
                .addInterceptor(new XmlHeaderInterceptor(this))
                .addInterceptor(new AcceptHeaderInterceptor(this,"application/xml"))
                .addInterceptor(new XmlInterceptorPersons())
                .build();
        return createService(clazz, client, SimpleXmlConverterFactory.create());
    }

    public String getAcessToken() {
        return tokenStorage.getAccessToken();
    }

    /**
     * Event-stream client: the copied client sends Accept text/event-stream on each request.
     */
    public OkSse makeOkSse() {
        OkHttpClient okHttpClient = httpClient.newBuilder()
                .addInterceptor(new AcceptHeaderInterceptor(this,"text/event-stream"))
                .build();
        return new OkSse(okHttpClient);
    }

    public AxxonNextApi.EventWSClient makeWebsocketEventsClient() {
        HttpUrl httpUrl = server.getUrl();
        String wsScheme = httpUrl.isHttps() ? "wss" : "ws";
        String address = String.format(Locale.getDefault(),"%s://%s:%d%sevents",
                wsScheme,
                httpUrl.host(),
                httpUrl.port(),
                httpUrl.encodedPath());

        logger.info("ws client url = " + address);
        // The server's user and password go with the address, as the Basic credentials of its request
        if (!httpUrl.username().isEmpty()) {
            address = address.replace(wsScheme + "://", wsScheme + "://" + httpUrl.encodedUsername() + ":" + httpUrl.encodedPassword() + "@");
        }

        OkHttpClient okHttpClient = httpClient.newBuilder()
                .addInterceptor(new AcceptHeaderInterceptor(this, "application/json"))
                .build();

        Gson gson = new Gson();

        GsonInboundParser parser = new GsonInboundParser(gson) {
            @Override
            public String getChannelName(JsonElement jsonElement) {
                return null;
            }
        };

        GsonSerializer serializer = new GsonSerializer(gson);

        // The socket uses the same Gson instance for the parser and the serializer, and runs over
        // a copy of the base client with a JSON Accept header.
        JWebSocket webSocket = new JWebSocket.Builder().connectionFactory(new OkHttpConnectionFactory(okHttpClient))
                .parser(parser)
                .serializer(serializer)
                .lazy(true)
                .errorPropagation(true)
                .build();

        return webSocket.create(AxxonNextApi.EventWSClient.class, address);
    }

    /**
     * A null interceptor leaves the client as is. Otherwise a new base client is built, which
     * affects only services created afterwards.
     */
    public ApiServiceFactory withHttpInteceptor(Interceptor interceptor) {
        if (interceptor != null) {
            httpClient = httpClient.newBuilder()
                    .addInterceptor(interceptor)
                    .build();
        }

        return this;
    }

    /**
     * Requires server.getUrl() to be non-null, because createService and makeWebsocketEventsClient
     * read the URL parts without a check.
     */
    public ApiServiceFactory withServer(Server server) {
        this.server = server;
        if (server.getUrl() == null) {
            throw new IllegalArgumentException("server url must not be null");
        }

        return this;
    }

    /**
     * Needed before createCloudService2 and getAcessToken, which call into it.
     */
    public ApiServiceFactory withTokenStorage(TokenStorage tokenStorage) {
        this.tokenStorage = tokenStorage;
        return this;
    }

    public ApiServiceFactory withUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }
}
