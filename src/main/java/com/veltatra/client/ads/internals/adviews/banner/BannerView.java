/*
 * Builds a banner from layered children that start hidden: background image, pager, page
 * indicator, close button and label. It also drives the banner's load cycle. The constructor wires
 * an AdLoader back to this view, posts RefreshTask to the main handler and requests the first ad.
 * onResponse resets the tracking beans and, on success, showAd hands the image to BannerCallback,
 * whose ImageLoadCallback makes the banner visible. RefreshTask ticks once per second and reloads
 * when its countdown reaches zero. onPause, closeAd and destroy stop the ticking, and closeAd and
 * destroy report a close on the current bean.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.veltatra.client.ads.internals.adviews.AdViewParams;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.ClickData;
import com.veltatra.client.ads.internals.listener.AdComponent;
import com.veltatra.client.ads.internals.listener.BannerAdListener;
import com.veltatra.client.ads.internals.net.callback.api.AdCallback;
import com.veltatra.client.ads.internals.videoload.AdLoader;
import com.veltatra.client.ads.internals.net.tracking.DefaultAdTracker;
import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.utils.AdResourceHelper;
import com.veltatra.client.ads.internals.utils.DrawableFactory;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.ScreenUtils;
import com.veltatra.client.ads.internals.utils.ThreadUtils;
import com.veltatra.client.ads.internals.utils.ViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner view that shows a single image ad and reloads it when the countdown runs out.
 */
  final class BannerView extends LinearLayout implements AdCallback<AdResponse> {

    //每页切换时间
    private int scrollDuration = 400;

    //每页停留时间设置
    private long pageInterval = AdConstants.REFRESH_INTERVAL;

    private InfiniteViewPager viewPager;

    private CirclePageIndicator pageIndicator;

    ImageView bgImage;

    ImageView closeButton;

    TextView adLabel;

    private RefreshTask refreshTask;

    private AdLoader adLoader;//广告数据获取
    //导航点设置
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Ticks left before the next reload. RefreshTask lowers it by one per run, and resetCountdown
     * restores the full interval.
     */
    private int countdown = AdConstants.REFRESH_INTERVAL;

    /**
     * Index into adBeans whose close is tracked; nothing in this class changes it from 0.
     */
    private int currentIndex = 0;

    BannerAdListener bannerListener;

    AdViewParams adRequest;

    Context mContext;

    /**
     * Null until the first response arrives. onResponse replaces it with an empty list each time,
     * and BannerCallback.showImage appends the shown ad's bean.
     */
    List<AdComponent> adBeans;

    private BannerView(Context context) {
        super(context);
    }


    public BannerView(Context context, BannerAdListener adListener, AdViewParams adViewParams) {
        this(context);
        // mContext is the application context, and the children and loader below use it; the
        // LinearLayout itself keeps the context passed to super.
        this.mContext = context.getApplicationContext();
        this.bannerListener = adListener;
        this.adRequest = adViewParams;
        initViews();

    }

    private void initViews() {
        RelativeLayout adContainer = new RelativeLayout(mContext);
        bgImage = new ImageView(mContext);
        bgImage.setVisibility(GONE);
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        adContainer.addView(bgImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        viewPager = new InfiniteViewPager(mContext);
        viewPager.setVisibility(GONE);
        adContainer.addView(viewPager, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        pageIndicator = new CirclePageIndicator(mContext);
        pageIndicator.setVisibility(GONE);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.bottomMargin = ScreenUtils.dipToPx(mContext, 10.0F);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adContainer.addView(pageIndicator, indicatorParams);

        closeButton = new ImageView(mContext);
        closeButton.setVisibility(GONE);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        int closedSize = ScreenUtils.dipToPx(mContext, 20.0F);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closedSize, closedSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        DrawableFactory.setDrawable(closeButton, AdResourceHelper.getInstance(mContext).loadDrawable(mContext, "afk_normal_close.png"));
        adContainer.addView(closeButton, closeParams);
        //adLabel
        adLabel = new TextView(mContext);
        adLabel.setVisibility(GONE);
        adLabel.setBackgroundColor(0x33FFFFFF);
        adLabel.setText("广告");
        adLabel.setTextColor(0xFF000000);
        adLabel.setTextSize(0, 24);
        RelativeLayout.LayoutParams adLableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.addView(adLabel, adLableParams);

        addView(adContainer);

        adLoader = new AdLoader();
        adLoader.setTracker(new DefaultAdTracker());
        adLoader.setCallback(this);


        closeButton.setOnClickListener(new CloseClickListener(this));

        // Posted with no delay, so the first tick runs right away and the countdown starts before
        // the response returns.
        refreshTask = new RefreshTask();
        ThreadUtils.getMainHandler().post(refreshTask);
        loadAd(adRequest, mContext);
        int width = ScreenUtils.getShorterSide(mContext);
        // Passes 5% of the shorter screen side as both sizes, e.g. 54 for a 1080 px side (1080 * 5
        // / 100).
        ViewUtil.setSize(closeButton, width * 5 / 100, width * 5 / 100);
    }

    public void loadAd(AdViewParams adParams, Context mContext) {
        if (adLoader != null) {
            adLoader.loadAd(adParams, mContext);
        }
    }


    public void onPause() {
        if (refreshTask != null) {
            ThreadUtils.getMainHandler().removeCallbacks(refreshTask);
        }
    }

    public void onResume() {
        if (refreshTask != null) {
            resetCountdown();
            // resetCountdown first removes any pending run, so resuming twice does not leave two
            // chains each lowering the countdown every second.
            ThreadUtils.getMainHandler().postDelayed(refreshTask, 1000);
        }
    }


    private void resetCountdown() {
        if (refreshTask != null) {
            ThreadUtils.getMainHandler().removeCallbacks(refreshTask);
            countdown = AdConstants.REFRESH_INTERVAL;
        }
    }

    public void refresh() {
        // Acts only while the banner is not visible, such as after closeAd or a failed image load;
        // a visible banner is left to its countdown.
        if (getVisibility() != VISIBLE) {
            if (adLoader != null) {
                adLoader.loadAd(adRequest, mContext);
            }
            if (refreshTask != null) {
                resetCountdown();
                ThreadUtils.getMainHandler().post(refreshTask);
            }
        }
    }


    /**
     * Restarts the countdown with an immediate tick; does nothing once destroy has cleared
     * adLoader.
     */
    private void reloadAd() {
        if (adLoader != null) {
            adLoader.loadAd(adRequest, mContext);
            if (refreshTask != null) {
                resetCountdown();
                ThreadUtils.getMainHandler().post(refreshTask);
            }
        }
    }

    /**
     * Set by ImageLoadCallback once the image is displayed. closeAd sends onAdClosed only when it
     * is true, then clears it so a second close is not reported.
     */
    boolean adShown = false;

    public void closeAd() {
        setVisibility(GONE);

        if (refreshTask != null) {
            ThreadUtils.getMainHandler().removeCallbacks(refreshTask);
        }

        // Requiring adLoader skips close tracking after destroy, which has already tracked the
        // close and cleared the loader.
        if (adLoader != null && adBeans != null && !adBeans.isEmpty()) {
            AdComponent adBean = adBeans.get(currentIndex);
            if (adBean != null) {
                adBean.trackClose();
            }
        }

        if (null != bannerListener && adShown) {
            bannerListener.onAdClosed();
        }
        adShown = false;

    }

    public void destroy() {
        // Cancels pending image fetches tagged with this slot id in BannerCallback.
        Picasso.with(mContext).cancelTag(adRequest.slotId);
        setVisibility(GONE);
        if (refreshTask != null) {
            ThreadUtils.getMainHandler().removeCallbacks(refreshTask);
        }

        if (adLoader != null) {
            if (adBeans != null && !adBeans.isEmpty()) {
                AdComponent adBean = adBeans.get(currentIndex);
                if (adBean != null) {
                    adBean.trackClose();
                }
            }
            // Clearing the loader makes later loadAd, refresh and reloadAd calls do nothing.
            // Unlike closeAd, this sends no onAdClosed.
            adLoader = null;
        }
    }

    private void setScrollSpeed(int speed) {
        try {
            // Uses reflection to swap ViewPager's private mScroller for a ViewPagerScroller built
            // with the given speed. On failure the trace is printed and the default scroller
            // stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(mContext,
                    new LinearInterpolator(), speed);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd(AdResponse adData, BannerItemCallback callback) {
        // The pager gets its scroll speed, interval and listener, then is hidden again below; only
        // bgImage shows the single-image ad.
        if (adData != null && !adData.parseError) {
            //显示ad
            viewPager.setVisibility(VISIBLE);
            setScrollSpeed(scrollDuration);
            viewPager.setInterval(pageInterval);
            if (pageChangeListener != null) {
                viewPager.setOnPageChangeListener(pageChangeListener);
            }

            //单图广告
            touchPoint = new ClickData();
            // touchPoint is replaced for each shown ad, and the touch listener receives this view.
            // BannerCallback passes touchPoint to click tracking and performClick.
            bgImage.setOnTouchListener(new BannerTouchListener(this));

            bgImage.setVisibility(VISIBLE);
            bgImage.setOnClickListener(new BannerClickListener(this, callback, adData));
            pageIndicator.setVisibility(GONE);
            viewPager.setVisibility(GONE);
            callback.showImage(adData, bgImage);
        }
    }

    ClickData touchPoint ;

    private class RefreshTask implements Runnable {

        @Override
        public void run() {
            // With an interval of 3, runs at 0, 1 and 2 seconds leave 2, 1 and 0, so the reload
            // happens on the third run. Every other run re-posts itself 1000 ms later.
            countdown--;
            if (countdown <= 0) {
                // The chain continues only through reloadAd, which posts a new run unless destroy
                // has cleared the loader.
                countdown = AdConstants.REFRESH_INTERVAL;
                reloadAd();
            } else {
                ThreadUtils.getMainHandler().postDelayed(this, 1000);
            }
        }
    }


    @Override
    public void onResponse(AdResponse adResponse) {
        if (adResponse != null) {

            // Reset on every non-null response, even a failed one, so a later closeAd finds no
            // stale bean to track.
            adBeans = new ArrayList<>();
            if (adResponse.errorCode == AdConstants.CODE_SUCCESS && !adResponse.parseError) {
                showAd(adResponse, new BannerCallback(this));
            } else {
                if (bannerListener != null) {
                    bannerListener.onAdFailed(String.valueOf(adResponse.errorCode));
                }
                Logger.logWarn("code=" + adResponse.errorCode);
            }
        } else {
            if (bannerListener != null) {
                bannerListener.onAdFailed("ad response is null");
            }
            Logger.logError("ad response is null");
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
        if (bannerListener != null) {
            // Concatenating turns a null message into the text "null" rather than passing null on.
            bannerListener.onAdFailed("" + errorMsg);
        }
    }

    @Override
    public void onTracked(String url) {
        Logger.logWarn("carouseView tracking successfully callback is " + url);
    }

}
