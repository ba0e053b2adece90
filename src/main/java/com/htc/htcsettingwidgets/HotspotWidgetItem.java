/*
 * Describes the hotspot entry that HotspotParentItem lists: its icon, label and category 200.
 * createWidgetView builds a new HotspotWidgetView on every call.
 */
package com.htc.htcsettingwidgets;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class HotspotWidgetItem implements WidgetItemInterface {
    public WidgetItemProperties getExtraProperties() {
        WidgetItemProperties p = new WidgetItemProperties();
        // Same category as its parent group.
        p.setCategoryId(200);
        return p;
    }
    
    public WidgetViewInterface createWidgetView() {
      return new HotspotWidgetView();
    }

    public int getIconResource() {
        return R.drawable.widget_icon_hotspot;
    }

    public String getName() {
        return "htcsettingwidgets.HotspotWidgetItem";
    }

    public int getTextResource() {
        return R.string.wifi_router_label;
    }
}
