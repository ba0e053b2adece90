/*
 * Describes the mobile-network widget entry to the host. Each createWidgetView call builds a new
 * CellularWidgetView. It has the same label and category id 200 as CellularParentItem, but its own
 * icon and name.
 */
package com.htc.htcsettingwidgets;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class CellularWidgetItem implements WidgetItemInterface {
      

    public WidgetViewInterface createWidgetView() {    	
    	return new CellularWidgetView(); 
	} 	
	   

    
    public int getIconResource() {
        return R.drawable.widget_icon_mobile_network;
    }

    public String getName() {
        return "htcsettingwidgets.CellularWidgetItem";
    }

    public int getTextResource() {
        return R.string.mobile_label_full;
    }
    

	@Override
	public WidgetItemProperties getExtraProperties() {
		WidgetItemProperties props = new WidgetItemProperties();
		props.setCategoryId(200); 	

    	return props;

	}
	
 
}
