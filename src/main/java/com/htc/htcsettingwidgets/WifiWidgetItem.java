/*
 * The leaf item under WifiParentItem: each createWidgetView call builds a new WifiWidgetView. It
 * shares the parent's category 200 and wifi label but shows the wireless icon.
 */
package com.htc.htcsettingwidgets;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class WifiWidgetItem implements WidgetItemInterface{

    public WidgetViewInterface createWidgetView() {
        return new WifiWidgetView();
    }

	@Override
	public WidgetItemProperties getExtraProperties() {
		WidgetItemProperties properties = new WidgetItemProperties();
		// settings category
		properties.setCategoryId(200);
		return properties;
	}
    
    public int getIconResource() {
        return R.drawable.widget_icon_wireless;
    }

    public String getName() {
        return "htcsettingwidgets.WifiWidgetItem";
    }

    public int getTextResource() {
        return R.string.wifi_label;
    }
}
