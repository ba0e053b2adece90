/*
 * The root entry of the settings widget list, offering exactly one child, a WifiWidgetItem. It
 * reports category 200, the app icon and the wifi label, creates no view of its own and only logs
 * selections.
 */
package com.htc.htcsettingwidgets;

import android.app.Activity;
import android.util.Log;

import com.htc.home.WidgetGroupItemInterface;
import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

/**
 * 
 * This is the root item of Settings widget.
 * 
 *
 */
public class WifiParentItem implements WidgetGroupItemInterface {

    public static final String TAG = "Setting Widgets";
    private static final boolean localLOGV = true;

    /**
     * Builds a new one-element array on each call, holding a fresh child item.
     */
    public WidgetItemInterface[] listSubItems() {
        WidgetItemInterface[] rst = new WidgetItemInterface[1];
        rst[0] = new WifiWidgetItem();
        return rst;
    }

    /**
     * Logs the index because localLOGV is true, then always returns false.
     */
    public boolean onSelectedAt(int index, Activity activity) {
        if (localLOGV) 
            Log.d(TAG, "onSelectedAt - " + index);
        return false;
    }

    /**
     * The group has no view of its own; its child WifiWidgetItem builds one.
     */
    public WidgetViewInterface createWidgetView() {
        return null;
    }

	@Override
	public WidgetItemProperties getExtraProperties() {
		WidgetItemProperties properties = new WidgetItemProperties();
		// settings category
		properties.setCategoryId(200);
		return properties;
	}
    
    public int getIconResource() {
        return R.drawable.icon;
    }

    public String getName() {
        return "htcsettingwidgets.WifiParentItem";
    }

    public int getTextResource() {
        return R.string.wifi_label;
    }

}
