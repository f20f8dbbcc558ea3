/*
 * Handles the close icon of the web ad screen: it reports the click when a tracker was built, then
 * finishes the activity if it still exists.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final AdActivityDelegate owner;
    FinishClickListener(AdActivityDelegate owner){
          this.owner = owner;
       }
    @Override
    public void onClick(View view) {
        if(owner.clickTracker !=null){
            owner.clickTracker.trackClick(null);
        }
        if(owner.activityRef!=null&&owner.activityRef.get()!=null) {
            owner.activityRef.get().finish();
        }
    }
}
