/*
 * Robolectric tests for the Wi-Fi and hotspot widgets, with Wi-Fi off at the start of each test.
 * Taps change WifiManager state, and the widgets stay greyed until the matching state arrives. The
 * tests also cover how airplane mode and a running hotspot change what a Wi-Fi tap does, and how
 * starting the hotspot greys both widgets.
 */
package com.htc.htcsettingwidgets;

import static com.htc.htcsettingwidgets.HostTest.wifiState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;

public class WifiHotspotTest extends HostTestBase {
    private WifiManager wifiManager;

    @Before
    public void wifiOff() {
        wifiManager = context.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(false);
    }

    @Test
    public void wifiTapTurnsWifiOnAndOff() {
        startHost();
        send(wifiState(WifiManager.WIFI_STATE_DISABLED));
        assertFalse(switchOn(WifiWidgetView.class));
        assertTrue(usable(WifiWidgetView.class));

        tap(WifiWidgetView.class);
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals(1, Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.WIFI_ON, 0));
        assertFalse(usable(WifiWidgetView.class));

        send(wifiState(WifiManager.WIFI_STATE_ENABLED));
        assertTrue(switchOn(WifiWidgetView.class));
        assertTrue(usable(WifiWidgetView.class));

        tap(WifiWidgetView.class);
        assertFalse(wifiManager.isWifiEnabled());
    }

    @Test
    public void wifiTapStopsTheHotspotFirst() {
        startHost();
        wifiManager.startTetheredHotspot(null);
        // Starting the hotspot takes 1000 ms of looper time to reach ENABLED, as
        // hotspotTapStartsAndStopsTheHotspot shows.
        idleFor(1000);
        send(wifiState(WifiManager.WIFI_STATE_DISABLED));

        tap(WifiWidgetView.class);
        assertEquals(WifiManager.WIFI_AP_STATE_DISABLING, wifiManager.getWifiApState());
        assertTrue(wifiManager.isWifiEnabled());
    }

    @Test
    public void airplaneModeGreysWifiUnlessWifiIsToggleable() {
        startHost();
        setAirplaneMode(true);
        send(airplaneBroadcast(true));
        assertFalse(usable(WifiWidgetView.class));
        send(wifiState(WifiManager.WIFI_STATE_DISABLED));
        assertFalse(usable(WifiWidgetView.class));

        Settings.System.putString(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_TOGGLEABLE_RADIOS, "bluetooth,wifi");
        startHost();
        send(airplaneBroadcast(true));
        send(wifiState(WifiManager.WIFI_STATE_DISABLED));
        assertTrue(usable(WifiWidgetView.class));
    }

    @Test
    public void hotspotTapStartsAndStopsTheHotspot() {
        startHost();
        assertFalse(switchOn(HotspotWidgetView.class));
        assertTrue(usable(HotspotWidgetView.class));

        tap(HotspotWidgetView.class);
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLING, wifiManager.getWifiApState());
        assertFalse(usable(HotspotWidgetView.class));
        assertFalse(usable(WifiWidgetView.class));
        idleFor(1000);
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, wifiManager.getWifiApState());
        assertTrue(switchOn(HotspotWidgetView.class));
        assertTrue(usable(HotspotWidgetView.class));

        tap(HotspotWidgetView.class);
        idleFor(1000);
        assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, wifiManager.getWifiApState());
        assertFalse(switchOn(HotspotWidgetView.class));
    }
}
