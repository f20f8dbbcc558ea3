/*
 * Hosts a landing page in a full-size WebView, with a close image at the top right and a replay
 * image at the top left. The WebView's page client, chrome client, touch listener and the
 * JavaScript bridge registered as "yezi" each receive this view. The close image starts hidden.
 * setLandingViewHtml shows it at once for ordinary HTML; for interactive HTML it instead posts a
 * delayed MakeVisibleRunnable on the Handler given to setHandler, so setHandler must be called
 * first. onResume, onPause and onDestroy work as in DownloadInfoPageView, and onDestroy also
 * clears the Handler's queue.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.utils.CloseButtonUtils;
import com.veltatra.client.ads.internals.utils.ScreenUtils;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.ViewIdGenerator;

/**
 * LandingPage is a subclass of RelativeLayout and used to container webview and other
 * components to show landing page.
 */
public class LandingPageView extends RelativeLayout {
	Context mContext;
	private WebView landingWebView;
	ImageView closeButton;
	private ImageView lookBackButton;
	String adKey;
	Handler handler;
	/**
	 * Touch coordinates start at 0 and are not written in this class; they are package-visible.
	 */
	int downX = 0;
	int downY = 0;
	int upX = 0;
	int upY = 0;
	boolean useDefaultClose;

	/**
	 * Set true only by setLandingViewHtml, when the HTML holds the INTERACION_TEMPLATE marker.
	 */
	boolean interactive = false;
	private boolean lookBackVisible = false;
	
	public LandingPageView(Context context, boolean lookBackVisible){
		this(context, null, lookBackVisible);
	}
	
	public LandingPageView(Context context, AttributeSet attrs, boolean lookBackVisible) {
		this(context, attrs, 0, lookBackVisible);
	}
	
	public LandingPageView(Context context, AttributeSet attrs,
			int defStyle, boolean lookBackVisible) {
		super(context, attrs, defStyle);
		this.lookBackVisible = lookBackVisible;
		initView(context);
		// Assigned after initView, so initView cannot read it. It keeps the application context,
		// while the child views use the context that was passed in.
		mContext = context.getApplicationContext();
	}

	/**
	 * Clients are bound before the settings are applied and before the WebView is added. The
	 * children are then stacked with the WebView first, so both images draw above the page.
	 */
	@JavascriptInterface
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(Context context) {
		setBackgroundColor(Color.TRANSPARENT);
		landingWebView = new WebView(context);
		// Opaque black behind the page, while the layout itself stays transparent.
		landingWebView.setBackgroundColor(0xFF000000);
		bindWebClients();
		WebSettings webSettings = landingWebView.getSettings();
		// On API 17 and later, media in the page may start without a user tap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Logger.logDebug("cookie hotfix android 5.0");
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			CookieManager.getInstance().setAcceptThirdPartyCookies(landingWebView, true);
		}
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  //设置 缓存模式  
		webSettings.setAppCacheEnabled(true);  //开启应用缓存  
		
