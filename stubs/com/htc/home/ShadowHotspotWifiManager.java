package com.htc.home;

import android.content.Intent;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Device stand-in: Robolectric's WifiManager with a Wi-Fi hotspot. A start or a stop moves the
 * hotspot's state through enabling to enabled (or disabling to disabled) a second later, and each
 * change is broadcast as the platform does. Registered in robolectric.properties.
 */
@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {
    private int mApState = WifiManager.WIFI_AP_STATE_DISABLED;

    @Implementation
    protected int getWifiApState() {
        return mApState;
    }

    @Implementation
    protected boolean startTetheredHotspot(SoftApConfiguration config) {
        moveApState(WifiManager.WIFI_AP_STATE_ENABLING, WifiManager.WIFI_AP_STATE_ENABLED);
        return true;
    }

    @Implementation
    protected boolean stopSoftAp() {
        moveApState(WifiManager.WIFI_AP_STATE_DISABLING, WifiManager.WIFI_AP_STATE_DISABLED);
        return true;
    }

    private void moveApState(int through, int to) {
        setApState(through);
        new Handler(Looper.getMainLooper()).postDelayed(() -> setApState(to), 1000);
    }

    private void setApState(int state) {
        Intent intent = new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_AP_STATE, state)
                .putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_AP_STATE, mApState);
        mApState = state;
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
