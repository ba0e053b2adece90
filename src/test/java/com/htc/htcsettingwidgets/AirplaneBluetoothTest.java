/*
 * Robolectric tests for the airplane-mode and Bluetooth widgets in the example host. Each test
 * taps a widget, feeds it the system broadcasts it waits for, and checks the switch image and
 * whether the widget takes taps. The widget stays greyed between the tap and the matching
 * broadcast. The Bluetooth widget also follows airplane mode and catches up after the host
 * resumes.
 */
package com.htc.htcsettingwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.ServiceState;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemProperties;

public class AirplaneBluetoothTest extends HostTestBase {

    /**
     * Reads the airplane setting the widget writes, with 0 when it is unset.
     */
    private int airplaneSetting() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
    }

    /**
     * Builds the service-state broadcast the way telephony does, with the extras that ServiceState
     * fills in; only the state field is set.
     */
    private static Intent serviceState(int state) {
        ServiceState serviceState = new ServiceState();
        serviceState.setState(state);
        Bundle extras = new Bundle();
        serviceState.fillInNotifierBundle(extras);
        return new Intent("android.intent.action.SERVICE_STATE").putExtras(extras);
    }

    private static Intent bluetoothState(int state) {
        return new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state);
    }

    @Test
    public void airplaneTapWritesTheModeAndWaitsForTheServiceState() {
        startHost();
        assertFalse(switchOn(AmWidgetView.class));
        assertTrue(usable(AmWidgetView.class));

        tap(AmWidgetView.class);
        assertEquals(1, airplaneSetting());
        assertTrue(lastBroadcast(Intent.ACTION_AIRPLANE_MODE_CHANGED).getBooleanExtra("state", false));
        assertFalse(usable(AmWidgetView.class));

        send(serviceState(ServiceState.STATE_POWER_OFF));
        assertTrue(switchOn(AmWidgetView.class));
        assertTrue(usable(AmWidgetView.class));
        send(serviceState(ServiceState.STATE_IN_SERVICE));
        assertFalse(switchOn(AmWidgetView.class));
    }

    @Test
    public void airplaneTapInEmergencyCallbackModeWaitsForTheHostsAnswer() {
        // With this property the widget reports emergency callback mode, so a tap starts the
        // notice activity and does not write the setting.
        ShadowSystemProperties.override("ril.cdma.inecmmode", "true");
        startHost();
        tap(AmWidgetView.class);
        IntentForResult notice = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("android.intent.action.ACTION_SHOW_NOTICE_ECM_BLOCK_OTHERS", notice.intent.getAction());
        // the sixth widget the host placed
        assertEquals(6, notice.requestCode);
        assertEquals(0, airplaneSetting());

        Intent yes = new Intent().putExtra(AmWidgetView.EXIT_ECM_RESULT, true);
        // The result for requestCode 7 is ignored, and a false answer for 6 changes nothing. Only
        // a true answer for requestCode 6 sets airplane mode to 1.
        shadowOf(host).callOnActivityResult(notice.requestCode + 1, Activity.RESULT_OK, yes);
        shadowOf(host).callOnActivityResult(notice.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(AmWidgetView.EXIT_ECM_RESULT, false));
        assertEquals(0, airplaneSetting());
        shadowOf(host).callOnActivityResult(notice.requestCode, Activity.RESULT_OK, yes);
        assertEquals(1, airplaneSetting());
    }

    @Test
    public void bluetoothTapEnablesAndDisablesTheAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is turned off before the host starts, so the widget reads off at startup.
        adapter.disable();
        startHost();
        assertFalse(switchOn(BTWidgetView.class));
        assertTrue(usable(BTWidgetView.class));

        tap(BTWidgetView.class);
        assertTrue(adapter.isEnabled());
        assertFalse(usable(BTWidgetView.class));
        // TURNING_ON is an intermediate state and keeps the widget greyed.
        send(bluetoothState(BluetoothAdapter.STATE_TURNING_ON));
        assertFalse(usable(BTWidgetView.class));
        send(bluetoothState(BluetoothAdapter.STATE_ON));
        assertTrue(switchOn(BTWidgetView.class));
        assertTrue(usable(BTWidgetView.class));

        tap(BTWidgetView.class);
        assertFalse(adapter.isEnabled());
        send(bluetoothState(BluetoothAdapter.STATE_OFF));
        assertFalse(switchOn(BTWidgetView.class));
    }

    @Test
    public void bluetoothPausedMidTransitionIsUsableOnResume() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();
        startHost();
        tap(BTWidgetView.class);
        controller.pause();
        // the state broadcast comes while the host is paused, so the widget misses it
        send(bluetoothState(BluetoothAdapter.STATE_ON));
        controller.resume();
        idle();
        assertTrue(switchOn(BTWidgetView.class));
        assertTrue(usable(BTWidgetView.class));
    }

    @Test
    public void bluetoothFollowsAirplaneMode() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();
        setAirplaneMode(true);
        startHost();
        tap(BTWidgetView.class);
        assertFalse(adapter.isEnabled());

        send(airplaneBroadcast(true));
        assertFalse(usable(BTWidgetView.class));
        send(airplaneBroadcast(false));
        assertTrue(usable(BTWidgetView.class));
        send(airplaneBroadcast(true));
        send(bluetoothState(BluetoothAdapter.STATE_OFF));
        assertFalse(usable(BTWidgetView.class));
    }
}
