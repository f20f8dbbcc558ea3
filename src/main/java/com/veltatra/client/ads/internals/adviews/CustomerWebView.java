/*
 * A WebView with JavaScript on, a client that decides where each link goes, and a chrome client
 * that reports load progress to the WebViewListener given at construction.
 */
package com.veltatra.client.ads.internals.adviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltatra.client.ads.internals.listener.WebViewListener;
import com.veltatra.client.ads.internals.utils.PackageUtils;

/**
 * WebView of the ad page: links stay in it (or open their app) and load progress goes to the
 * listener.
 */
public class CustomerWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public CustomerWebView(Context context, final WebViewListener listener) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is first offered to PackageUtils.startIntentUrl, and the URL is
                // loaded in this view only when that returns false; returning true tells the
                // WebView it needs to do nothing itself.
                if (!PackageUtils.startIntentUrl(getContext(), url, true)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // When a page starts, the view's current progress is reported against a maximum of
                // 100.
                listener.onLoadStarted(view.getProgress(), 100);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress of 100 or more goes to onLoadFinished, and lower values to
                // onLoadProgress.
                if (newProgress >= 100) {
                    listener.onLoadFinished();
                } else {
                    listener.onLoadProgress(newProgress);
                }
            }
        });
    }
}
