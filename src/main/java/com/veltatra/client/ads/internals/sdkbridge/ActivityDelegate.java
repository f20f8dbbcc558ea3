package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The activity lifecycle, forwarded between the host's activity and the plug-in's page.
 */
public interface ActivityDelegate {

    /**
     * delegate is the other side to forward to. VideoAdActivity keeps it and calls its attach with
     * null.
     */
    void attach(Bundle savedInstanceState, ActivityDelegate delegate);

    void onDestroy();

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onBackPressed();
}
