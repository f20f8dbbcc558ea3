/*
 * Keeps the web ad screen's progress bar and close icon in step with page loading: the icon hides
 * while progress is shown and returns when loading ends.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

import com.veltatra.client.ads.internals.listener.WebViewListener;

class WebProgressListener implements WebViewListener {
        final AdActivityDelegate owner;
       WebProgressListener(AdActivityDelegate owner){
           this.owner = owner;
       }
        @Override
        public void onLoadFinished() {
            // The close icon reappears only if the bar was showing, so a finish event with no
            // earlier progress leaves both views as they are.
            if(owner.progressBar.getVisibility()== View.VISIBLE){
                owner.progressBar.setVisibility(View.GONE);
                owner.closeIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadProgress(int progress) {
            owner.closeIcon.setVisibility(View.GONE);
            if(owner.progressBar.getVisibility()==View.GONE){
                owner.progressBar.setVisibility(View.VISIBLE);
            }
            owner.progressBar.setProgress(progress);
        }

        @Override
        public void onLoadStarted(int progress, int max) {
            if(owner.progressBar.getVisibility()==View.GONE){
                owner.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
