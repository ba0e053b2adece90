/*
 * A one-by-one home-screen widget that turns the Wi-Fi hotspot on and off through WifiManager and
 * shows its current state. onLayoutInflated finds the views, reads the current AP state and
 * registers a receiver for AP state broadcasts. A tap greys the widget, starts a looping frame
 * animation through AnimHandler, and asks WifiManager to start or stop the soft AP. The next state
 * broadcast then sets the switch image, resets the animation and accepts taps again. mVisible
 * decides whether an animation may start, and pause, resume and clear add or remove the receiver.
 */
package com.htc.htcsettingwidgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.anim.ImageAnimation;
import com.htc.home.AbstractWidgetView;

/*
 * Widget for the Wi-Fi hotspot
 */
public class HotspotWidgetView extends AbstractWidgetView implements View.OnClickListener {
    private String LOG_TAG = "HotspotWidgetView";
    /**
     * The inflated root view; it is passed to the host's long-click listener, so the host sees the
     * whole widget as the pressed view.
     */
    private View mLauncherView;
    private WifiManager mWifiManager;
    private TextView mSettingLabel;
    private ImageView mSettingPanel;
    private View mSettingPress;
    private ImageView mTriggerView;
    /**
     * Last settled hotspot state. onClick reads it to choose between stopping and starting the AP,
     * and it changes only through setChecked.
     */
    private boolean mSettingOn = false;
    /**
     * False while a change is pending; onClick ignores taps until a settled state broadcast calls
     * setEnabled(true).
     */
    private boolean mEnabled = true;
    /**
     * Message 1 sets this and message 2 or onNotifyWidgetPause clears it. While it is false,
     * MSG_CREATE_ANIMATION is dropped, so taps still work but nothing animates.
     */
    private boolean mVisible = true;
    /**
     * Makes repeated resume or pause calls harmless, so the receiver is registered and
     * unregistered at most once each.
     */
    private boolean bRegistered = false;

