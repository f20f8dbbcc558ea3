/*
 * Main-looper Handler for a VideoAd's preload requests. A message with what 1 is logged and a
 * PreloadTask is handed to TaskExecutor; every other message is ignored.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.http.TaskExecutor;

class PreloadHandler extends Handler {

    final VideoAd owner;
    final Context context;

    PreloadHandler(VideoAd owner, Looper mainLooper, Context context) {
        super(mainLooper);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Logger.logDebug("videoadProxy call MESSAGE_PRELOAD!");
                // The task gets this handler, through which it reaches the owner and context.
                TaskExecutor.execute(new PreloadTask(this));
                break;
            default:
                break;
        }
    }
}
