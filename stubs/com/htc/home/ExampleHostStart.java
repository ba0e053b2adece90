package com.htc.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.htcsettingwidgets.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example host under Robolectric, which stands in for the Android device, and prints
 * each placed widget: its label, whether its switch shows on, and whether it is usable.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostStart {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(ExampleHostStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (View layout : host.placed.values()) {
            System.out.println(((TextView) layout.findViewById(R.id.setting_label)).getText()
                    + ": switch " + (switchOn(layout) ? "on" : "off")
                    + ", " + (usable(layout) ? "usable" : "greyed"));
        }
    }

    public static boolean switchOn(View layout) {
        return shadowOf(layout.findViewById(R.id.setting_trigger).getBackground())
                .getCreatedFromResId() == R.drawable.settings_switch_on;
    }

    /** Usable: the press view takes taps and the icon is opaque. */
    public static boolean usable(View layout) {
        return layout.findViewById(R.id.setting_press).getVisibility() == View.VISIBLE
                && ((ImageView) layout.findViewById(R.id.setting_item)).getImageAlpha() == 255;
    }
}
