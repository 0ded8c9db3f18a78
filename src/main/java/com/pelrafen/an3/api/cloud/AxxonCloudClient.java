/*
 * Implements the cloud client on top of Retrofit services that an ApiServiceFactory builds for one
 * base URL, exposed through four inner objects for tokens, user, domains and cameras. The inner
 * objects read the outer service fields on every call, so makeServices can rebuild all services
 * whenever the URL or tokens change, and later calls pick up the new instances. Username, login
 * provider, avatar and tokens live in the shared TokenStorage, not in this class. Most operations
 * subscribe on the io scheduler and return cold Singles or Completables; domain calls also pass
 * through a re-authentication adapter fed by a refresh-token request.
 */
package com.pelrafen.an3.api.cloud;

import com.pelrafen.an3.api.util.ApiServiceFactory;
import com.pelrafen.an3.api.util.rxj2ra.RxJava2reauthCallAdapterFactory;
import com.pelrafen.an3.model.CameraCredentials;
import com.pelrafen.an3.model.CameraDomain;
import com.pelrafen.an3.model.CameraStorageState;
import com.pelrafen.an3.model.DeviceConnectionRequest;
import com.pelrafen.an3.model.DeviceConnectionResponse;
import com.pelrafen.an3.model.DeviceDomainId;
import com.pelrafen.an3.model.DeviceTunnelResponse;
import com.pelrafen.an3.model.DevicesRegistryResponse;
import com.pelrafen.an3.model.Server;
import com.pelrafen.an3.model.axxonnext.cloud.AboutResponse;
import com.pelrafen.an3.model.axxonnext.cloud.BaseResponse;
import com.pelrafen.an3.model.axxonnext.cloud.DomainEntry;
import com.pelrafen.an3.model.axxonnext.cloud.DomainsResponse;
import com.pelrafen.an3.model.axxonnext.cloud.KeysResponse;
import com.pelrafen.an3.model.axxonnext.cloud.LoginData;
import com.pelrafen.an3.model.axxonnext.cloud.LoginDataFb;
import com.pelrafen.an3.model.axxonnext.cloud.LoginDataGp;
import com.pelrafen.an3.model.axxonnext.cloud.LoginDataVk;
import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider;
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse;
import com.pelrafen.an3.model.axxonnext.cloud.OtpVerify;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.BitmapMappers;
import unnamed.AuthCheckMapper;
import unnamed.MappingFunction;
import unnamed.ResponseMapper2;
import unnamed.DomainSuccessLogger;
import unnamed.AuthErrorFallback;
import unnamed.ReauthPredicate;
import unnamed.StorageStateUpdater;
import unnamed.ServerNextLogger;
import unnamed.DomainDeleteMapper;
import unnamed.DevicesRegistryMapper;
import unnamed.GpLoginMapper;
import unnamed.DomainsFlatMapper;
import unnamed.DomainEntriesMapper;
import unnamed.DomainAddTokenMapper;
import unnamed.KeysMapper;
import unnamed.EventConsumer;
import unnamed.ServerFilter;
import unnamed.AboutResultMapper;
import unnamed.ArchiveIntervalsHandler;
import unnamed.OnlineDomainFilter;
import unnamed.DomainsNextLogger;
import unnamed.StatusUpdateConsumer;
import unnamed.TokenSubscribeLogger;
import unnamed.ResultDispatchConsumer;
import unnamed.SwitchedMapFunction;
import unnamed.TaggedConsumer;
import unnamed.ActionConsumer;
import unnamed.ServersMapper;
import unnamed.LoginFlatMapper;
import unnamed.DomainListFlattener;
import unnamed.VkLoginMapper;
import unnamed.LoginResponseMapper;

public class AxxonCloudClient implements IAxxonCloudClient {
    public static final Logger logger = Logger.getLogger(AxxonCloudClient.class.getName());
    @NotNull
    public final ApiServiceFactory apiServiceFactory;
    /**
     * Each makeServices call replaces these; a reference held across setUrl or setTokens keeps the
     * old base URL and the old refresh stream.
     */
    public AxxonCloudApi.Domains domainsApi;
    public AxxonCloudApi.Login loginApi;
    public AxxonCloudApi.Cameras camerasApi;
    public AxxonCloudApi.Tokens tokensApi;
    public Tokens tokens;
    public User user;
    public Domains domains;
    public Cameras cameras;
    public TokenStorage tokenStorage;
    public String url;
    public AxxonCloudApi cloudApi;



