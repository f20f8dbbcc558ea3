/*
 * Adapts index-based calls from a DispatchMap to the ActivityDelegate interface and forwards each
 * one to the wrapped delegate. A caller invokes an integer index with positional Arguments. invoke
 * unpacks and casts those arguments, then calls the matching method, which passes the call
 * straight through to the delegate. Results are null except for index 8, which returns the
 * key-handling result.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.veltatra.client.ads.internals.utils.DispatchMap;

import java.util.Map;

/**
 * Activity 代理类
 */
public class ActivityDelegateProxy extends DispatchMap implements ActivityDelegate {
    /**
     * 实际调用类
     */
    private final ActivityDelegate delegate;

    /**
     * 构造器
     *
     * @param delegate
     */
    public ActivityDelegateProxy(final ActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object invoke(final int index, final Arguments args) {
        switch (index) {
            case 1: {
                final Bundle bundle = (Bundle) args.get(0);
                final Map<String, Object> bridge = (Map<String, Object>) args.get(1);
                // The raw bridge map is wrapped in ActivityBridgeMap so the wrapped delegate
                // receives it as its ActivityDelegate host.
                attach(bundle, new ActivityBridgeMap(bridge));
                return null;
            }
            case 2: {
                onDestroy();
                return null;
            }
            case 3: {
                onStart();
                return null;
            }
            case 4: {
                onStop();
                return null;
            }
            case 5: {
                onPause();
                return null;
            }
            case 6: {
                onResume();
                return null;
            }
            case 7: {
                final Integer requestCode = (Integer) args.get(0);
                final Integer resultCode = (Integer) args.get(1);
                final Intent data = (Intent) args.get(2);
                delegate.onActivityResult(requestCode, resultCode, data);
                return null;
            }
            case 8: {
                final Integer keyCode = (Integer) args.get(0);
                final KeyEvent event = (KeyEvent) args.get(1);
                // The boolean from onKeyDown is autoboxed and returned as the call's result.
                return onKeyDown(keyCode, event);
            }
            case 9: {
                onBackPressed();
                return null;
            }
        }
        return null;
    }

    @Override
    public void attach(final Bundle savedInstanceState, final ActivityDelegate delegate) {
        // The parameter shadows the field: this.delegate is the wrapped target, and delegate is
        // the host handed on to it.
        this.delegate.attach(savedInstanceState, delegate);
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return delegate.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        delegate.onBackPressed();
    }
}
