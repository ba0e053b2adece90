package com.htc.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;

/**
 * Stand-in for the home-screen host's plug-in API (not in this repository): what the host calls
 * on a placed widget view.
 */
public interface WidgetViewInterface {
    int getLayoutResource();

    int getSpanX();

    int getSpanY();

    void onLayoutInflated(View viewRoot, int widgetId, Intent intent);

    void onLayoutRemoved();

    void resume();

    void pause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityDestroy();

    void handleMessage(Message msg);
}
