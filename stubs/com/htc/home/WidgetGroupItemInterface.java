package com.htc.home;

import android.app.Activity;

/**
 * Stand-in for the home-screen host's plug-in API (not in this repository): a group entry that
 * the host creates from the plug-in's res/xml/home_widgets and whose sub-items it lists.
 */
public interface WidgetGroupItemInterface extends WidgetItemInterface {
    WidgetItemInterface[] listSubItems();

    boolean onSelectedAt(int index, Activity activity);
}
