/*
 * Describes the location toggle entry that GPSParentItem lists: its icon, label and category 200.
 * createWidgetView builds a new GPSWidgetView on every call.
 */
package com.htc.htcsettingwidgets;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class GPSWidgetItem implements WidgetItemInterface {
    public WidgetItemProperties getExtraProperties() {
        WidgetItemProperties p = new WidgetItemProperties();
        // Same category as the parent group.
        p.setCategoryId(200);
        return p;
    }
    
    public WidgetViewInterface createWidgetView() {
      return new GPSWidgetView();
    }

    public int getIconResource() {
        return R.drawable.widget_icon_gps_on;
    }

    public String getName() {
    	return "htcgpswidgets.GPSWidgetItem";
    }

    public int getTextResource() {
        return R.string.gps_label;
    }
}
