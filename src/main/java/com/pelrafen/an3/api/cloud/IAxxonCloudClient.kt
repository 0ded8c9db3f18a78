/*
 * Defines the contract for a cloud account client. It holds the service url and splits the work
 * into three sub-APIs (cameras, domains and user), each returned by its own accessor. Network
 * calls come back as RxJava Single or Completable values, so nothing runs until something
 * subscribes. Tokens are stored as a pair with setTokens, and updateTokens produces a fresh
 * LoginResponse. The nested Tokens interface trades a refresh token for a LoginResponse on its
 * own.
 */
package com.pelrafen.an3.api.cloud

import com.pelrafen.an3.model.CameraDomain
import com.pelrafen.an3.model.DeviceConnectionRequest
import com.pelrafen.an3.model.DeviceConnectionResponse
import com.pelrafen.an3.model.DeviceTunnelResponse
import com.pelrafen.an3.model.DevicesRegistryResponse
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.axxonnext.cloud.AboutResponse
import com.pelrafen.an3.model.axxonnext.cloud.BaseResponse
import com.pelrafen.an3.model.axxonnext.cloud.DomainEntry
import com.pelrafen.an3.model.axxonnext.cloud.KeysResponse
import com.pelrafen.an3.model.axxonnext.cloud.LoginDataFb
import com.pelrafen.an3.model.axxonnext.cloud.LoginDataGp
import com.pelrafen.an3.model.axxonnext.cloud.LoginDataVk
import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse
import com.pelrafen.an3.model.axxonnext.cloud.OtpVerify

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface IAxxonCloudClient {

    /**
     * Needs only the refresh token string and returns the full LoginResponse.
     */
    interface Tokens {
        fun token(refreshToken: String): Single<LoginResponse>
    }

    var url: String

    fun cameras(): Cameras

    fun domains(): Domains

    fun user(): User

    /**
     * The access token comes first and the refresh token second; both are String, so swapping them
     * still compiles.
     */
    fun setTokens(at: String, rt: String)

    fun updateTokens(): Single<LoginResponse>

    fun about(): Single<AboutResponse.ResultObject>

    /**
     * A false answer arrives through onSuccess, while a failed request arrives through onError, so
     * callers must handle both paths.
     */
    fun checkAuthorisation(): Single<Boolean>

    interface User {
        // Carries no message or fields, so callers can tell it apart only by its type.
        class OtpRequestException : RuntimeException()

        var username: String

        var avatarUrl: String

        var loginProvider: LoginProvider

        fun logout(): Single<BaseResponse>

        fun login(login: String, password: String, clientId: String): Single<LoginResponse>

        fun loginGp(loginData: LoginDataGp): Single<LoginResponse>

        fun loginFb(loginData: LoginDataFb): Single<LoginResponse>

        fun loginVk(loginData: LoginDataVk): Single<LoginResponse>

        fun otpVerify(data: OtpVerify): Single<LoginResponse>
    }

    interface Cameras {
        fun getEmbeddedStorageState(cameraDomainId: Long): Single<Boolean>

        /**
         * Returns no value: success is just completion, and any failure arrives as an error.
         */
        fun setEmbeddedStorageState(cameraDomainId: Long, isEnabled: Boolean): Completable
    }

    interface Domains {

        fun domainAddToken(): Single<String>

        fun getDeviceInfo(deviceId: String): Single<DeviceTunnelResponse>

        /**
         * Takes all the domain ids packed into one String, while the other methods here use single
         * Long ids.
         */
        fun getDevices(domainIds: String): Single<List<DevicesRegistryResponse.Domain>>

        fun setCameraCredentials(deviceId: String, user: String, password: String): Completable

        /**
         * Binding takes a whole CameraDomain, while unbinding needs only its Long id; both name
         * the server by its Long domain id.
         */
        fun bindCameraToServer(serverDomainId: Long, cameraDomain: CameraDomain): Completable

        fun unbindCameraFromServer(serverDomainId: Long, cameraDomainId: Long): Completable

        fun getCameraBinding(cameraDomainId: Long): Single<Long>

        fun getKeys(domainId: Long): Single<List<KeysResponse.License>>

        fun reqisterDevice(request: DeviceConnectionRequest): Single<DeviceConnectionResponse>

        fun delete(domainId: Long): Single<Long>

        fun getDomains(): Single<List<DomainEntry.Domain>>

        /**
         * Has the same result type as getDomains, so both lists can be handled by the same code.
         */
        fun getOnlineServerDomains(): Single<List<DomainEntry.Domain>>

        fun getServers(): Single<List<Server>>
    }

}
