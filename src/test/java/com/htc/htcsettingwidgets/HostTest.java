/*
 * Robolectric tests of the example host as a whole. They check the group and item metadata and the
 * label each placed widget shows, and that long presses reach the host. They also check that
 * pausing, resuming and removing drop and restore broadcast receivers. Finally they cover how
 * visibility messages and notify-pause gate the tap animation, and the enable and disable
 * animations in SettingUtil.
 */
package com.htc.htcsettingwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.home.WidgetGroupItemInterface;
import com.htc.home.WidgetItemInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HostTest extends HostTestBase {

    @Test
    public void placesTheSixWidgetsOfHomeWidgets() {
        startHost();
        List<Class<?>> groups = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (WidgetGroupItemInterface group : host.groups) {
            groups.add(group.getClass());
            WidgetItemInterface[] subItems = group.listSubItems();
            assertEquals(1, subItems.length);
            WidgetItemInterface item = subItems[0];
            assertEquals(200, item.getExtraProperties().getCategoryId());
            items.add(item.getName() + " " + context.getResources().getResourceEntryName(item.getIconResource())
                    + " " + context.getString(item.getTextResource()));
        }
        assertEquals(Arrays.asList(WifiParentItem.class, BTParentItem.class, GPSParentItem.class,
                HotspotParentItem.class, CellularParentItem.class, AmParentItem.class), groups);
        assertEquals(Arrays.asList("htcsettingwidgets.WifiWidgetItem widget_icon_wireless Wi-Fi",
                "htcbtwidgets.BTWidgetItem widget_icon_bluetooth_on Bluetooth",
                "htcgpswidgets.GPSWidgetItem widget_icon_gps_on GPS",
                "htcsettingwidgets.HotspotWidgetItem widget_icon_hotspot Hotspot",
                "htcsettingwidgets.CellularWidgetItem widget_icon_mobile_network Mobile network",
                "htcairmodewidgets.AmWidgetItem widget_icon_airplane Airplane mode"), items);

        List<String> labels = new ArrayList<>();
        for (View layout : host.placed.values()) {
            labels.add(((TextView) layout.findViewById(R.id.setting_label)).getText().toString());
        }
        assertEquals(Arrays.asList("Wi-Fi", "Bluetooth", "GPS", "Hotspot", "Mobile", "Airplane"), labels);
    }

    @Test
    public void longPressOnEachWidgetReachesTheHost() {
        startHost();
        for (View layout : host.placed.values()) {
            layout.findViewById(R.id.setting_press).performLongClick();
            assertSame(layout, host.longPressed);
        }
    }

    @Test
    public void pauseResumeAndRemovalUnregisterAndRegisterTheReceivers() {
        context.getSystemService(WifiManager.class).setWifiEnabled(false);
        startHost();
        controller.pause();
        send(wifiState(WifiManager.WIFI_STATE_ENABLED));
        assertFalse(switchOn(WifiWidgetView.class));

        controller.resume();
        send(wifiState(WifiManager.WIFI_STATE_ENABLED));
        assertTrue(switchOn(WifiWidgetView.class));

        View wifi = layout(WifiWidgetView.class);
        host.remove(widget(WifiWidgetView.class));
        send(wifiState(WifiManager.WIFI_STATE_DISABLED));
        assertTrue(com.htc.home.ExampleHostStart.switchOn(wifi));
    }

    @Test
    public void visibilityAndNotifyPauseGateTheAnimation() {
        startHost();
        host.sendWidgetMessage(2);
        tap(GPSWidgetView.class);
        idleFor(150);
        assertEquals(R.drawable.settings_icon_gps_04, icon(GPSWidgetView.class));
        idleFor(1000);

        host.sendWidgetMessage(1);
        tap(GPSWidgetView.class);
        idleFor(150);
        assertEquals(R.drawable.settings_icon_gps_01, icon(GPSWidgetView.class));

        host.notifyWidgetPause(0);
        idleFor(150);
        assertEquals(R.drawable.settings_icon_gps_04, icon(GPSWidgetView.class));
    }

    @Test
    public void settingUtilStartsTheAnimationsOfResAnim() {
        View view = new View(context);
        SettingUtil.clearAnimation();
        SettingUtil.startEnableAnimation(true, view);
        assertNull(view.getAnimation());

        SettingUtil.initEnableAnimation(context);
        SettingUtil.startEnableAnimation(true, view);
        Animation enable = view.getAnimation();
        assertEquals(1f, alphaAtEnd(enable), 0f);
        SettingUtil.startEnableAnimation(false, view);
        assertNotSame(enable, view.getAnimation());
        assertEquals(0f, alphaAtEnd(view.getAnimation()), 0f);
    }

    /**
     * Samples the animation at its full duration from start time 0 to read its final alpha.
     */
    private static float alphaAtEnd(Animation animation) {
        Transformation transformation = new Transformation();
        animation.setStartTime(0);
        animation.getTransformation(animation.getDuration(), transformation);
        return transformation.getAlpha();
    }

    /**
     * Reads the resource id that the widget's current setting_item drawable was created from.
     */
    private int icon(Class<?> type) {
        return shadowOf(((ImageView) layout(type).findViewById(R.id.setting_item)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Also used by WifiHotspotTest through a static import.
     */
    static Intent wifiState(int state) {
        return new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state);
    }
}
