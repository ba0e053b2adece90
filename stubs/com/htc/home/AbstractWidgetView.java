package com.htc.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

/**
 * Stand-in for the home-screen host's plug-in API (not in this repository): the base of a widget
 * view. The host sets the fields before it calls onLayoutInflated; the hooks do nothing here.
 */
public abstract class AbstractWidgetView implements WidgetViewInterface {
    /** The host's activity, which also takes the widget's long presses. */
    protected Activity mHostActivity;
    /** The context that holds the plug-in's resources. */
    protected Context mResContext;
    /** The host's frame around the widget's layout. */
    protected View mHostView;
    protected int mWidgetId;

    public void onLayoutInflated(View viewRoot, int widgetId, Intent intent) {
    }

    public void onLayoutRemoved() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void clear() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy() {
    }

    public void handleMessage(Message msg) {
    }

    public int getNotifyType() {
        return 0;
    }

    protected void onNotifyWidgetPause(int notifyCause) {
    }

    protected void onLandscape() {
    }

    protected void onPortrait() {
    }
}