    /**
     * Built in onLayoutInflated, before resume first registers the receiver with it.
     */
    private IntentFilter mHotspotStateFilter;
    // Forwards long presses on the widget to the launcher
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return emulateLongClickOnLauncher();
        }
    };
    /**
     * Casts the host activity to View.OnLongClickListener, so the host must implement it. Returns
     * false, leaving the long press unhandled, when there is no layout or no host yet.
     */
    private boolean emulateLongClickOnLauncher() {
        boolean handled = false;
        if (mLauncherView != null && mHostActivity != null) {
            ((View.OnLongClickListener) mHostActivity).onLongClick(mLauncherView);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onLayoutInflated(View viewRoot, int widgetId, Intent intent) {
        super.onLayoutInflated(viewRoot, widgetId, intent);
        mHostView.setDrawingCacheEnabled(true);
        mLauncherView = viewRoot;
        mWifiManager = (WifiManager) mHostActivity.getSystemService(Context.WIFI_SERVICE);
        mHotspotStateFilter = new IntentFilter(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        initPanel(viewRoot);
        // Reads the state once so the widget is right before any broadcast arrives. ENABLING or
        // DISABLING leaves it greyed until the receiver sees a settled state.
        handleHotspotStateChanged(mWifiManager.getWifiApState());
        resume();
    }

    /**
     * The null check allows a call before initPanel has found the label.
     */
    public void setLabel(String label) {
        if (mSettingLabel != null) {
            mSettingLabel.setText(label);
        }
    }

    /**
     * mAnimView must be assigned before setEnabled(mEnabled), since setEnabled uses it. The reset
     * message runs on a later looper pass, where it clears bInAnimation and sets the resting image
     * again.
     */
    private void initPanel(View viewRoot) {
        mSettingPanel = (ImageView) viewRoot.findViewById(R.id.setting_item);
        mSettingLabel = (TextView) viewRoot.findViewById(R.id.setting_label);
        mSettingPress = viewRoot.findViewById(R.id.setting_press);
        mTriggerView = (ImageView) viewRoot.findViewById(R.id.setting_trigger);

        setLabel(mResContext.getString(R.string.wifi_router_label));
        displayState(mSettingOn);

        mSettingPress.setOnClickListener(this);
        mSettingPress.setOnLongClickListener(mOnLongClickListener);

        mAnimView = mSettingPanel;
        // mutate() gives this drawable its own state, so the alpha changes from setEnabled don't
        // reach other drawables loaded from the same resource.
        mAnimView.setImageDrawable(mResContext.getResources().getDrawable(mAnimIds[0]).mutate());
        mAnimHandler = new AnimHandler();
        mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
        setEnabled(mEnabled);
    }

    /**
     * Chooses the switch background for on or off. It does nothing until initPanel has found the
     * trigger view.
     */
    private void displayState(boolean bOn) {
        if (mTriggerView != null) {
            if (bOn) {
                mTriggerView.setBackgroundResource(R.drawable.settings_switch_on);
            } else {
                mTriggerView.setBackgroundResource(R.drawable.settings_switch_off);
            }
        }
    }

    public int getNotifyType() {
        return 20;
    }

    /**
     * Stops the animation and marks the widget hidden. Only message 1 in handleMessage marks it
     * visible again.
     */
    protected void onNotifyWidgetPause(int cNotifyCause) {
        Log.i(LOG_TAG, "onNotifyWidgetPause");
        clearAnimation();
        mVisible = false;
    }

    public int getLayoutResource() {
        return R.layout.setting_widget;
    }

    public int getSpanX() {
        return 1;
    }

    public int getSpanY() {
        return 1;
    }

    /**
     * Every message, handled here or not, is passed on to the base class afterwards.
     */
    @Override
    public void handleMessage(Message msg) {
        // 1 marks the widget visible and 2 marks it hidden.
        switch (msg.what) {
        case 1:
            mVisible = true;
            break;
        case 2:
            mVisible = false;
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }

    public void resume() {
        // When there is no mResContext, bRegistered stays false, so a later resume can still
        // register.
        if (!bRegistered && mResContext != null) {
            mResContext.registerReceiver(mHotspotStateReceiver, mHotspotStateFilter);
            bRegistered = true;
        }
    }

    public void pause() {
        if (bRegistered) {
            mResContext.unregisterReceiver(mHotspotStateReceiver);
            bRegistered = false;
        }
    }

    /**
     * mAnimHandler is nulled after the receiver is dropped, so later taps, setChecked calls and
     * animator callbacks post nothing. Messages already queued on the old handler still run.
     */
    public void clear() {
        pause();
        mAnimHandler = null;
        clearAnimation();
    }

    @Override
    public void onLayoutRemoved() {
        Log.d(LOG_TAG, "Widget is removed.");
        clear();
        super.onLayoutRemoved();
    }

    @Override
    public void onClick(View v) {
        if (mEnabled) {
            if (null != mAnimHandler) {
                mAnimHandler.sendEmptyMessage(MSG_CREATE_ANIMATION);
            }
            // Greyed until the hotspot's state broadcast settles it.
            setEnabled(false);
            // The action depends on the last settled state, not on a fresh query.
            if (mSettingOn) {
                mWifiManager.stopSoftAp();
            } else {
                mWifiManager.startTetheredHotspot(null);
            }
        } else {
            Log.v(LOG_TAG, "this control is disabled, please wait state changed");
        }
    }

    /**
     * Also posts a reset, so a settled state always ends the tap animation and restores the
     * resting image.
     */
    protected void setChecked(boolean checked) {
        mSettingOn = checked;
        displayState(mSettingOn);
        if (mAnimHandler != null)
            mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
    }

    /**
     * Needs initPanel to have run, since mSettingPress and mAnimView are used without null checks.
     * A greyed widget is drawn at alpha 128 of 255. Its press view is made invisible so touches
     * don't reach it: no clicks and no long presses.
     */
    protected void setEnabled(boolean on) {
        mEnabled = on;
        if (on) {
            mSettingPress.setVisibility(View.VISIBLE);
            mAnimView.setAlpha(255);
        } else {
            mAnimView.setAlpha(128);
            mSettingPress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clearing the flag also makes onAnimationUpdate stop any animator that is still running. The
     * image is not reset here.
     */
    private void clearAnimation() {
        bInAnimation = false;
        if (mAnimator != null) {
            mAnimator.clearAnimation();
        }
    }

    private BroadcastReceiver mHotspotStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which falls to the default case and is ignored.
            handleHotspotStateChanged(intent.getIntExtra("wifi_state", -1));
        }
    };

    /**
     * ENABLING and DISABLING grey the widget. ENABLED settles it on. DISABLED and FAILED both
     * settle it off, so a failed start shows off and accepts taps again.
     */
    private void handleHotspotStateChanged(int state) {
        Log.d(LOG_TAG, "Received hotspot state changed to " + state);
        switch (state) {
        case WifiManager.WIFI_AP_STATE_ENABLING:
        case WifiManager.WIFI_AP_STATE_DISABLING:
            setEnabled(false);
            break;
        case WifiManager.WIFI_AP_STATE_ENABLED:
            setChecked(true);
            setEnabled(true);
            break;
        case WifiManager.WIFI_AP_STATE_DISABLED:
        case WifiManager.WIFI_AP_STATE_FAILED:
            setChecked(false);
            setEnabled(true);
            break;
        default:
            break;
        }
    }

    //animation
    public static final int MSG_ANIMATION_BASE = 0x100;
    /**
     * These become 0x101, 0x103 and 0x105. Only AnimHandler handles them, and they are separate
     * from messages 1 and 2 in the widget's own handleMessage.
     */
    public static final int MSG_CREATE_ANIMATION = MSG_ANIMATION_BASE + 1;
    public static final int MSG_UPDATE_ANIMATION = MSG_ANIMATION_BASE + 3;
    public static final int MSG_STOPANDRESET_ANIMATION = MSG_ANIMATION_BASE + 5;

    /**
     * The same ImageView as mSettingPanel, so setEnabled's alpha also dims the animation frames.
     */
    private ImageView mAnimView;
    /**
     * Replaced on each createAnimation; clearAnimation stops the current one.
     */
    private ImageAnimation mAnimator;
    /**
     * True from MSG_CREATE_ANIMATION until a reset or clearAnimation. It blocks a second animation
     * on a repeat tap, and onAnimationUpdate checks it on every frame.
     */
    private boolean bInAnimation = false;
    /**
     * Null after clear(); every user checks for null before posting.
     */
    private Handler mAnimHandler;

    /**
     * Entry 0 is the resting image that MSG_STOPANDRESET_ANIMATION and initPanel restore.
     */
    private Integer[] mAnimIds = {
        R.drawable.settings_icon_wifirouter_03,
        R.drawable.settings_icon_wifirouter_01,
        R.drawable.settings_icon_wifirouter_02,
    };
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * ran initPanel. Frame updates and resets from the animator listener are posted here, so image
     * changes happen on that looper whichever thread calls the listener.
     */
    private class AnimHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE_ANIMATION:
                    // An animation already running or a hidden widget makes a create request a
                    // no-op.
                    if (bInAnimation || !mVisible)
                        return;
                    bInAnimation = true;
                    createAnimation(800);
                    break;
                case MSG_UPDATE_ANIMATION:
                    // arg1 carries the drawable resource id from onAnimationUpdate; 0 is skipped.
                    if (mAnimView != null && msg.arg1 != 0) {
                        mAnimView.setImageDrawable(mResContext.getResources().getDrawable(msg.arg1).mutate());
                    }
                    break;
                case MSG_STOPANDRESET_ANIMATION:
                    bInAnimation = false;
                    if (mAnimView != null) {
                        mAnimView.setImageDrawable(mResContext.getResources().getDrawable(mAnimIds[0]).mutate());
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Any earlier animator is stopped first, so only one drives the image. The frame count equals
     * mAnimIds.length, which is 3, and onAnimationUpdate uses each frame index to pick an entry of
     * mAnimIds.
     */
    private void createAnimation(long duration) {
        if (mAnimator != null) {
            mAnimator.clearAnimation();
        }
        mAnimator = new ImageAnimation();
        mAnimator.setFrameCount(mAnimIds.length);
        mAnimator.setAnimationPlayListener(mAnimationListener);
        // Repeats until a state broadcast resets it.
        mAnimator.startAnimation(duration, true);
    }

    private ImageAnimation.AnimationPlay mAnimationListener = new ImageAnimation.AnimationPlay() {
        public void onAnimationStart() {
        }

        // When the animator ends by itself, the resting image is restored through the handler.
        public void onAnimationStop() {
            if (mAnimHandler != null) {
                mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
            }
        }

        public void onAnimationUpdate(int frameId) {
            // A reset clears bInAnimation; the running animator is then stopped at its next frame.
            if (!bInAnimation) {
                if (mAnimator != null)
                    mAnimator.clearAnimation();
                return;
            }
            // Frame ids outside 0 to 2 are ignored. For example, frameId 1 posts
            // MSG_UPDATE_ANIMATION with arg1 set to settings_icon_wifirouter_01.
            if (mAnimHandler != null && frameId > -1 && frameId < mAnimIds.length)
                mAnimHandler.sendMessage(mAnimHandler.obtainMessage(MSG_UPDATE_ANIMATION, mAnimIds[frameId], 0));
        }
    };
}
