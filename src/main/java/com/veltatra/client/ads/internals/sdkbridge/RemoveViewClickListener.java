/*
 * Dismisses a network prompt from whichever view shows it and, for type 2, posts a follow-up
 * message.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

import com.veltatra.client.ads.internals.adviews.video.NetPromptView;

class RemoveViewClickListener implements View.OnClickListener {
  final VideoAdActivity owner;
  final NetPromptView event;
  final int messageWhat;
  final int type;
  RemoveViewClickListener(VideoAdActivity owner, NetPromptView event, int type, int messageWhat){
    this.owner = owner;
    this.event = event;
    this.type = type;
    this.messageWhat = messageWhat;
  }
    @Override
    public void onClick(View v) {
      // While the video is visible, the prompt sits on the player, which is resumed after removal;
      // otherwise the prompt is removed from the landing view.
      if((owner.isVideoVisible)){
        if(owner.mediaPlayer!=null){
          owner.mediaPlayer.removeView(event);
          owner.mediaPlayer.onResume();
        }
      }else{
        owner.landingView.removeView(event);
      }
      if(type == 2){
        // Only type 2 posts messageWhat to the owner's handler; other types just dismiss the
        // prompt.
        owner.mHandler.sendEmptyMessage(messageWhat);
      }
    }
  }