    /**
     * The inner objects are created before makeServices but only touch the services when their
     * methods run; url and tokenStorage must be assigned first because makeServices reads both.
     */
    public AxxonCloudClient(@NotNull ApiServiceFactory apiServiceFactory, @NotNull String url, @NotNull TokenStorage tokenStorage) {
        this.url = url;
        this.apiServiceFactory = apiServiceFactory;
        this.tokenStorage = tokenStorage;
        tokens = new TokensImpl();
        user = new UserImpl();
        domains = new DomainsImpl();
        cameras = new CamerasImpl();
        makeServices();
    }

    /**
     * Called from the constructor, setTokens and setUrl. Only tokensApi is created with the flag
     * argument set to true. For domainsApi, Single.just reads the refresh token once, when this
     * method runs, so the re-authentication stream keeps that value until the next rebuild.
     * share() makes subscribers that arrive while the stream is running join one upstream
     * subscription instead of each starting its own.
     */
    public final void makeServices() {
        logger.info("makeServices");
        cloudApi = apiServiceFactory.createCloudService(
                AxxonCloudApi.class,
                url,
                false,
                null);
        tokensApi = apiServiceFactory.createCloudService(
                AxxonCloudApi.Tokens.class,
                url,
                true,
                null);
        loginApi = apiServiceFactory.createCloudService(
                AxxonCloudApi.Login.class,
                url,
                false,
                null);
        // Domain calls share one token refresh stream for re-authentication
        domainsApi = apiServiceFactory.createCloudService(
                AxxonCloudApi.Domains.class,
                url,
                false,
                RxJava2reauthCallAdapterFactory.Companion.create(
                    Single.just(tokenStorage.getRefreshToken())
                            .flatMap(new SwitchedMapFunction(this, 1))
                            .toFlowable()
                            .share(),
                    ReauthPredicate.SHOULD_REAUTH,
                    3
                ));
        camerasApi = apiServiceFactory.createCloudService(
                AxxonCloudApi.Cameras.class,
                url,
                false,
                null);
    }

    @NotNull
    @Override
    public Single<AboutResponse.ResultObject> about() {
        // The response goes to DomainSuccessLogger.LOG_ABOUT as a side effect and is then mapped
        // to its result object.
        return cloudApi.about()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(DomainSuccessLogger.LOG_ABOUT)
                .map(AboutResultMapper.TO_RESULT_OBJECT);
    }

    @Override
    public IAxxonCloudClient.Cameras cameras() {
        return cameras;
    }

