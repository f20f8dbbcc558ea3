/*
 * Full-screen splash ad. The constructor builds an image with a hidden skip button and "广告" label,
 * wires the touch and click listeners, then starts an AdLoader request and a once-per-second
 * countdown on the main handler. SplashDataListener stores the response in splashData, creates the
 * reporter and prefetches the image with Picasso, tagged by slot id; ImageLoadListener then shows
 * it. When the countdown reaches zero the view hides itself and calls onAdClosed. The listeners in
 * this package read its package-private fields directly, and destroy cancels the prefetch,
 * releases the loader and stops the countdown.
 */
package com.veltatra.client.ads.internals.adviews.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.veltatra.client.ads.internals.adviews.AdViewParams;
import com.veltatra.client.ads.internals.adviews.CarouseButton;
import com.veltatra.client.ads.internals.request.tracking.AdBean;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.listener.AdComponent;
import com.veltatra.client.ads.internals.listener.BannerAdListener;
import com.veltatra.client.ads.internals.net.tracking.DefaultAdTracker;
import com.veltatra.client.ads.internals.videoload.AdLoader;
import com.veltatra.client.ads.internals.net.callback.api.AdCallback;
import com.veltatra.client.ads.internals.entity.ClickData;
import com.veltatra.client.ads.internals.entity.AdBeanBuilder;
import com.veltatra.client.ads.internals.entity.AdBeanNormal;
import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.ScreenUtils;
import com.veltatra.client.ads.internals.utils.ThreadUtils;

final class SplashView extends RelativeLayout {
    /**
     * Application context taken from the activity; it is used for child views, ad loading, Picasso
     * and click handling.
     */
    Context mContext;
    AdViewParams adConfig;
    /**
     * Created in setListeners and shared by the touch and click listeners.
     */
    ClickData touchPoint;
    BannerAdListener splashListener;
    ImageView imageView;
    CarouseButton skipButton;
    TextView adLabel;
    private CountdownTask countdownTask;
    /**
     * Seconds left, seeded from adConfig.mode and reset to it when the countdown finishes.
     */
    private int remainingSeconds;//剩余时间
    private SplashDataListener dataListener;
    private AdLoader adLoader;
    AdComponent adReporter;
    /**
     * Latest response, or null before onResponse and after destroy; SplashClickListener checks it
     * before handling a click.
     */
    AdResponse splashData;

    private SplashView(Context context) {
        super(context);
    }

    public SplashView(Activity activity, AdViewParams adConfig, BannerAdListener splashListener) {
        this(activity.getApplicationContext());
        mContext = activity.getApplicationContext();
        this.splashListener = splashListener;
        this.adConfig = adConfig;

        // Order matters: views must exist before listeners attach to them, and loading comes last
        // so that callbacks find the views ready.
        initViews();
        setListeners();
        initAds();
    }


    private void initViews() {
        imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);
        addView(imageView);

