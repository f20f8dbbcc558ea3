/*
 * Shows a web page full-size in a transparent layout, with a close image drawn over its top-right
 * corner. Callers load the page with setUrl, attach a close handler, and forward the host's
 * lifecycle: onResume and onPause resume or pause the WebView and call the page's cssAnimation or
 * cssAnimationHide functions, and onDestroy releases the WebView. onDestroy must come last,
 * because it sets the WebView to null, and setUrl, show and hide use it without a check.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.utils.ScreenUtils;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.ViewIdGenerator;

/**
 * DownloadInfoPageView is a subclass of RelativeLayout and used to container WebView
 * to show download page.
 */
public class DownloadInfoPageView extends RelativeLayout {
	Context mContext;
	private ImageView closeButton;
	private WebView webView;  

	public DownloadInfoPageView(Context context) {
		// Passes the application context on, so the WebView and close image built in initView use
		// it rather than the caller's context.
		this(context.getApplicationContext(), null);
	}

	public DownloadInfoPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DownloadInfoPageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	/**
	 * The WebView is added before the close image, so the image draws on top of the page.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(Context context) {
		setBackgroundColor(Color.TRANSPARENT);
		webView = new WebView(context);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		//设置视图所需属性
		webSettings.setLoadWithOverviewMode(true);  
		webSettings.setUseWideViewPort(true);  
		webSettings.setDefaultTextEncodingName("UTF-8");
		// On API 21 and later, blocks mixed HTTP content on HTTPS pages and lets this WebView
		// accept third-party cookies.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Logger.logDebug("cookie hotfix android 5.0");
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		bindWebViewClient();
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		addView(webView, webViewParams);

		closeButton = new ImageView(context);
		closeButton.setId(ViewIdGenerator.generateViewId());
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageBitmap(AdConfig.getInstance().closeButtonBitmap);
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				ScreenUtils.dipToPx(context, 33.0F), ScreenUtils.dipToPx(context, 33.0F));
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Margins are raw pixels (30 px from the top and right), while the size goes through
		// dipToPx.
		closeButtonParams.setMargins(0, 30, 30, 0);
		addView(closeButton, closeButtonParams);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	private void bindWebViewClient(){
		webView.setWebViewClient( new InfoPageWebClient(this));
	}
	
	public void setCloseViewClickListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}
	
	/**
	 * Resizes only the close image to a square by editing the params set in initView, so
	 * setSize(60) makes it 60 by 60 px.
	 */
	public void setSize(int width){
		ViewGroup.LayoutParams params = closeButton.getLayoutParams();
		params.width = width;
		params.height = width;
		closeButton.setLayoutParams(params);
	}
	
	public void setUrl(String url){
		webView.loadUrl(url);
	}
	
	/**
	 * Does nothing below API 11 or after onDestroy; otherwise it resumes the WebView and replays
	 * the show animation.
	 */
	public void onResume(){
		if(webView!=null){	
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				webView.onResume();
				show();
			}
		}
	}
	
	public void show(){
		playAnimation();
	}
	
	private void playAnimation(){
		// Takes effect only if the loaded page defines cssAnimation.
		webView.loadUrl("javascript:cssAnimation()");
	}
	
	public void onPause(){
		if(webView!=null){	
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				webView.onPause();
				hide();
			}
		}
	}
	
	public void hide(){
		hideAnimation();
	}
	
	private void hideAnimation(){
		webView.loadUrl("javascript:cssAnimationHide()");
	}
	
	public void onDestroy(){
		// Runs the hide script while the WebView still exists, before it is detached, destroyed
		// and nulled.
		hide();
		removeAllViews();
		if (webView != null) {
			ViewParent parent = webView.getParent();
			if(parent!=null)
				((ViewGroup)parent).removeView(webView);
			webView.clearHistory();			
			webView.destroy();
			webView = null;	
	    }
	}

}
