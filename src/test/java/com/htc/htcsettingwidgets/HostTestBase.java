/*
 * Each test calls startHost, which runs HostActivity through its setup lifecycle and drains the
 * main looper. Helpers then find a widget by class in host.placed, send it touches or broadcasts,
 * and drain the looper again. That way handler messages and posted clicks have run before the
 * asserts. idleFor moves the looper clock forward so delayed work becomes due.
 */
package com.htc.htcsettingwidgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.htc.home.AbstractWidgetView;
import com.htc.home.ExampleHostStart;
import com.htc.home.HostActivity;

import java.time.Duration;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the example host and taps, broadcasts and reads its widgets as the device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    /**
     * Robolectric's application context, shared by settings, system services and broadcasts.
     */
    protected final Application context = RuntimeEnvironment.getApplication();
    protected ActivityController<HostActivity> controller;
    protected HostActivity host;

    protected void startHost() {
        // setup() drives the activity through create, start, resume and visible. Calling startHost
        // again replaces controller and host with a new activity.
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        host = controller.get();
        idle();
    }

    protected AbstractWidgetView widget(Class<?> type) {
        // Returns the first placed view of the type, and throws AssertionError when none is
        // placed, for example after removal.
        for (AbstractWidgetView view : host.placed.keySet()) {
            if (type.isInstance(view)) {
                return view;
            }
        }
        throw new AssertionError("not placed: " + type);
    }

    protected View layout(Class<?> type) {
        return host.placed.get(widget(type));
    }

    /** Taps as a finger does: a touch down and up through the host's window at the widget's middle. */
    protected void tap(Class<?> type) {
        View layout = layout(type);
        int[] place = new int[2];
        layout.getLocationInWindow(place);
        // Aims at the middle of the layout: a layout at (10, 20) of size 100 by 50 is tapped at
        // (60, 45). Touches go through the decor view, so a greyed widget with an invisible press
        // view gets no click.
        float x = place[0] + layout.getWidth() / 2f;
        float y = place[1] + layout.getHeight() / 2f;
        View window = host.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The click is posted when the touch ends, so the looper must drain before the tap takes
        // effect.
        idle();
    }

    protected void send(Intent intent) {
        // Broadcasts are delivered on the main looper, so idling runs the registered receivers.
        context.sendBroadcast(intent);
        idle();
    }

    protected boolean switchOn(Class<?> type) {
        return ExampleHostStart.switchOn(layout(type));
    }

    protected boolean usable(Class<?> type) {
        return ExampleHostStart.usable(layout(type));
    }

    protected void setAirplaneMode(boolean on) {
        // Writes the setting only; tests that need the broadcast send airplaneBroadcast
        // themselves.
        Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, on ? 1 : 0);
    }

    protected static Intent airplaneBroadcast(boolean on) {
        return new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on);
    }

    /** The last broadcast sent with this action. */
    protected Intent lastBroadcast(String action) {
        // Keeps the latest match from all recorded broadcasts, or returns null when there is none.
        Intent last = null;
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    protected static void idle() {
        // Runs every task that is due now without moving the clock, so delayed messages stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock by millis and runs each task that becomes due on the way.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
