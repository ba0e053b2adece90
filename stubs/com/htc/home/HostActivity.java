package com.htc.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Example home-screen host, a stand-in for the real host that loads the plug-in: it reads the
 * plug-in's res/xml/home_widgets, creates each group item, places the widget view of its one
 * sub-item, and forwards its life, results, visibility messages and notify to the placed views.
 */
public class HostActivity extends Activity implements View.OnLongClickListener {
    public final List<WidgetGroupItemInterface> groups = new ArrayList<>();
    /** Each placed view with the layout inflated for it. */
    public final Map<AbstractWidgetView, View> placed = new LinkedHashMap<>();
    /** The layout of the widget last long-pressed. */
    public View longPressed;
    private GridLayout mScreen;
    private int mLastWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows of four 80 dp widgets, which fit the width of the default 320 dp screen.
        mScreen = new GridLayout(this);
        mScreen.setColumnCount(4);
        setContentView(mScreen);
        try {
            XmlResourceParser parser = getResources().getXml(
                    getResources().getIdentifier("home_widgets", "xml", getPackageName()));
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = event == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "class") : null;
                if (name != null) {
                    groups.add((WidgetGroupItemInterface) Class.forName(name).getDeclaredConstructor().newInstance());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read the plug-in's home_widgets", e);
        }
        // Placed once the host runs, as a home screen binds its widgets; a placed view resumes
        // itself.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (WidgetGroupItemInterface group : groups) {
                place((AbstractWidgetView) group.listSubItems()[0].createWidgetView());
            }
        });
    }

    public void place(AbstractWidgetView view) {
        FrameLayout frame = new FrameLayout(this);
        View layout = LayoutInflater.from(this).inflate(view.getLayoutResource(), frame, false);
        frame.addView(layout);
        mScreen.addView(frame);
        view.mHostActivity = this;
        view.mResContext = this;
        view.mHostView = frame;
        view.mWidgetId = ++mLastWidgetId;
        placed.put(view, layout);
        view.onLayoutInflated(layout, view.mWidgetId, getIntent());
    }

    public void remove(AbstractWidgetView view) {
        view.onLayoutRemoved();
        mScreen.removeView(view.mHostView);
        placed.remove(view);
    }

    /** Tells the views that they are shown (1) or hidden (2). */
    public void sendWidgetMessage(int what) {
        for (AbstractWidgetView view : placed.keySet()) {
            view.handleMessage(Message.obtain(null, what));
        }
    }

    public void notifyWidgetPause(int cause) {
        for (AbstractWidgetView view : placed.keySet()) {
            view.onNotifyWidgetPause(cause);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        longPressed = v;
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (AbstractWidgetView view : placed.keySet()) {
            view.resume();
        }
    }

    @Override
    protected void onPause() {
        for (AbstractWidgetView view : placed.keySet()) {
            view.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (AbstractWidgetView view : placed.keySet()) {
            view.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AbstractWidgetView view : placed.keySet()) {
            view.onActivityResult(requestCode, resultCode, data);
        }
    }
}