        // Sizes the skip button from the shorter screen side, e.g. 1080 px gives 1080*20/100 = 216
        // by 1080*8/100 = 86 px.
        int shorterSide = ScreenUtils.getShorterSide(mContext);
        skipButton = new CarouseButton(mContext);
        skipButton.setTextSize(14);
        skipButton.setPadding(8, 3, 8, 3);
        skipButton.setVisibility(GONE);
        skipButton.setTextColor(getResources().getColor(android.R.color.white));
        skipButton.setText("跳过广告");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#80000000"));
        gradientDrawable.setCornerRadius(45);
        // setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            skipButton.setBackground(gradientDrawable);
        } else {
            skipButton.setBackgroundDrawable(gradientDrawable);
        }
        LayoutParams layoutParams = new LayoutParams(shorterSide * 20 / 100
                , shorterSide * 8 / 100);
        layoutParams.rightMargin = 20;
        layoutParams.topMargin = 20;
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(skipButton, layoutParams);

        adLabel = new TextView(mContext);
        // Packs ARGB by hand: alpha 51 of 255 (about 20%) over white, i.e. 0x33FFFFFF.
        adLabel.setBackgroundColor((51 << 24) + (255 << 16) + (255 << 8) + (255));
        adLabel.setTextSize(12);
        adLabel.setText("广告");
        adLabel.setVisibility(GONE);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(ALIGN_PARENT_TOP);
        layoutParams2.leftMargin = 20;
        adLabel.setPadding(5, 5, 5, 5);
        layoutParams2.topMargin = 20;
        layoutParams2.addRule(ALIGN_PARENT_LEFT);
        addView(adLabel, layoutParams2);
    }

    private void initAds() {
        dataListener = new SplashDataListener();
        adLoader = new AdLoader();
        adLoader.setCallback(dataListener);
        adLoader.setTracker(new DefaultAdTracker());
        if (adConfig != null) {
            // With no config, remainingSeconds stays 0.
            remainingSeconds = adConfig.mode;
        }
        loadAd();
    }

    private void loadAd() {
        if (adLoader != null) {
            adLoader.loadAd(adConfig, mContext);
        }

        // The countdown starts together with the request, whether or not the ad loads, and its
        // first run is posted without delay.
        countdownTask = new CountdownTask();
        ThreadUtils.getMainHandler().post(countdownTask);

    }


    /**
     * Ticks on the main thread. With mode 5, runs at 0 s, 1 s, 2 s, 3 s and 4 s count down 5 to 0,
     * and the run at 5 s closes the view.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            if (remainingSeconds <= 0) {
                // Drops any pending copy of this task before closing, so the countdown cannot fire
                // twice.
                ThreadUtils.getMainHandler().removeCallbacks(this);
                remainingSeconds = adConfig.mode;
                // Only hides the view; it stays in its parent until the host removes it.
                setVisibility(GONE);
                if (splashListener != null) {
                    splashListener.onAdClosed();
                }
                return;
            }
            remainingSeconds--;
            ThreadUtils.getMainHandler().postDelayed(this, 1000);
        }
    }

    /**
     * touchPoint is created before the listeners that read it. SplashTouchListener is expected to fill
     * it before a click is reported.
     */
    private void setListeners() {
        touchPoint = new ClickData();
        imageView.setOnTouchListener(new SplashTouchListener(this));
        imageView.setOnClickListener(new SplashClickListener(this));
        skipButton.setOnClickListener(new SkipClickListener(this));
    }

    public void destroy() {
        // Cancels the prefetch tagged with the same slot id in onResponse.
        Picasso.with(mContext).cancelTag(adConfig.slotId);
        if (adLoader != null) {
            adLoader.release();
        }
        // Stops the countdown, so onAdClosed is not called after destroy.
        ThreadUtils.getMainHandler().removeCallbacks(countdownTask);//移除
        // Clearing the response makes SplashClickListener ignore any later clicks.
        splashData = null;
    }

    class SplashDataListener implements AdCallback<AdResponse> {
        /**
         * Exposes the outer view so that ImageLoadListener can reach the splash state through this
         * listener.
         */
        final SplashView splashView = SplashView.this;

        private SplashDataListener() {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onResponse(AdResponse response) {
            // Stored before the null check, so a null response also clears the previous data.
            splashData = response;
            Logger.logDebug("SplashView data toString: " + response);
            Logger.logDebug("SplashView data ErrorCode: " + (response != null ? response.errorCode : null));
            if (response != null) {
                if (response.errorCode == AdConstants.CODE_SUCCESS) {

                    // A cached response is only stored: no reporter, image or callback follow, and
                    // the countdown still closes the view.
                    if (!response.isCache) {
                        AdBeanNormal normalBean = new AdBeanBuilder(splashData).build();

                        // The reporter is built once per view and reused for later responses.
                        if (adReporter == null) {
                            adReporter = new AdBean.AdBeanBuilder().setAdBean(normalBean).build();
                        }
                        if (!TextUtils.isEmpty(splashData.imageUrl)) {
                            Picasso loader = Picasso.with(mContext);
                            // fetch only downloads into Picasso's cache;
                            // ImageLoadListener.onSuccess then loads the image into the view.
                            loader.load(splashData.imageUrl)
                                    .tag(adConfig.slotId)
                                    .fetch(new ImageLoadListener(this, loader));
                        } else {
                            if (splashListener != null) {
                                splashListener.onAdFailed("image url is null");
                            }
                        }
                    }
                } else {
                    if (splashListener != null) {
                        splashListener.onAdFailed(String.valueOf(response.errorCode));
                    }
                    Logger.logError(String.format("SplashView errorCode %d", response.errorCode));
                }
            } else {
                if (splashListener != null) {
                    splashListener.onAdFailed("data is null");
                }
                Logger.logError("SplashView  response data= nil");
            }
        }

        @Override
        public void onTracked(String url) {
            Logger.logDebug("SplashAdView tracking successfully callback is " + url);
        }

        /**
         * Loader errors are reported, but the countdown keeps running and still closes the view
         * later.
         */
        @Override
        public void onError(String msg) {
            if (splashListener != null) {
                splashListener.onAdFailed(msg);
            }
        }
    }
}
