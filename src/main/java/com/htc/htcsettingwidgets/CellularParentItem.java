/*
 * Describes a widget group entry for mobile-network settings that has no view of its own.
 * listSubItems builds a new CellularWidgetItem on each call, and createWidgetView returns null.
 * Selecting an entry only logs its index and returns false. Icon, label and category id 200 are
 * supplied for the host.
 */
package com.htc.htcsettingwidgets;

import android.app.Activity;
import android.util.Log;

import com.htc.home.WidgetGroupItemInterface;
import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class CellularParentItem implements WidgetGroupItemInterface {
	
    public final static String TAG = "Setting Widgets";
    
    private static final boolean localLOGV = true;

    public WidgetItemInterface[] listSubItems() {
        WidgetItemInterface[] cellularItems = new WidgetItemInterface[] {
            new CellularWidgetItem()
        };
        return cellularItems;
    }

    /**
     * Returns false for every index and does nothing beyond the log line.
     */
    public boolean onSelectedAt(int index, Activity activityHolder) {
        if(localLOGV) Log.d(TAG, "onSelectedAt - " + index);
        return false;
    }

	public WidgetViewInterface createWidgetView() {
		return null;
		
	}

	public int getIconResource() {
		return R.drawable.icon;
	
	}

	public String getName() {
		return "htcsettingwidgets.CellularParentItem";
		
	}

	public int getTextResource() {
		return R.string.mobile_label_full;
	
	}
	
	public WidgetItemProperties getExtraProperties() {
		WidgetItemProperties props = new WidgetItemProperties();
		props.setCategoryId(200); 	

    	return props;
	}

}
