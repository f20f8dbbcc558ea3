package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

/**
 * Skip button clicked listener
 */
class SkipClickListener implements View.OnClickListener {
  /**
   * Skip is handled as code 13, which grants the reward and restarts playback.
   */
  final VideoAdActivity thiz;
  SkipClickListener(VideoAdActivity thiz){
    this.thiz = thiz;
  }
    @Override
    public void onClick(View view) {
      thiz.mHandler.sendEmptyMessage(13);
    }
  }
