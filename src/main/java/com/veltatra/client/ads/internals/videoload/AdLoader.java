/*
 * Requests a video ad for a slot and routes every outcome back to the slot's AdCallback. loadAd
 * builds a JSON request body with AdRequestBuilder and submits it to TaskExecutor with a response
 * listener and an error listener. Those listeners carry the slot and callback back into
 * onAdResponse or onAdError. onAdResponse checks the HTTP status, the bid's error code and the
 * image url, reporting each failure through cb.onError with a numeric code in the message. A
 * usable ad is posted to the main-looper handler, which ends in showAd. requestUrl sends a bare
 * request and reports onTracked when a response arrives.
 */
package com.veltatra.client.ads.internals.videoload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.adviews.AdViewParams;
import com.veltatra.client.ads.internals.bid.AdRequestBuilder;
import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.bid.AdResponseStore;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.video.load.base.BaseAdLoader;
import com.veltatra.client.ads.internals.net.tracking.DefaultAdTracker;
import com.veltatra.client.ads.internals.net.callback.api.AdCallback;
import com.veltatra.client.http.CacheError;
import com.veltatra.client.http.CacheResult;
import com.veltatra.client.http.HttpRequest;
import com.veltatra.client.http.TaskExecutor;

public class AdLoader extends BaseAdLoader<AdCallback, DefaultAdTracker> {

    /**
     * Bound to the main looper, so runnables posted here run on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void loadAd(AdViewParams slotParams, Context context) {
        Context c = context.getApplicationContext();
        String url = "https://adx.adserver.example/api/feed";
        HttpRequest request = new HttpRequest(url, 1, 800);
        request.setContentType("application/json");
        request.setBody(AdRequestBuilder.getInstance().generateRequest(c,
                slotParams.slotId, slotParams.adType));

        AdCallback cb = getCallback();
        // Without a callback no request is sent at all, since every outcome is reported only
        // through it.
        if (cb != null) {
            TaskExecutor.submit(request, AdResponseListener.create(this, slotParams, cb),
                    AdErrorListener.create(slotParams, cb));
        }
    }

    void onAdResponse(AdViewParams slotParams, AdCallback cb, CacheResult result) {
        // Any status other than exactly 200, even another 2xx, stops here with code 20001 before
        // the body is parsed.
        if (result.getCode() != 200) {
            String errorMsg = "slotId " + slotParams.slotId + " videoAd http response error, 20001";
            Logger.logInfo(errorMsg);
            cb.onError(errorMsg);
            return;
        }

        AdResponse ad = AdResponseStore.getInstance().parseBidResponse(result.getBody());
        long errorCode = ad.errorCode;
        // The bid's own code is mapped: 400000 gives 40001 (slot or appId mismatch), 200000 gives
        // 20000 (no fill), any other value gives 20003 with the raw code in the message.
        if (errorCode != AdConstants.CODE_SUCCESS) {
            if (errorCode == 400000) {
                String errorMsg = String.format("slotId: %s not match adType or appId: %s,please check %s",
                        slotParams.slotId, AdConfig.getInstance().appId, "40001");
                Logger.logWarn(errorMsg);
                cb.onError(errorMsg);
            } else if (errorCode == 200000) {
                String errorMsg = "slotId " + slotParams.slotId + " videoAd response have no ad fill 20000";
                Logger.logWarn(errorMsg);
                cb.onError(errorMsg);
            } else {
                String errorMsg = "slotId " + slotParams.slotId + " get ad error, error code = [" + errorCode + "]" + " 20003";
                Logger.logInfo(errorMsg);
                cb.onError(errorMsg);
            }
            return;
        }

        // A successful bid with a null or empty image url is still reported as an error, code
        // 30001.
        if (TextUtils.isEmpty(ad.imageUrl)) {
            String errorMsg = "slotId " + slotParams.slotId + " response image url is null 30001";
            Logger.logWarn(errorMsg);
            cb.onError(errorMsg);
            return;
        }

        //发送到主线程上...
        handler.post(DeliverAdTask.create(cb, ad));
    }

    /**
     * Calls onResponse, then onStart, then onFinish, in that order and all in one call.
     */
    static void showAd(AdCallback cb, AdResponse ad) {
        cb.onResponse(ad);
        cb.onStart();
        cb.onFinish();
    }

    /**
     * TIMEOUT gives 20002 and STATUSCODE gives 20001; any other type keeps 20003. The second
     * assignment overrides the first only for TIMEOUT.
     */
    static void onAdError(AdViewParams slotParams, AdCallback cb, CacheError error) {
        String errorCode = error.getType() == CacheError.ErrorType.STATUSCODE ? "20001" : "20003";
        errorCode = error.getType() == CacheError.ErrorType.TIMEOUT ? "20002" : errorCode;
        cb.onError(String.format("slotId %s GetResponse error %s", slotParams.slotId, errorCode));
    }

    @Override
    public void requestUrl(String url) {
        // The error listener is null, so only responses reach onUrlResponse.
        HttpRequest request = new HttpRequest(url, 0);
        TaskExecutor.submit(request, UrlResponseListener.create(this, url), null);
    }

    /**
     * Any response, whatever its status, is reported as tracked; the result itself is not read.
     */
    void onUrlResponse(String url, CacheResult res) {
        getCallback().onTracked(url);
    }
}
