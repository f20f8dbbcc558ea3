package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

/**
 * Close button on the ad web page: tracks the click, then finishes the activity.
 */
class FinishClickListener implements View.OnClickListener {
    final AdActivityDelegate thiz;
    FinishClickListener(AdActivityDelegate thiz){
          this.thiz = thiz;
       }
    @Override
    public void onClick(View view) {
        // Tracking runs before finish, and is skipped when no ad bean was loaded.
        if(thiz.clickTracker !=null){
            thiz.clickTracker.trackClick(null);
        }
        if(thiz.activityRef!=null&&thiz.activityRef.get()!=null) {
            thiz.activityRef.get().finish();
        }
    }
}
