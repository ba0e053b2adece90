/*
 * Describes the Bluetooth widget that BTParentItem lists. createWidgetView hands the host a new
 * BTWidgetView, while the label and category id 200 match the parent's.
 */
package com.htc.htcsettingwidgets;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class BTWidgetItem implements WidgetItemInterface {

	@Override
	public WidgetViewInterface createWidgetView() {
		// A fresh view instance is made on each call.
		return new BTWidgetView();
	}

	@Override
	public int getIconResource() {
		return R.drawable.widget_icon_bluetooth_on;
	}

	@Override
	public String getName() {
		return "htcbtwidgets.BTWidgetItem";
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
