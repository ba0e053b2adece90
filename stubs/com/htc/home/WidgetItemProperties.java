package com.htc.home;

/**
 * Stand-in for the home-screen host's plug-in API (not in this repository): the extra properties
 * of an item, of which the plug-in sets the category.
 */
public class WidgetItemProperties {
    private int mCategoryId;

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public int getCategoryId() {
        return mCategoryId;
    }
}
