/*
 * Close taps post message 10 on the owner's handler, the code AdMessageHandler handles by closing
 * the ad.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final VideoAdActivity owner;
  CloseClickListener(VideoAdActivity owner){
    this.owner = owner;
  }
    @Override
    public void onClick(View v) {
      owner.mHandler.sendEmptyMessage(10);
    }
  }