    @NotNull
    @Override
    public Single<Boolean> checkAuthorisation() {
        // Uses a domain listing as an authorisation probe. The request goes through domainsApi and
        // its re-authentication adapter. The list is mapped through AuthCheckMapper, and any error
        // left at the end is turned into a value by AuthErrorFallback, so the request's error is
        // not passed on to the caller.
        return domains.getDomains()
                .flatMap(AuthCheckMapper.TO_AUTHORIZED)
                .onErrorReturn(AuthErrorFallback.FALSE_ON_ERROR)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Domains domains() {
        return domains;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setTokens(@NotNull String accessToken, @NotNull String refreshToken) {
        // Rebuilds the services after storing the tokens so that the domains re-authentication
        // stream captures the new refresh token.
        tokenStorage.setTokens(accessToken, refreshToken);
        makeServices();
    }

    @Override
    public void setUrl(@NotNull String url) {
        // The rebuild is needed for the new URL to take effect, because a Retrofit service stays
        // bound to the base URL it was created with.
        this.url = url;
        makeServices();
    }

    @Override
    public Single<LoginResponse> updateTokens() {
        // The refresh token is read from storage at call time; if it is empty, token() fails with
        // LoginException and no request is made.
        return tokens.token(tokenStorage.getRefreshToken())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public IAxxonCloudClient.User user() {
        return user;
    }

    public class TokensImpl implements IAxxonCloudClient.Tokens {
        @Override
        @NotNull
        public Single<LoginResponse> token(@NotNull String refreshToken) {
            // An empty token returns an error Single before any network work. The token is not
            // passed to tokens(), which takes no argument; here it reaches only the subscribe-time
            // consumer.
            if (refreshToken.isEmpty()) {
                return Single.error(new javax.security.auth.login.LoginException());
            }
            return tokensApi.tokens()
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new TokenSubscribeLogger(refreshToken, 0))
                    .doOnSuccess(new StatusUpdateConsumer(AxxonCloudClient.this, 1));
        }
    }

    public class UserImpl implements IAxxonCloudClient.User {
        // the client this user belongs to, for the lambdas that store its tokens
        public final AxxonCloudClient cloud = AxxonCloudClient.this;

        @Override
        public Single<LoginResponse> login(@NotNull String username, @NotNull String authKey, @NotNull String code) {
            // Only username and authKey are checked; code may be empty, so login("a", "k", "")
            // still sends a request.
            if (username.isEmpty() || authKey.isEmpty()) {
                return Single.error(new javax.security.auth.login.LoginException());
            }
            // On success the response passes through LoginFlatMapper, then LoginResponseMapper,
            // then EventConsumer. A failed request skips all three.
            return loginApi.login(new LoginData(username, authKey, code)).subscribeOn(Schedulers.io())
                    .flatMap(new LoginFlatMapper(this))
                    .map((io.reactivex.rxjava3.functions.Function) LoginResponseMapper.withLoginProvider)
                    .doOnSuccess(new EventConsumer(this, 1));
        }

        @Override
        public Single<LoginResponse> loginVk(@NotNull LoginDataVk vkLogin) {
            // All three social logins follow the same shape: request, map, then a success consumer
            // bound to this user. None checks its input before sending.
            return loginApi.loginVk(vkLogin)
                        .subscribeOn(Schedulers.io())
                        .map(VkLoginMapper.LOGIN_VK_RESULT)
                        .doOnSuccess(new ArchiveIntervalsHandler(this, 1));
        }

        @Override
        public Single<LoginResponse> loginFb(@NotNull LoginDataFb fbLogin) {
            return loginApi.loginFb(fbLogin)
                        .subscribeOn(Schedulers.io())
                        .map(BitmapMappers.LOGIN_FB_RESULT)
                        .doOnSuccess(new TaggedConsumer(this, 0));
        }

        @Override
        public Single<LoginResponse> loginGp(@NotNull LoginDataGp gpLogin) {
            return loginApi.loginGp(gpLogin)
                    .subscribeOn(Schedulers.io())
                    .map(GpLoginMapper.LOGIN_GP_RESULT)
                    .doOnSuccess(new ResultDispatchConsumer(this, 0));
        }

        @Override
        public Single<BaseResponse> logout() {
            // Local state is cleared as soon as logout() is called, not when the returned Single
            // is subscribed, and stays cleared even if the request fails. setTokens here is the
            // outer client's, so the services are rebuilt before the logout request is created.
            setTokens("", "");
            setUsername("");
            setLoginProvider(LoginProvider.Unknown);
            setAvatarUrl("");
            logger.info("Logout from Cloud");
            return loginApi.logout().subscribeOn(Schedulers.io());
        }

        @Override
        public Single<LoginResponse> otpVerify(OtpVerify otpVerify) {
            // Same mapping as the password login, but without the LoginFlatMapper step.
            return loginApi.otpVerify(otpVerify).subscribeOn(Schedulers.io())
                    .map((io.reactivex.rxjava3.functions.Function) LoginResponseMapper.withLoginProvider)
                    .doOnSuccess(new ActionConsumer(this, 0));
        }

        @Override
        public String getAvatarUrl() {
            // These getters and setters delegate to TokenStorage, so the values outlive service
            // rebuilds.
            return tokenStorage.getAvatarUrl();
        }

        @Override
        public LoginProvider getLoginProvider() {
            return tokenStorage.getLoginProvider();
        }

        @Override
        public String getUsername() {
            return tokenStorage.getUsername();
        }

        @Override
        public void setAvatarUrl(@Nullable String avatar) { tokenStorage.setAvatarUrl(avatar);}
        @Override
        public void setLoginProvider(@Nullable LoginProvider loginProvider) { tokenStorage.setLoginProvider(loginProvider);}
        @Override
        public void setUsername(@Nullable String username) {tokenStorage.setUsername(username);}
    }

    public class DomainsImpl implements IAxxonCloudClient.Domains {

        @Override
        public Single<String> domainAddToken() {
            return domainsApi.domainAddTokens().map(DomainAddTokenMapper.TO_TOKEN)
                    .subscribeOn(Schedulers.io());
        }

        @Override
        public Single<List<DomainEntry.Domain>> getOnlineServerDomains() {
            // Reuses getDomains, so it covers the same first page. It emits each domain, keeps
            // those that pass OnlineDomainFilter and collects them into a list, which is empty
            // when none match.
            return getDomains()
                    .flatMapObservable(DomainsFlatMapper.TO_OBSERVABLE)
                    .filter(OnlineDomainFilter.IS_ONLINE_SERVER).toList();
        }

        @Override
        public Single<List<DomainEntry.Domain>> getDomains() {
            // Requests only the first page, limit 200 at offset 0, so entries past the 200th are
            // not fetched.
            return domainsApi.domains(200, 0)
                    .map(DomainEntriesMapper.TO_DOMAINS)
                    .subscribeOn(Schedulers.io());
        }

        @Override
        public Completable bindCameraToServer(long domainId, CameraDomain cameraDomainId) {
            return domainsApi.bindCameraToServer(domainId, cameraDomainId).subscribeOn(Schedulers.io());
        }

        @Override
        public Completable unbindCameraFromServer(long domainId, long deviceId) {
            // The device id is wrapped in a body object because the unbind endpoint carries it in
            // the body of a DELETE request.
            DeviceDomainId deviceDomainId = new DeviceDomainId();
            deviceDomainId.setDeviceDomainId(deviceId);
            return domainsApi.unbindCameraFromServer(domainId, deviceDomainId).subscribeOn(Schedulers.io());
        }

        @Override
        public Single<Long> getCameraBinding(long cameraDomainId) {
            // ResponseMapper2.DOMAIN_ID maps the binding response to the Long domain id that is
            // emitted.
            return domainsApi.getCameraBinding(cameraDomainId).map(ResponseMapper2.DOMAIN_ID).subscribeOn(Schedulers.io());
        }

        @Override
        public Single<DeviceConnectionResponse> reqisterDevice(DeviceConnectionRequest request) {
            return domainsApi.tunnelDevices(request).subscribeOn(Schedulers.io());
        }

        @Override
        public Single<List<DevicesRegistryResponse.Domain>> getDevices(String devices) {
            return domainsApi.getDevices(devices).map(DevicesRegistryMapper.TO_DOMAINS).subscribeOn(Schedulers.io());
        }

        @Override
        public Single<DeviceTunnelResponse> getDeviceInfo(String deviceTunnelId) {
            return domainsApi.getDeviceInfo(deviceTunnelId).subscribeOn(Schedulers.io());
        }

        @Override
        public Completable setCameraCredentials(String cameraDomainId, String username, String password) {
            final CameraCredentials credentials = new CameraCredentials(username, password);
            // No subscribeOn is applied here, unlike the sibling calls, so the request runs on
            // whichever scheduler the subscriber uses.
            return domainsApi.setCameraCredentials(cameraDomainId, credentials);
        }

        @Override
        public Single<Long> delete(long id) {
            // DomainDeleteMapper is built with the id, so the id is available when it maps the
            // delete response to the Long result.
            return domainsApi.delete(id).map(new DomainDeleteMapper(id)).subscribeOn(Schedulers.io());
        }

        @Override
        public Single<List<KeysResponse.License>> getKeys(long domainId) {
            return domainsApi.keys(domainId).map(KeysMapper.TO_LICENSES).subscribeOn(Schedulers.io());
        }

        @Override
        public Single<List<Server>> getServers() {
            // Makes its own domains request with the same 200/0 page. It turns the single response
            // into an Observable of its domain list and flattens that into servers. It keeps the
            // servers that pass ServerFilter, collects them and maps the list through
            // ServersMapper bound to this object. An error at any step fails the whole Single.
            return domainsApi.domains(200, 0).subscribeOn(Schedulers.io())
                    .map(DomainsResponse::getDomains)
                    .toObservable()
                    .doOnNext(DomainsNextLogger.LOG_DOMAINS)
                    .flatMap(DomainListFlattener.TO_SERVERS)
                    .doOnNext(ServerNextLogger.LOG_SERVER)
                    .filter(ServerFilter.FILTER)
                    .toList()
                    .map(new ServersMapper(this, 1));
        }
    }

    public class CamerasImpl implements Cameras{

        @Override
        public Single<Boolean> getEmbeddedStorageState(long bookmarkId) {
            // MappingFunction.storageStateToState turns the storage response into the Boolean that
            // is emitted.
            return camerasApi.getEmbeddedStorage(bookmarkId).map(MappingFunction.storageStateToState).subscribeOn(Schedulers.io());
        }

        @Override
        public Completable setEmbeddedStorageState(long bookmarkId, boolean state) {
            // Sends the requested state. Only after that Completable succeeds does it read the
            // state back and hand it to StorageStateUpdater, which was built with the requested
            // value and decides how the returned Completable ends. A failed POST skips the
            // read-back.
            final CameraStorageState cameraStorageState = new CameraStorageState();
            cameraStorageState.setState(state);
            return camerasApi.setEmbeddedStorage(bookmarkId, cameraStorageState)
                    .andThen(getEmbeddedStorageState(bookmarkId))
                    .flatMapCompletable(new StorageStateUpdater(state))
                    .subscribeOn(Schedulers.io());
        }
    }
}
