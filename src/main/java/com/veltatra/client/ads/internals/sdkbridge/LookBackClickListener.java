package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

/**
 * Look-back button clicked listener
 */
class LookBackClickListener implements View.OnClickListener {
  /**
   * Look-back is handled as code 13, which grants the reward and restarts playback.
   */
  final VideoAdActivity owner;
  LookBackClickListener(VideoAdActivity owner){
    this.owner = owner;
  }
    @Override
    public void onClick(View view) {
      // The message is posted rather than run here, so the reward and the restart run in order on
      // the handler's main-looper turn.
      owner.mHandler.sendEmptyMessage(13);
    }
  }
