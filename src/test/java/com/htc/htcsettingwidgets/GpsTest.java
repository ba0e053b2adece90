/*
 * Robolectric tests for the GPS widget. A tap greys it and writes the location setting one second
 * later. A second tap while greyed is ignored. The widget follows setting changes made elsewhere
 * until it is removed from the host.
 */
package com.htc.htcsettingwidgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.LocationManager;
import android.os.Process;
import android.view.View;

import com.htc.home.ExampleHostStart;

import org.junit.Before;
import org.junit.Test;

public class GpsTest extends HostTestBase {
    private LocationManager locationManager;

    @Before
    public void locationOn() {
        locationManager = context.getSystemService(LocationManager.class);
        setLocation(true);
    }

    /**
     * Changes location for the current user, as a change made elsewhere would.
     */
    private void setLocation(boolean on) {
        locationManager.setLocationEnabledForUser(on, Process.myUserHandle());
    }

    private boolean gpsOn() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Test
    public void tapWritesTheLocationASecondLater() {
        startHost();
        assertTrue(switchOn(GPSWidgetView.class));
        assertTrue(usable(GPSWidgetView.class));

        tap(GPSWidgetView.class);
        assertFalse(usable(GPSWidgetView.class));
        // greyed, the widget refuses a second tap before its write
        tap(GPSWidgetView.class);
        // At 999 ms the write has not happened; the extra 1 ms reaches the 1000 ms delay, and GPS
        // turns off.
        idleFor(999);
        assertTrue(gpsOn());
        idleFor(1);
        assertFalse(gpsOn());
        assertFalse(switchOn(GPSWidgetView.class));
        assertTrue(usable(GPSWidgetView.class));

        tap(GPSWidgetView.class);
        idleFor(1000);
        assertTrue(gpsOn());
        assertTrue(switchOn(GPSWidgetView.class));
    }

    @Test
    public void followsChangesMadeElsewhereUntilRemoved() {
        startHost();
        setLocation(false);
        idle();
        assertFalse(switchOn(GPSWidgetView.class));

        // The layout is taken before removal so it can still be read once the widget is gone.
        View gps = layout(GPSWidgetView.class);
        host.remove(widget(GPSWidgetView.class));
        setLocation(true);
        idle();
        assertFalse(ExampleHostStart.switchOn(gps));
    }
}
