/*
 * Runs on a background executor to fetch the device id and store it in the owning AdConfig's
 * volatile field.
 */
package com.veltatra.client.ads.internals;

import com.veltatra.client.ads.internals.utils.DeviceIdProvider;

class SdkIdFetcher implements Runnable {
    final AdConfig owner;

    SdkIdFetcher(AdConfig owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.deviceId = DeviceIdProvider.getDeviceId();
    }
}
