/*
 * WebViewClient for the DownloadInfoPageView page. It logs page loads and sends every link through
 * PackageUtils.startIntentUrl before falling back to loading it in the same WebView.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.PackageUtils;

class InfoPageWebClient extends WebViewClient {

    final DownloadInfoPageView view;

    InfoPageWebClient(DownloadInfoPageView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.logDebug("DownloadInfoPageView shouldOverrideUrlLoading: " + url);
        // Returning true always claims the URL, so the WebView never navigates by itself. A URL
        // the intent helper does not handle is loaded explicitly instead.
        if (!PackageUtils.startIntentUrl(view.mContext, url, true)) {
            webView.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Logger.logDebug("DownloadInfoPageView onPageFinished: " + url);
    }
}
