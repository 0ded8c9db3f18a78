/*
 * Builds JSON payloads with Gson and sends each one under its own message name through sendData: a
 * one-entry color map, the server list, and the access and refresh token pair.
 */
package com.pelrafen.an3.utils.wearSync

import android.content.Context
import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.utils.wear.WearSyncTxBase
import com.google.gson.Gson

class WearSyncTx(context: Context): WearSyncTxBase(context) {

    fun sendPrimaryColor(color: Int){
        val colors = HashMap<String, String>()
        // The color Int is sent as a decimal string; for example, opaque red 0xFFFF0000 is the Int
        // -65536 and is sent as "-65536".
        colors["ARG_WEAR_PREF_COLOR"] = color.toString()

        val data = Gson().toJson(colors)
        sendData("ARG_WEAR_PREFERENCES", data)
    }

    fun sendServers(data: List<Server>){
        val dataJson = Gson().toJson(data)
        sendData("ARG_WEAR_SERVERS_LIST", dataJson)
    }

    fun sendCloudAuthTokens(tokenStorage: TokenStorage){
        val data = Gson().toJson(hashMapOf(
                                    "accessToken" to tokenStorage.accessToken,
                                    "refreshToken" to tokenStorage.refreshToken))
        sendData("ARG_WEAR_CLOUD_TOKENS", data)
    }

}
