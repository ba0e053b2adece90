/*
 * Group entry for the hotspot widget. Like GPSParentItem, it lists one sub-item, here a
 * HotspotWidgetItem, and supplies no view of its own. A selection is logged and reported as not
 * handled.
 */
package com.htc.htcsettingwidgets;

import android.app.Activity;
import android.util.Log;

import com.htc.home.WidgetGroupItemInterface;
import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class HotspotParentItem implements WidgetGroupItemInterface
{
	private static final boolean localLOGV = true;
    public static final String TAG = "Setting Widgets";
	
    public HotspotParentItem()
    {    	
    }
    
    public WidgetItemInterface[] listSubItems()
    {
    	return new WidgetItemInterface[] {new HotspotWidgetItem()};
    }

    public boolean onSelectedAt(int position, Activity activity)
    {
    	// localLOGV is a constant true, so every selection is logged under the shared "Setting
    	// Widgets" tag.
    	if (localLOGV) Log.d(TAG, "onSelectedAt - "+ position);
    	
      return false;
    }

    public WidgetViewInterface createWidgetView()
    {
      return null;
    }

    public int getIconResource()
    {
      return R.drawable.icon;
    }

    public String getName()
    {
      return "htcsettingwidgets.HotspotParentItem";
    }

    public int getTextResource()
    {
      return R.string.wifi_router_label;
    }
    
    public WidgetItemProperties getExtraProperties() {
        WidgetItemProperties p = new WidgetItemProperties();
        // Category 200 is the same value HotspotWidgetItem sets.
        p.setCategoryId(200);
        return p;
    }
    
}
