/*
 * Declares the Retrofit endpoints of the cloud backend, grouped into nested interfaces by area
 * (login, token refresh, domains and devices, camera storage), plus a top-level about call. Paths
 * are built from the two prefix constants, so the v3 backend routes and the v1 device registry
 * routes share the one base URL given when a service is created. Each method returns an RxJava
 * Single or Completable, so no request is sent until the result is subscribed.
 */
package com.pelrafen.an3.api.cloud;

import com.pelrafen.an3.model.CameraCredentials;
import com.pelrafen.an3.model.CameraDomain;
import com.pelrafen.an3.model.CameraStorageState;
import com.pelrafen.an3.model.DeviceConnectionRequest;
import com.pelrafen.an3.model.DeviceConnectionResponse;
import com.pelrafen.an3.model.DeviceDomainId;
import com.pelrafen.an3.model.DeviceTunnelResponse;
import com.pelrafen.an3.model.DevicesRegistryResponse;
import com.pelrafen.an3.model.DomainOfCamera;
import com.pelrafen.an3.model.axxonnext.cloud.AboutResponse;
import com.pelrafen.an3.model.axxonnext.cloud.BaseResponse;
import com.pelrafen.an3.model.axxonnext.cloud.DomainAddTokenResponse;
import com.pelrafen.an3.model.axxonnext.cloud.DomainsResponse;
import com.pelrafen.an3.model.axxonnext.cloud.KeysResponse;
import com.pelrafen.an3.model.axxonnext.cloud.LoginData;
import com.pelrafen.an3.model.axxonnext.cloud.LoginDataFb;
import com.pelrafen.an3.model.axxonnext.cloud.LoginDataGp;
import com.pelrafen.an3.model.axxonnext.cloud.LoginDataVk;
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse;
import com.pelrafen.an3.model.axxonnext.cloud.OtpVerify;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AxxonCloudApi {
    /**
     * Relative prefixes without a leading slash, so Retrofit resolves them against the base URL's
     * path rather than its root; with a base URL ending in a slash, login becomes that URL plus
     * api/v3/ac-backend/users/login.
     */
    String suffix_v3 = "api/v3/ac-backend/";
    String suffix_v1 = "api/v1/";

    /**
     * Password, social-provider and one-time-password flows all return a LoginResponse; logout
     * sends no body.
     */
    interface Login {
        @POST(suffix_v3 + "users/login")
        Single<LoginResponse> login(@Body LoginData loginData);

        @POST(suffix_v3 + "users/vkLoginMobile")
        Single<LoginResponse> loginVk(@Body LoginDataVk vkLogin);

        @POST(suffix_v3 + "users/fbLoginMobile")
        Single<LoginResponse> loginFb(@Body LoginDataFb fbLogin);

        @POST(suffix_v3 + "users/loginByGoogleToken")
        Single<LoginResponse> loginGp(@Body LoginDataGp gpLogin);

        @POST(suffix_v3 + "users/logout")
        Single<BaseResponse> logout();

        @POST(suffix_v3 + "users/otp/verify")
        Single<LoginResponse> otpVerify(@Body OtpVerify otpVerify);
    }

    interface Tokens {
        @POST(suffix_v3 + "auth/tokens")
        Single<LoginResponse> tokens();
    }

    interface Domains {
        @DELETE(suffix_v3 + "domains/{domainId}")
        Single<BaseResponse> delete(@Path("domainId") long domainId);

        @POST(suffix_v3 + "domainAddTokens")
        Single<DomainAddTokenResponse> domainAddTokens();

        /**
         * encoded = true keeps the square brackets in the query names literal instead of
         * percent-encoding them, so the client's call sends page[limit]=200&page[offset]=0.
         */
        @GET(suffix_v3 + "domains")
        Single<DomainsResponse> domains(
                @Query(value = "page[limit]", encoded = true) int limit,
                @Query(value = "page[offset]", encoded = true) int offset);

        @GET(suffix_v3 + "domains/{domainId}/keys")
        Single<KeysResponse> keys(@Path("domainId") long domainId);


        /**
         * A Completable ignores the response body and completes on a successful status.
         */
        @POST(suffix_v3 + "domains/{serverDomainId}/cameras")
        Completable bindCameraToServer(@Path("serverDomainId") long id, @Body CameraDomain cameraDomainId);

        @HTTP(method = "DELETE", path = suffix_v3 + "domains/{serverDomainId}/cameras", hasBody = true)
        Completable unbindCameraFromServer(@Path("serverDomainId") long id, @Body DeviceDomainId deviceId);

        @GET(suffix_v3 + "cameras/{cameraDomainId}/domain")
        Single<DomainOfCamera> getCameraBinding(@Path("cameraDomainId") long cameraDomainId);

        @POST(suffix_v3 + "tunnelDevices")
        Single<DeviceConnectionResponse> tunnelDevices(@Body DeviceConnectionRequest request);

        /**
         * domainIds is sent as one query value exactly as given, so any joining of several ids is
         * up to the caller.
         */
        @GET(suffix_v1 + "deviceregistry/devices")
        Single<DevicesRegistryResponse> getDevices(@Query("domainIds") String domainIds);

        @GET(suffix_v1 + "deviceregistry/devices/tunnel/{deviceId}")
        Single<DeviceTunnelResponse> getDeviceInfo(@Path("deviceId") String deviceId);

        @PATCH(suffix_v1 + "deviceregistry/devices/tunnel/credentials/{deviceId}")
        Completable setCameraCredentials(@Path("deviceId") String deviceId, @Body CameraCredentials cameraCredentials);

    }

    interface Cameras {
        @GET(suffix_v3 + "cameras/{cameraDomainId}/embeddedStorage")
        Single<CameraStorageState> getEmbeddedStorage(@Path("cameraDomainId") long bookmarkId);

        /**
         * Same path as the GET, with the desired state sent as the body.
         */
        @POST(suffix_v3 + "cameras/{cameraDomainId}/embeddedStorage")
        Completable setEmbeddedStorage(@Path("cameraDomainId") long bookmarkId, @Body CameraStorageState cameraStorageState);
    }

    @GET(suffix_v1 + "about")
    Single<AboutResponse> about();
}
