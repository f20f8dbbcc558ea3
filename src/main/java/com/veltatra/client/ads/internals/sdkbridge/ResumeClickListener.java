package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

/**
 * Closes the ad once the video has finished, otherwise hides the download info and resumes playback.
 */
class ResumeClickListener implements View.OnClickListener {
  /**
   * Screen whose state is read when the button is tapped.
   */
  final VideoAdActivity owner;
  ResumeClickListener(VideoAdActivity owner){
    this.owner = owner;
  }
    @Override
    public void onClick(View v) {
      // After playback ends this acts as close by posting code 10; before that it dismisses the
      // download panel and resumes the video.
      if(owner.videoFinished){
        owner.mHandler.sendEmptyMessage(10);
      }else{
        owner.downloadShown = false;
          owner.downloadInfoView.setVisibility(View.GONE);
        if(owner.mediaPlayer!=null){
          owner.mediaPlayer.onResume();
        }
      }
    }
  }
