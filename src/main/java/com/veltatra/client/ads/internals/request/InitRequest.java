/*
 * Builds the form-encoded body of the SDK's init request from values the caller sets beforehand.
 * Each setter only stores its value, and getBody reads all fields when it is called, so every
 * value must be set before the body is built.
 */
package com.veltatra.client.ads.internals.request;

import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.http.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求初始化
 */

public class InitRequest extends HttpRequest {

    String sdkVersion;
    /**
     * Appended as a plain number without encoding; it is 0 if never set.
     */
    int sdkCodeVersion;
    /**
     * No setter exists for it, so it is always sent as "0".
     */
    String apiVersion = "0";     //0 写死
    String videoKey;
    String appId;
    String imei;

    String androidId;
    String mac;
    String model;
    String appName;
    String appPackage;
    String appCode;

    public InitRequest(String url, int timeoutMs) {
        super(url, 1, timeoutMs);
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSdkCodeVersion(int sdkCodeVersion) {
        this.sdkCodeVersion = sdkCodeVersion;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * Values are form-encoded, so a null field is sent as the text "null". The ts value is the
     * current time in ms, so every call yields a different body.
     */
    @Override
    public byte[] getBody() {
        StringBuffer buffer = new StringBuffer();
        // Key order is fixed, and several keys differ from the field names; the model value goes
        // under the key "modle". Renaming a key changes what the server receives.
        buffer.append("sdkv=").append(encode(sdkVersion)).append("&")
                .append("sdkcv=").append(sdkCodeVersion).append("&")
                .append("apiv=").append(encode(apiVersion)).append("&")
                .append("videoKey=").append(encode(videoKey)).append("&")
                .append("appid=").append(encode(appId)).append("&")
                .append("imei=").append(encode(imei)).append("&")
                .append("androidId=").append(encode(androidId)).append("&")
                .append("mac=").append(encode(mac)).append("&")
                .append("modle=").append(encode(model)).append("&")
                .append("appname=").append(encode(appName)).append("&")
                .append("apppkg=").append(encode(appPackage)).append("&")
                .append("appcode=").append(encode(appCode)).append("&")
                .append("ts=").append(System.currentTimeMillis());
        Logger.logDebug("buffer " + buffer.toString() );

        // After URL encoding every value is ASCII, so the platform default charset used by
        // getBytes does not change the bytes.
        return buffer.toString().getBytes();
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback that returns
            // the raw text is not reached in practice.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

}
