/*
 * Request body that sends a one-time code with its client id and email, under the JSON names
 * clientID, email and otp.
 */
package com.pelrafen.an3.model.axxonnext.cloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpVerify {
    @Expose
    @SerializedName("clientID")
    public String clientId;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("otp")
    public String otpCode;

    /**
     * Stores the three values as given; none is checked for null.
     */
    public OtpVerify(String clientId, String email, String otpCode) {
        this.clientId = clientId;
        this.email = email;
        this.otpCode = otpCode;
    }
}