		webSettings.setJavaScriptEnabled(true);
		// Page scripts reach the bridge as window.yezi; it holds this view and the construction
		// context.
		landingWebView.addJavascriptInterface(new LandingVideoJsBridge(this,context), "yezi");
		
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			landingWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);  //hardware acceleration to play video

		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		landingWebView.setHorizontalScrollBarEnabled(false);
		landingWebView.setVerticalScrollBarEnabled(false);
		addView(landingWebView, webViewParams);

		closeButton = new ImageView(context);
		closeButton.setId(ViewIdGenerator.generateViewId());
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		AdConfig config = AdConfig.getInstance();
		useDefaultClose = config.useDefaultClose;
		// Prefers the state drawable from CloseButtonUtils as the background; when that returns
		// null, it falls back to the AdConfig close bitmap as the image.
		StateListDrawable drawable = CloseButtonUtils.createCloseButtonDrawable(context);
		if(drawable != null){
			closeButton.setBackgroundDrawable(drawable);
		}else {
			closeButton.setImageBitmap(config.closeButtonBitmap);
		}
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				ScreenUtils.dipToPx(context, 33.0F), ScreenUtils.dipToPx(context , 33.0F));
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.setMargins(0, 30, 30, 0);
		// Hidden until setLandingViewHtml makes it visible for non-interactive HTML.
		closeButton.setVisibility(View.GONE);
		addView(closeButton, closeButtonParams);

		lookBackButton = new ImageView(context);
		lookBackButton.setId(ViewIdGenerator.generateViewId());
		lookBackButton.setBackgroundColor(Color.TRANSPARENT);
		Bitmap bitmap = config.getBitmapFromAssets(context,"afk_ctrl_play_again.png");
		lookBackButton.setImageBitmap(bitmap);
		RelativeLayout.LayoutParams lookBackParams = new RelativeLayout.LayoutParams(
				ScreenUtils.dipToPx(context , 33.0F), ScreenUtils.dipToPx(context , 33.0F));
		lookBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lookBackParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lookBackParams.setMargins(30, 30, 0, 0);
		lookBackButton.setLayoutParams(lookBackParams);
		addView(lookBackButton);
		// The replay image is shown only when lookBackVisible was passed as true at construction.
		if(!lookBackVisible){
			lookBackButton.setVisibility(View.GONE);
		}else{
			lookBackButton.setVisibility(View.VISIBLE);
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
		landingWebView.setOnTouchListener(new LandingTouchListener(this));
	}
	
	private void bindWebClients() {
		landingWebView.setWebViewClient(new LandingWebViewClient(this));
		landingWebView.setWebChromeClient(new LandingChromeClient(this));
	}

	
	/**
	 * Resizes only the close image, to a width-by-width square in pixels.
	 */
	public void setSize(int width){
		ViewGroup.LayoutParams params = closeButton.getLayoutParams();
		params.width = width;
		params.height = width;
		closeButton.setLayoutParams(params);
	}
	
	public void setCloseViewClickListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}
	
	public void setLookBackViewClickListener(View.OnClickListener listener) {
		lookBackButton.setOnClickListener(listener);
	}

	public void setLandingViewDownloadListener(
			DownloadListener downloadListener) {
		landingWebView.setDownloadListener(downloadListener);
	}
	
	/**
	 * html must not be null. Example: HTML holding INTERACION_TEMPLATE, with a Handler set,
	 * schedules MakeVisibleRunnable 10000 ms later and leaves the close image hidden; without a
	 * Handler, nothing is scheduled. Any other HTML shows the close image at once. The page loads
	 * with a null base URL as UTF-8 text/html.
	 */
	public void setLandingViewHtml(String html){
		if(html.contains("INTERACION_TEMPLATE")){
			//开启互动视频的默认关闭
			interactive = true;
			if(handler != null){
				handler.postDelayed(new MakeVisibleRunnable(this),10000L);
			}
		}else{
			closeButton.setVisibility(View.VISIBLE);
		}
		landingWebView.loadDataWithBaseURL(null,html,"text/html","UTF-8",null);
	}
	
	/**
	 * Loads a URL without changing the close image's visibility.
	 */
	public void setLandingUrl(String url){
		landingWebView.loadUrl(url);
	}
	
	public void onResume(){
		if(landingWebView!=null){	
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				landingWebView.onResume();
				show();
			}
		}
	}
	
	public void show(){
		playCssAnimation();
	}
	
	private void playCssAnimation(){
		landingWebView.loadUrl("javascript:cssAnimation()");
	}
	
	public void onPause(){
		if(landingWebView!=null){	
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				landingWebView.onPause();
				hide();
			}
		}
	}
	
	public void hide(){
		hideCssAnimation();
	}
	
	private void hideCssAnimation(){
		landingWebView.loadUrl("javascript:cssAnimationHide()");
	}
	
	/**
	 * removeCallbacksAndMessages(null) clears every pending callback and message on the shared
	 * Handler, including the delayed MakeVisibleRunnable, not only those this view posted.
	 */
	public void onDestroy(){
		hide();
		removeAllViews();
		if (landingWebView != null) {
			ViewParent parent = landingWebView.getParent();
			if(parent!=null)
				((ViewGroup)parent).removeView(landingWebView);
			landingWebView.clearHistory();	
			landingWebView.destroy();
			landingWebView = null;	
	    }
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Returns null after onDestroy.
	 */
	public WebView getLandingWebView() {
		return landingWebView;
	}
	
	public void setAdkey(String adKey){
		this.adKey = adKey;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
