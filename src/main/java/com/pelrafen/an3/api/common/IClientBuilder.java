package com.pelrafen.an3.api.common;

import com.pelrafen.an3.api.cloud.TokenStorage;
import com.pelrafen.an3.model.Server;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import okhttp3.Interceptor;

/**
 * Client builder Can have any additional config (ex. loggers, timeouts, etc)
 */
public interface IClientBuilder {
    /**
     * Connecting and authorize on the server
     */
    Observable<Client> connect(Server server);

    /**
     * Unlike connect, this returns a single client value instead of a stream.
     */
    Single<Client> build(Server s);

    /**
     * Setting the way to save and load the Token, that received after authorization
     */
    IClientBuilder withTokenStorage(TokenStorage tokenStorage);

    /**
     * Setting folder for save configuration
     */
    IClientBuilder withConfigCacheDir(String configCacheDir);

    IClientBuilder withUserAgent(String userAgent);

    /**
     * Adding logging from okhttp HttpLoggingInterceptor
     */
    IClientBuilder withHttpLogginInteceptor(Interceptor logginInterceptor);

    /**
     * Adding chuck logging for unobtrusive HTTP Inspector
     */
    IClientBuilder withHttpChuckInteceptor(Interceptor chuckInterceptor);

    /**
     * Takes a boxed Boolean, so a null value may reach the implementation.
     */
    IClientBuilder showCamerasId(Boolean value);

}
