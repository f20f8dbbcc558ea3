/*
 * Shows an ad's web page full-screen inside a host activity and passes the host's lifecycle events
 * on to a second ActivityDelegate. attach stores that delegate and builds a layout of a progress
 * bar, a web view and a close icon. It then loads the URL and ad data from the launching intent
 * and wires the close icon. WebProgressListener switches the progress bar and close icon as the
 * page loads. FinishClickListener reports the close tap and finishes the activity; both read this
 * object's package-visible fields.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.adviews.CustomerWebView;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdBeanNormal;
import com.veltatra.client.ads.internals.listener.WebViewListener;
import com.veltatra.client.ads.internals.request.tracking.AdBean;
import com.veltatra.client.ads.internals.utils.ScreenUtils;
import com.veltatra.client.ads.internals.utils.ViewIdGenerator;

import java.lang.ref.WeakReference;

public class AdActivityDelegate implements ActivityDelegate {

    /**
     * Held weakly so this object does not keep a finished activity alive; each use checks that the
     * activity is still there.
     */
    WeakReference<Activity> activityRef;
    private Context context;
    private ActivityDelegate delegate;
    private CustomerWebView webView;
    private String url;
    private AdBeanNormal adBean;
    ProgressBar progressBar;
    ImageView closeIcon;
    WebViewListener webProgressListener = new WebProgressListener(this);
    /**
     * Built only when the intent carries an ad bean; FinishClickListener sends its click report
     * when the close icon is tapped.
     */
    AdBean clickTracker;

    public AdActivityDelegate(Activity activity){
        activityRef = new WeakReference<>(activity);
        // Views are created on the application context taken here, not on the activity itself.
        context = activity.getApplicationContext();
    }

    @Override
    public void attach(Bundle savedInstanceState, ActivityDelegate delegate){
        this.delegate = delegate;
        // The host delegate is attached first, with no host of its own. The layout must exist
        // before loadIntentData, because that step loads the URL into webView, and
        // bindCloseListener needs closeIcon.
        delegate.attach(savedInstanceState,null);
        buildLayout();
        loadIntentData();
        bindCloseListener();
    }

    @Override
    public void onStart(){
        delegate.onStart();
    }

    @Override
    public void onStop(){
        delegate.onStop();
    }

    @Override
    public void onPause(){
        delegate.onPause();
    }

    @Override
    public void onResume(){
        delegate.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        delegate.onBackPressed();
    }

    private void buildLayout() {
        RelativeLayout rl = new RelativeLayout(context);
        progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        progressBar.setId(ViewIdGenerator.generateViewId());
        // The bar is 30 pixels high and spans the width; it stays hidden until WebProgressListener
        // reports loading.
        RelativeLayout.LayoutParams proLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,30);
        progressBar.setLayoutParams(proLp);
        rl.addView(progressBar);
        webView = new CustomerWebView(context,webProgressListener);
        RelativeLayout.LayoutParams webLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webLp.topMargin = 5;
        webView.setLayoutParams(webLp);
        // The BELOW rule goes into the same params object already set on the web view, so it still
        // applies and keeps the page under the progress bar.
        webLp.addRule(RelativeLayout.BELOW,progressBar.getId());
        rl.addView(webView);

        closeIcon = new ImageView(context);
        closeIcon.setId(ViewIdGenerator.generateViewId());;
        closeIcon.setBackgroundColor(Color.TRANSPARENT);
        closeIcon.setImageBitmap(AdConfig.getInstance().closeButtonBitmap);
        // The size is a share of the shorter screen side, using integer division: for a side of
        // 1080 pixels the icon is 216 by 86 pixels.
        int width = 20*ScreenUtils.getShorterSide(context)/100;
        int height = 8 * ScreenUtils.getShorterSide(context)/100;
        RelativeLayout.LayoutParams closeLSp = new RelativeLayout.LayoutParams(width,height);
        closeLSp.setMargins(0,30,30,0);
        closeLSp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLSp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Added last, so it is drawn over the web view in the top-right corner, 30 pixels in from
        // the top and right edges.
        rl.addView(closeIcon,closeLSp);
        // If the activity is already gone, the layout is built but never shown.
        if(activityRef!=null&&activityRef.get()!=null){
            activityRef.get().setContentView(rl);
        }
    }

    private void bindCloseListener() {
        closeIcon.setOnClickListener(new FinishClickListener(this));
    }

    private void loadIntentData(){
        if(activityRef!=null&&activityRef.get()!=null){
            Intent intent = activityRef.get().getIntent();
            if(intent!=null){
                Bundle bundle = intent.getBundleExtra(AdConstants.EXTRA_BUNDLE);
                if(bundle!=null){
                    // The class loader must be set before the parcelable is read, so the bundle
                    // can rebuild the AdBeanNormal instance.
                    bundle.setClassLoader(AdBeanNormal.class.getClassLoader());
                    url = bundle.getString(AdConstants.EXTRA_URL);
                    adBean = bundle.getParcelable(AdConstants.KEY_AD_BEAN);
                    // The page loads whenever the bundle is present, whether or not an ad bean
                    // came with it.
                    webView.loadUrl(url);
                    if(adBean!=null){
                        clickTracker = new AdBean.AdBeanBuilder().setAdBean(adBean).build();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page's history; only when there is none left does the key
        // go to the host delegate.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return delegate.onKeyDown(keyCode, event);
    }
    @Override
    public void onDestroy() {
        // The web view is hidden, detached from its parent and destroyed before the reference is
        // dropped, and the host delegate is told last. A second call skips the teardown because
        // webView is then null.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webProgressListener = null;
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        delegate.onDestroy();
    }
}
