/*
 * Turns a web page download into a click on the video ad by posting messages to the owner's
 * handler.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.os.Bundle;
import android.os.Message;
import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
  final VideoAdActivity owner;
  DownloadStartListener(VideoAdActivity owner){
    this.owner = owner;
  }
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
      // Message 15 goes first. Then comes click message 11, carrying the last recorded touch
      // points and source 12, so it is handled as a download click.
      owner.mHandler.sendEmptyMessage(15);
      Message message = Message.obtain();
      message.what = 11;
      Bundle bundle = new Bundle();
      bundle.putInt("down_x",owner.downX);
      bundle.putInt("down_y",owner.downY);
      bundle.putInt("up_x",owner.upX);
      bundle.putInt("up_y",owner.upY);
      bundle.putInt("come",12);
      message.setData(bundle);
      owner.mHandler.sendMessage(message);
    }
  }
