package com.htc.home;

/**
 * Stand-in for the home-screen host's plug-in API (not in this repository): an item the host
 * lists, with its icon, label, name and properties, that creates the widget view.
 */
public interface WidgetItemInterface {
    WidgetViewInterface createWidgetView();

    int getIconResource();

    String getName();

    int getTextResource();

    WidgetItemProperties getExtraProperties();
}
