package com.pelrafen.an3.api.common;

import com.pelrafen.an3.api.cloud.AxxonCloudClient;
import com.pelrafen.an3.api.cloud.IAxxonCloudClient;
import com.pelrafen.an3.api.cloud.TokenStorage;
import com.pelrafen.an3.api.util.ApiServiceFactory;

import java.util.logging.Logger;

import okhttp3.Interceptor;

import org.jetbrains.annotations.Nullable;

/**
 * Cloud client builder Can have any additional config (ex. loggers, timeouts, etc)
 */
public class CloudClientBuilder {
    private static final Logger logger = Logger.getLogger(CloudClientBuilder.class.getName());

    /**
     * The fields are public and the setters only assign them, so nothing is checked until build()
     * runs.
     */
    public String userAgent;
    public String url;
    public TokenStorage tokenStorage;
    public Interceptor chuckInterceptor;
    public Interceptor loggingInterceptor;

    /**
     * Build new IAxxonCloudClient based on API Url
     */
    public IAxxonCloudClient build() {
        // The logging interceptor is registered before the chuck interceptor, so the order in
        // which requests pass through them is fixed here. Either interceptor field may be null,
        // because both setters accept null.
        ApiServiceFactory factory = new ApiServiceFactory()
                .withUserAgent(userAgent)
                .withTokenStorage(tokenStorage)
                .withHttpInteceptor(loggingInterceptor)
                .withHttpInteceptor(chuckInterceptor);

        // The same token storage goes to both the factory and the client, so the two always read
        // the same token.
        AxxonCloudClient client = new AxxonCloudClient(factory, url, tokenStorage);
        return client;
    }

    /**
     * Adding chuck logging for unobtrusive HTTP Inspector
     */
    public CloudClientBuilder withHttpChuckInteceptor(@Nullable Interceptor chuckInterceptor) {
        this.chuckInterceptor = chuckInterceptor;
        return this;
    }

    /**
     * Adding logging from okhttp HttpLoggingInterceptor
     */
    public CloudClientBuilder withHttpLoggingInteceptor(@Nullable Interceptor loggingInterceptor) {
        this.loggingInterceptor = loggingInterceptor;
        return this;
    }

    /**
     * Setting the way to save and load the Token, that received after authorization
     */
    public CloudClientBuilder withTokenStorage(TokenStorage tokenStorage) {
        this.tokenStorage = tokenStorage;
        return this;
    }

    /**
     * Setting API Path
     */
    public CloudClientBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Setting the name to identify application
     */
    public CloudClientBuilder withUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }
}
