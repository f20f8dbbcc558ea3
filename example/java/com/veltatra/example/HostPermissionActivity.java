/*
 * Requests the permissions named in the "permissions" string array extra with request code 1, then
 * finishes at once without waiting for the answer; an absent or empty array just finishes.
 */
package com.veltatra.example;

import android.app.Activity;
import android.os.Bundle;

/** The host's permission activity ($activityPermissionClass): asks for the plug-in's permissions. */
public class HostPermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (permissions != null && permissions.length > 0) {
            requestPermissions(permissions, 1);
        }
        finish();
    }
}
