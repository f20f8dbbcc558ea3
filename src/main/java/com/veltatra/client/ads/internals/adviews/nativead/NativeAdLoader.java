/*
 * Requests native ads for one slot and turns each successful response into a NativeSdkAd for the
 * SDK listener. loadAd builds fresh request parameters and hands them to an AdLoader whose
 * callback is ResponseListener. A successful response goes to handleResponse, which fills
 * AdCreationData and RenderData and serializes the render fields to JSON. It then wires a
 * NativeAdTracker to a NativeAdListener backed by an AdBean for tracking. The listener receives
 * the resulting list through onSuccess, while failures map to onError codes 1, 2 or 3.
 */
package com.veltatra.client.ads.internals.adviews.nativead;

import android.content.Context;

import com.veltatra.client.ads.internals.adviews.AdViewParams;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.request.tracking.AdBean;
import com.veltatra.client.ads.internals.entity.AdBeanBuilder;
import com.veltatra.client.ads.internals.entity.AdBeanNormal;
import com.veltatra.client.ads.internals.entity.AdCreationData;
import com.veltatra.client.ads.internals.entity.AdType;
import com.veltatra.client.ads.internals.entity.RenderData;
import com.veltatra.client.ads.internals.listener.NativeDataListener;
import com.veltatra.client.ads.internals.net.callback.api.AdCallback;
import com.veltatra.client.ads.internals.videoload.AdLoader;
import com.veltatra.client.ads.internals.net.tracking.DefaultAdTracker;
import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.sdkbridge.NativeSdkAd;
import com.veltatra.client.ads.internals.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Requests native ads and turns each response into native ad objects for the SDK listener.
 */
 final class NativeAdLoader {

	/**
	 * Created with the object and wired in the private constructor, so every public construction
	 * path shares this setup.
	 */
	private AdLoader adLoader = new AdLoader();

	private AdViewParams adRequest;


	private AdCallback<AdResponse> responseCallback;

	private Context context;

	private String adId;

	private NativeDataListener nativeListener;


	public void loadAd() {
		if (adLoader != null) {
			// Rebuilt on each call from the slot id, with width and height set to 0.
			adRequest = new AdViewParams.AdViewParamsBuilder()
					.setAdType(AdType.AD_NATIVE.getValue())
					.setHeight(0)
					.setWidth(0)
					.setSlotId(adId)
					.build();
			adLoader.loadAd(adRequest, context);
		}
	}


	private void handleResponse(AdResponse adData) {
		//生成数据
		List<Object> nativeAds = new ArrayList<>();
		List<AdCreationData> nativeAdsDatas = new ArrayList<>();
		if (adData != null && !adData.parseError) {
			AdCreationData nativeAd = new AdCreationData();
			nativeAd.adId = adData.adKey;

			nativeAd.impUrls = adData.impTracks;
			nativeAd.clickUrls = adData.clickTracks;

			RenderData adDataDto = new RenderData();
			//广告商品品牌字段
			adDataDto.brandName = "";
			adDataDto.description = adData.description;
			adDataDto.image = adData.imageUrl;
			adDataDto.logo = adData.logoUrl;
			adDataDto.title = adData.title;
			adDataDto.downloadApp = adData.isDownload;

			try {
				// NativeAdTracker.setAdData parses this JSON string back into its ad JSON, so
				// these keys are what getAdJson exposes.
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("brandname", adDataDto.brandName);
				jsonObj.put("desc", adDataDto.description);
				jsonObj.put("img", adDataDto.image);
				jsonObj.put("logo", adDataDto.logo);
				jsonObj.put("title", adDataDto.title);
				jsonObj.put("mIsDownloadApp", adDataDto.downloadApp);
				adDataDto.json = jsonObj.toString();
			} catch (Exception e) {
				Logger.logDebug(String.format("generate jsonObject error %s", e.getMessage()));
			}

			nativeAd.renderData = adDataDto;

			// If any step in this block throws, for example setAdData on an unparseable JSON
			// string, no NativeSdkAd is added. onSuccess below still runs, with an empty list.
			try {
				NativeAdTracker adTracker = new NativeAdTracker();
				adTracker.setAdData(nativeAd);
				NativeSdkAd sdkAd = new NativeSdkAd();

				NativeAdListener.NativeAdListenerBuilder builder = new NativeAdListener.NativeAdListenerBuilder();
				builder.withContext(context);
				builder.withAdId(nativeAd.adId);
				builder.withCreateTime(nativeAd.createTime);

				builder.withBrandName(nativeAd.renderData.brandName);
				builder.withDescription(nativeAd.renderData.description);

				builder.withLogo(nativeAd.renderData.logo);
				builder.withImage(nativeAd.renderData.image);
				builder.withTitle(nativeAd.renderData.title);
				builder.withImageHeight(nativeAd.imageHeight);
				builder.withImageWidth(nativeAd.imageWidth);

				//添加点击事件
				AdBeanNormal adBeanNormal = (new AdBeanBuilder(adData).build());
				AdBean adBean = new AdBean.AdBeanBuilder().setAdBean(adBeanNormal).build();
				builder.withListener(adBean);
				builder.withAdData(adData);
				builder.withDownloadApp(adData.isDownload);

				adTracker.setEventListener(builder.build());

				sdkAd.setAdTracker(adTracker);
				nativeAds.add(sdkAd);

			} catch (Exception e) {

			}
			nativeAdsDatas.add(nativeAd);


		}
		// Called for every response routed here, with one ad or none.
		if (nativeListener != null) {
			nativeListener.onSuccess(nativeAds);
		}
	}


	private NativeAdLoader() {
		adLoader.setTracker(new DefaultAdTracker());
		responseCallback = new ResponseListener();
		adLoader.setCallback(responseCallback);
	}


	/**
	 * Keeps the application context rather than the caller's context for later loads and clicks.
	 */
	public NativeAdLoader(Context context, String adId, NativeDataListener listener) {
		this();
		this.context = context.getApplicationContext();
		this.adId = adId;
		this.nativeListener = listener;
	}

	/**
	 * Maps loader outcomes to the listener: code 1 for a non-success error code or a parse error,
	 * 2 for a null response, and 3 for onError. Only a success reaches handleResponse.
	 */
	class ResponseListener implements AdCallback<AdResponse> {

		@Override
		public void onResponse(AdResponse adResponse) {

			if (adResponse != null) {
				if (adResponse.errorCode == AdConstants.CODE_SUCCESS && !adResponse.parseError) {
					handleResponse(adResponse);
				} else {
					Logger.logError(adResponse.errorCode + "");
					if (nativeListener != null) {
						nativeListener.onError(1);
					}
				}
			} else {
				if (nativeListener != null) {
					nativeListener.onError(2);
				}
			}
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onError(String errorMsg) {
			if (nativeListener != null) {
				nativeListener.onError(3);
			}
		}

		@Override
		public void onTracked(String url) {
			Logger.logError("AdNativeDataWrapper tracking successfully callback is " + url);
		}

	}


}
