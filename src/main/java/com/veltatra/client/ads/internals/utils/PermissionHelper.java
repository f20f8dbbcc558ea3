/*
 * Requests runtime Android permissions for an ad component by launching a configurable activity
 * with the list of permissions that are still not granted. checkPermissions gates the work: on API
 * 23+ with target SDK 23+, it sets the static permissionCheckEnabled flag once
 * ActivityCompat.checkSelfPermission is found by reflection, and until then requestPermissions
 * returns at once. requestPermissions throttles itself. Calls within 2000 ms of the last launch
 * only queue their permissions in a shared set, and the next launch adds those to its own
 * permissions and the fixed requiredPermissions list. All state is static except the cached
 * activity class, and getInstance lazily creates the single instance.
 */
package com.veltatra.client.ads.internals.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.veltatra.client.ads.internals.AdConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class PermissionHelper {
    private static PermissionHelper instance = null;
    /**
     * A concurrent sorted set, so repeated names collapse and adds from several threads during the
     * throttle window do not conflict; the next call past the window reads it and then clears it.
     */
    private static Set<String> pendingPermissions = new ConcurrentSkipListSet<>();
    private static boolean permissionCheckEnabled = false;
    /**
     * Time in milliseconds of the last activity launch; 0 means nothing has been launched yet,
     * which switches the throttle off.
     */
    private static long lastRequestTime = 0L;
    private Class activityClass;

    /**
     * Added to every launched request whenever they are not yet granted, even if the caller did
     * not ask for them.
     */
    final static String[] requiredPermissions={ Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.REQUEST_INSTALL_PACKAGES};
    private PermissionHelper(){
    }

    public static PermissionHelper getInstance(){
        if(null == instance){
            synchronized (PermissionHelper.class){
                if(null == instance){
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    public void requestPermissions(Context context, String profileId,String... permissions){
        // checkPermissions runs first, so its side effect of enabling the flag happens before the
        // flag is read; it also returns true below API 23, which ends the call here.
        if(checkPermissions(context,permissions) || !permissionCheckEnabled){
            return;
        }

        // Requests arriving within 2 seconds of the last one are queued for the next request
        if (lastRequestTime > 0 && System.currentTimeMillis() - lastRequestTime < 2000L) {
            for(String permission:permissions){
                pendingPermissions.add(permission);
            }
            // Example: last launch at t=10000, a call at 11500 gives 1500 < 2000 and is only
            // queued; a call at 12000 gives 2000 and goes on to launch.
            return;
        }

        // Names are appended without deduplication, so a permission that was passed, pending and
        // required appears once for each source.
        List<String> unAcceptedPermissions = new ArrayList<>();

        for(String permission:permissions){
            if(ActivityCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED){
                unAcceptedPermissions.add(permission);
            }
        }

        for (String permission :pendingPermissions){
            if(ActivityCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED) {
                unAcceptedPermissions.add(permission);
            }
        }

        // Cleared even when no activity class is available below, in which case the queued names
        // are dropped.
        pendingPermissions.clear();

        for (String permission :requiredPermissions){
            if(ActivityCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED) {
                unAcceptedPermissions.add(permission);
            }
        }

        if(!unAcceptedPermissions.isEmpty()){
            // Taken from AdConfig the first time it is needed and cached; once set, later changes
            // to the config are not picked up.
            if(null == activityClass && null != AdConfig.getInstance().activityPermissionClass){
                activityClass = AdConfig.getInstance().activityPermissionClass;
            }
            if(null != activityClass) {
                // Updated only when an activity is actually started, so a missing activity class
                // never starts the throttle window.
                lastRequestTime = System.currentTimeMillis();
                Intent intent = new Intent(context, activityClass);
                // Needed because the context may not be an Activity, and starting an activity from
                // such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("permissions", unAcceptedPermissions.toArray(new String[unAcceptedPermissions.size()]));
                context.startActivity(intent);
            }else {
                Logger.logWarn("RequestPermissionActivity is null");
            }
        }

    }



    /**
     * Returns true when the device or the app targets below API 23, where permissions are granted
     * at install; otherwise true only if every given permission is granted, so an empty list gives
     * true.
     */
    public boolean checkPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && AdConfig.getInstance().getTargetSdkVersion() >= 23) {
            // The reflection probe repeats on each call until it succeeds once; after that the
            // flag skips it.
            if (!permissionCheckEnabled && !hasPublicMethod("checkSelfPermission")) {
                return false;
            }

            permissionCheckEnabled = true;

            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Searches the public methods of the support-library ActivityCompat, inherited ones included,
     * by name; returns false and logs if the class cannot be loaded.
     */
    boolean hasPublicMethod(String methodName) {
        boolean flag = false;

        try {
            Class<?> clazz = Class.forName("android.support.v4.app.ActivityCompat");
            if (clazz != null) {
                Method[] methods = clazz.getMethods();

                for (Method method : methods) {
                    if (methodName.equals(method.getName())) {
                        flag = true;
                        break;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Log.e("PermissionManager", "class ActivityCompat not exist, please check!");
        }

        return flag;
    }

}
