/*
 * Describes the Bluetooth entry as a group item for the widget picker, in the same way as
 * AmParentItem. It offers one child, a BTWidgetItem, and gives its own icon, label and category
 * but no view.
 */
package com.htc.htcsettingwidgets;

import android.app.Activity;
import android.util.Log;

import com.htc.home.WidgetGroupItemInterface;
import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class BTParentItem implements WidgetGroupItemInterface {
    public static final String TAG = "Setting Widgets";
    private static final boolean localLOGV = true;
    
	@Override
	public WidgetItemInterface[] listSubItems() {
		// Always a one-element array, with a new BTWidgetItem built on each call.
		WidgetItemInterface[] sub = new WidgetItemInterface[1];
		sub[0] = new BTWidgetItem();
		return sub;
	}

	@Override
	public boolean onSelectedAt(int index, Activity activity) {
		// Only logs the index and returns false, whatever the index is.
		if (localLOGV) Log.d(TAG, "onSelectedAt - " + index);
		return false;
	}

	@Override
	public WidgetViewInterface createWidgetView() {
		// No view of its own; the child item creates it.
		return null;
	}

	@Override
	public int getIconResource() {
		return R.drawable.icon;
	}

	@Override
	public String getName() {
		return "htcsettingwidgets.BTParentItem";
	}

	@Override
	public int getTextResource() {
		return R.string.bluetooth_label;
	}

	@Override
	public WidgetItemProperties getExtraProperties() {
		WidgetItemProperties extraProperties = new WidgetItemProperties();
		extraProperties.setCategoryId(200);
		return extraProperties;
	}
}
