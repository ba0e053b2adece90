/*
 * Describes the single airplane-mode widget that AmParentItem lists. The host calls
 * createWidgetView to get an AmWidgetView, and the icon, label and category id here describe the
 * entry.
 */
package com.htc.htcsettingwidgets;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class AmWidgetItem implements WidgetItemInterface {

	@Override
	public WidgetViewInterface createWidgetView() {
		// Each call gives a fresh view instance.
		return new AmWidgetView();
	}

	@Override
	public int getIconResource() {
		return R.drawable.widget_icon_airplane;
	}

	@Override
	public String getName() {
		return "htcairmodewidgets.AmWidgetItem";
	}

	@Override
	public int getTextResource() {
		return R.string.airmode_label_full;
	}

	@Override
	public WidgetItemProperties getExtraProperties() {
		WidgetItemProperties extraProperties = new WidgetItemProperties();
		extraProperties.setCategoryId(200);
		return extraProperties;
	}
}
