package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

import com.veltatra.client.ads.internals.listener.WebViewListener;

/**
 * Keeps the progress bar and close icon mutually exclusive while the page loads.
 */
class WebProgressListener implements WebViewListener {
        final AdActivityDelegate thiz;
       WebProgressListener(AdActivityDelegate thiz){
           this.thiz = thiz;
       }
        @Override
        public void onLoadFinished() {
            // The close icon comes back only if a load actually showed the bar.
            if(thiz.progressBar.getVisibility()== View.VISIBLE){
                thiz.progressBar.setVisibility(View.GONE);
                thiz.closeIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadProgress(int progress) {
            // The icon is hidden on every progress update.
            thiz.closeIcon.setVisibility(View.GONE);
            if(thiz.progressBar.getVisibility()==View.GONE){
                thiz.progressBar.setVisibility(View.VISIBLE);
            }
            thiz.progressBar.setProgress(progress);
        }

        @Override
        public void onLoadStarted(int progress, int max) {
            if(thiz.progressBar.getVisibility()==View.GONE){
                thiz.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
