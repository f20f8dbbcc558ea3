package com.veltatra.client.ads.internals.request;

import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.http.HttpRequest;

/**
 * 请求初始化
 */

public class InitRequest extends HttpRequest {

    String sdkVersion;
    int sdkCodeVersion;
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
     * Values are appended exactly as held, with no encoding, so a null field is sent as the text
     * "null". The ts value is the current time in ms, so every call yields a different body.
     */
    @Override
    public byte[] getBody() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("sdkv=").append(sdkVersion).append("&")
                .append("sdkcv=").append(sdkCodeVersion).append("&")
                .append("apiv=").append(apiVersion).append("&")
                .append("videoKey=").append(videoKey).append("&")
                .append("appid=").append(appId).append("&")
                .append("imei=").append(imei).append("&")
                .append("androidId=").append(androidId).append("&")
                .append("mac=").append(mac).append("&")
                .append("modle=").append(model).append("&")
                .append("appname=").append(appName).append("&")
                .append("apppkg=").append(appPackage).append("&")
                .append("appcode=").append(appCode).append("&")
                .append("ts=").append(System.currentTimeMillis());
        Logger.logDebug("buffer " + buffer.toString() );

        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return buffer.toString().getBytes();
    }

}
