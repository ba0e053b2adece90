/*
 * Robolectric tests for the mobile-data widget. Each starts with data off and, when needed, sets a
 * system property so the host reports a SIM. Taps toggle TelephonyManager data and announce the
 * change with a MOBILEDATA_MODE broadcast. The tests also trace how data-state, service-state and
 * airplane-mode input greys and releases the widget.
 */
package com.htc.htcsettingwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

public class CellularTest extends HostTestBase {
    /**
     * The widget both sends this action and listens for it.
     */
    private static final String MOBILEDATA_MODE = "android.intent.action.MOBILEDATA_MODE";
    private TelephonyManager telephonyManager;

    @Before
    public void dataOff() {
        telephonyManager = context.getSystemService(TelephonyManager.class);
        telephonyManager.setDataEnabled(false);
    }

    private void startHostWithSim() {
        // Without this operator property the widget counts as having no SIM and stays greyed.
        ShadowSystemProperties.override("gsm.sim.operator.numeric", "310260");
        startHost();
    }

    /**
     * Builds an ANY_DATA_STATE broadcast carrying the state and apnType extras the widget reads.
     */
    private static Intent dataState(String state, String apnType) {
        return new Intent("android.intent.action.ANY_DATA_STATE").putExtra("state", state).putExtra("apnType", apnType);
    }

    @Test
    public void tapTogglesMobileDataAndAnnouncesIt() {
        startHostWithSim();
        assertFalse(switchOn(CellularWidgetView.class));
        assertTrue(usable(CellularWidgetView.class));

        tap(CellularWidgetView.class);
        assertTrue(telephonyManager.isDataEnabled());
        Intent announced = lastBroadcast(MOBILEDATA_MODE);
        assertTrue(announced.getBooleanExtra("state", false));
        // the fifth widget the host placed
        assertEquals("CellularWidget5", announced.getStringExtra("sender"));
        idleFor(2000);
        assertTrue(switchOn(CellularWidgetView.class));

        tap(CellularWidgetView.class);
        assertFalse(telephonyManager.isDataEnabled());
        assertFalse(switchOn(CellularWidgetView.class));
    }

    @Test
    public void withoutSimTheWidgetIsGreyedAndTapsChangeNothing() {
        startHost();
        assertFalse(usable(CellularWidgetView.class));
        tap(CellularWidgetView.class);
        assertFalse(telephonyManager.isDataEnabled());
    }

    @Test
    public void dataStateBroadcastsGreyAndReleaseTheWidget() {
        telephonyManager.setDataEnabled(true);
        startHostWithSim();
        send(dataState("CONNECTING", null));
        assertFalse(usable(CellularWidgetView.class));
        send(dataState("CONNECTED", "default"));
        assertTrue(usable(CellularWidgetView.class));

        send(dataState("CONNECTING", null));
        send(dataState("DISCONNECTED", null));
        assertFalse("out of service it waits for the reset", usable(CellularWidgetView.class));
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(telephonyManager).setServiceState(inService);
        send(dataState("DISCONNECTED", null));
        assertTrue(usable(CellularWidgetView.class));

        send(dataState("CONNECTING", null));
        send(dataState("NOT_A_DATA_STATE", null));
        assertTrue(usable(CellularWidgetView.class));

        send(dataState("CONNECTING", null));
        telephonyManager.setDataEnabled(false);
        send(dataState("CONNECTED", "mms"));
        assertFalse(usable(CellularWidgetView.class));
    }

    @Test
    public void mobileDataOffFromElsewhereShowsOffUnlessInAirplaneMode() {
        telephonyManager.setDataEnabled(true);
        startHostWithSim();
        send(dataState("CONNECTING", null));
        telephonyManager.setDataEnabled(false);

        setAirplaneMode(true);
        send(new Intent(MOBILEDATA_MODE).putExtra("state", false));
        assertTrue(switchOn(CellularWidgetView.class));
        assertFalse(usable(CellularWidgetView.class));

        setAirplaneMode(false);
        send(new Intent(MOBILEDATA_MODE).putExtra("state", false));
        assertFalse(switchOn(CellularWidgetView.class));
        assertTrue(usable(CellularWidgetView.class));
    }
}
