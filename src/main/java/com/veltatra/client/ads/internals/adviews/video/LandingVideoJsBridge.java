/*
 * Exposes methods that JavaScript in the landing page can call. Each call either answers from the
 * LandingPageView's fields or turns the event into a Message for the view's handler. The touch
 * points saved by LandingTouchListener travel out through clickevent. playAd repackages a JSON
 * request into a Bundle.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.veltatra.client.ads.internals.utils.DeviceUtils;
import com.veltatra.client.ads.internals.utils.Logger;

import org.json.JSONObject;

class LandingVideoJsBridge {

	final Context context;
	final LandingPageView landingView;

	LandingVideoJsBridge(LandingPageView view, Context context) {
		this.landingView = view;
		this.context = context;
	}


	/**
	 * Called when the page reports that its video began; nothing is done with it.
	 */
	@JavascriptInterface
	@Keep
	public void videoBegin() {

	}

	@JavascriptInterface
	@Keep
	public void videoComplete() {
		Logger.logDebug("js call videoComplete()");
		// When the handler is null, the event is dropped. Sending through the handler moves the
		// work off the JavaScript bridge thread and onto the handler's looper.
		if (landingView.handler != null) {
			landingView.handler.sendEmptyMessage(6);
		}
	}

	@JavascriptInterface
	@Keep
	public int supportPlay() {
		// The answer is an int rather than a boolean: 1 when useDefaultClose is set, otherwise 0.
		return landingView.useDefaultClose ? 1 : 0;
	}

	@JavascriptInterface
	@Keep
	public void missionComplete() {
		Logger.logDebug("js call missionComplete()");
		if (landingView.handler != null) {
			landingView.handler.sendEmptyMessage(15);
		}
	}


	@JavascriptInterface
	@Keep
	public boolean isSdk() {
		Logger.logDebug("js call isSdk()");
		// Always true, so the page can tell it is running inside this app's WebView.
		return true;
	}


	@JavascriptInterface
	@Keep
	public void clickevent() {
		Logger.logDebug("js call clickevent()");

		Message msg = Message.obtain();
		msg.what = 11;

		Bundle b = new Bundle();
		// These are the coordinates from the last down and up touches that LandingTouchListener
		// stored.
		b.putInt("down_x", landingView.downX);
		b.putInt("down_y", landingView.downY);
		b.putInt("up_x", landingView.upX);
		b.putInt("up_y", landingView.upY);
		b.putInt("come", 12);
		msg.setData(b);
		landingView.handler.sendMessage(msg);
	}


	@JavascriptInterface
	@Keep
	public void playAd(String json) {
		Logger.logDebug("js call playAd()");
		try {
			// The JSON needs game_id and game_ori as integers and app_id and app_key as strings,
			// for example {"game_id":3,"game_ori":1,"app_id":"a","app_key":"k"}. A missing or
			// wrongly typed key throws, and then no message is sent.
			JSONObject obj = new JSONObject(json);
			int gameId = obj.getInt("game_id");
			int gameOri = obj.getInt("game_ori");
			String appId = obj.getString("app_id");
			String appKey = obj.getString("app_key");

			Message msg = Message.obtain();
			msg.what = 99;

			Bundle b = new Bundle();
			b.putInt("_GAME_ID", gameId);
			b.putInt("_GAME_ORI", gameOri);
			b.putString("_APP_ID", appId);
			b.putString("_APP_KEY", appKey);
			// These three keys get constant strings rather than values from the JSON.
			b.putString("_THIRD_APP_ID", "pa-demo-app-id");
			b.putString("_THIRD_APP_NAME", "pa-demo-app-name");
			b.putString("_THIRD_APP_PKG_NAME", "pa-demo-app-pkg-name");
			b.putString("_DEVICE_ID", DeviceUtils.getDeviceImei(context));
			b.putString("_NOTIFY_URL", "");
			b.putString("adKey", landingView.adKey);
			msg.setData(b);
			landingView.handler.sendMessage(msg);
		} catch (Exception e) {
			// Every exception is caught, so a bad payload is only logged and the page sees no
			// error.
			Logger.logDebug(String.format("playAd exception %s", e.getMessage()));
		}
	}
}
