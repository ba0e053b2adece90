/*
 * A one-by-one cell toggle that shows whether the GPS provider is enabled and switches location on
 * or off when tapped. onLayoutInflated binds the views, creates AnimHandler and calls resume,
 * which reads the provider state and registers mSettingsObserver for location mode changes; pause
 * and clear undo that registration. A tap flips mSettingOn, dims the icon, hides the press target,
 * starts a frame animation and queues MSG_FORCEUPDATE_STATUS one second later. That message writes
 * the new state through LocationManager and redraws the toggle. Animation frames and state writes
 * all go through AnimHandler, and the animation callbacks only post messages to it.
 */
package com.htc.htcsettingwidgets;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.anim.ImageAnimation;
import com.htc.home.AbstractWidgetView;

public class GPSWidgetView extends AbstractWidgetView implements View.OnClickListener {
    private static String LOG_TAG = "GPSWidgetView";
    private static final boolean localLOGV = true;
    /**
     * Action of the broadcast sent on every forced status update, before the location setting is
     * written.
     */
    public static final String INTENT_TO_CHECK_GPSONE_OBSERVER = "htc.android.intent.action.CHECK_GPSONE_OBSERVER";

    private static final int MSG_UPDATE_UI = 3;

    public int getLayoutResource() {
        return R.layout.setting_widget;
    }

    public int getSpanX() {
        return 1;
    }

    public int getSpanY() {
        return 1;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityDestroy() {
        // Releases the receiver, handler and animator before handing off to the base class.
        clear();
        super.onActivityDestroy();
    }

    public void resume() {
        // Get current GPS state, unless a tap's write is still queued: that write keeps the
        // tapped state and updates the UI itself.
        if (mAnimHandler == null || !mAnimHandler.hasMessages(MSG_FORCEUPDATE_STATUS)) {
            // Needs mLocationManager, which onLayoutInflated assigns before its own call to
            // resume.
            mSettingOn = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Update the UI
            updateToggles();
        }
        if (localLOGV) Log.i(LOG_TAG, "resume+mSettingOn:"+mSettingOn);

        // Set observer
        mPaused = false;

        // With no host activity nothing is registered and bRegistered stays false, so a later
        // resume tries again.
        if (mHostActivity != null) {
            // Registers only once; pause() unregisters.
            if (!bRegistered) {
                // Register to get notifications about the location mode being changed
                mGPSStateFilter = new IntentFilter(LocationManager.MODE_CHANGED_ACTION);
                mResContext.registerReceiver(mSettingsObserver, mGPSStateFilter);
                bRegistered = true;
            }
        }
    }

    /**
     * The body runs once until the next resume. It unregisters the settings observer.
     */
    public void pause() {
        if (!mPaused) {
            if (bRegistered && mResContext != null) {
                mResContext.unregisterReceiver(mSettingsObserver);
                mGPSStateFilter = null;
                bRegistered = false;
            }

            // Drops the animator object; bInAnimation is not touched here.
            stopAnimation();

            mPaused = true;
        }
    }

    /**
     * Nulling mAnimHandler after pause means onClick, setChecked and the animation listener post
     * nothing further, because each of them checks for null.
     */
    public void clear() {
        pause();
        mAnimHandler = null;

        clearAnimation();
    }

    /**
     * Passes the long press to the host activity as if the whole widget layout had been pressed.
     * The cast requires the host activity to implement View.OnLongClickListener. The method
     * returns true only when the press was passed on.
     */
    private boolean emulateLongClickOnLauncher() {
        if (mLauncherView != null && mHostActivity != null)
        {
            ((View.OnLongClickListener)mHostActivity).onLongClick(mLauncherView);
            return true;
        }
        return false;
    }

    /**
     * Rereads the location state on each mode change, and re-enables the control that onClick
     * disabled.
     */
    private final BroadcastReceiver mSettingsObserver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mHostActivity != null) {
                mSettingOn = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                displayState(mSettingOn);
                setEnabled(true);
            }
        }
    };

    @Override
    public void onLayoutInflated(View layoutView, int id, Intent cfgIntent) {
        super.onLayoutInflated(layoutView, id, cfgIntent);

        // cache the drawable of the host view
        mHostView.setDrawingCacheEnabled(true);

        // Kept as the view handed to the host's long-click handler.
        mLauncherView = layoutView;

        // Sender name for this widget instance
        curSender = SENDER + mWidgetId;
        mLocationManager = (LocationManager) mResContext.getSystemService(Context.LOCATION_SERVICE);

        initPanel(layoutView);

        // Get current GPS state
        resume();
    }

    /**
     * A null drawable clears the panel to transparent instead of leaving the old image in place.
     */
    public void setItemImage(Drawable dw){
        if (mSettingPanel != null) {
            if (dw != null) {
                mSettingPanel.setBackgroundDrawable(dw);
            } else {
                mSettingPanel.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public void setLabel(String str) {
        if (mSettingLabel != null) {
            mSettingLabel.setText(str);
        }
    }

    /**
     * setEnabled at the end dereferences mSettingPress and mAnimView, so the layout must contain
     * setting_press and setting_item, or the call throws.
     */
    private void initPanel(View layoutRoot) {
        mDockView = (ImageView) layoutRoot.findViewById(R.id.setting_panel);

        mSettingPanel = (ImageView) layoutRoot.findViewById(R.id.setting_item);

        mSettingLabel = (TextView) layoutRoot.findViewById(R.id.setting_label);

        mSettingPress = layoutRoot.findViewById(R.id.setting_press);

        labelLayout = layoutRoot.findViewById(R.id.label_layout);

        // Label comes from this package's resources
        setLabel(mResContext.getString(R.string.gps_label));

        setItemImage(null);

        mTriggerView = (ImageView) layoutRoot.findViewById(R.id.setting_trigger);

        // mSettingOn still holds its old value here (false on first inflation); resume rereads the
        // real state right after initPanel returns.
        displayState(mSettingOn);

        mSettingPress.setOnClickListener(this);
        mSettingPress.setOnLongClickListener(mOnLongClickListener);

        // The panel image is also the animation surface; entry 0 of mAnimIds is its resting image.
        mAnimView = mSettingPanel;
        mAnimView.setImageDrawable(mResContext.getResources().getDrawable(mAnimIds[0]).mutate());
        mAnimHandler = new AnimHandler();
        // The reset goes through the handler, which also drops any animator and clears
        // bInAnimation.
        mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
        setEnabled(mEnabled);
    }

    protected void onLandscape() {
    }

    protected void onPortrait() {
    }

    @Override
    public void onLayoutRemoved() {
        clear();
        super.onLayoutRemoved();

    }

    /**
     * Only swaps the switch background; the dimmed or pressable look belongs to setEnabled.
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

    protected void onNotifyWidgetPause(int action){
        if (localLOGV) Log.i(LOG_TAG, "onNotifyWidgetPause");
        // clearAnimation sets bInAnimation to false, so any further frame callback stops the
        // animator. mVisible false makes MSG_CREATE_ANIMATION skip until a what==1 message sets it
        // true again.
        clearAnimation();
        mVisible = false;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // mVisible gates MSG_CREATE_ANIMATION; every message is still forwarded to the base class
        // afterwards.
        switch (msg.what)
        {
            // widget resumed
            case 1:
                mVisible = true;
                break;

            // widget paused
            case 2:
                mVisible = false;
                break;
        }

        super.handleMessage(msg);
    }

    private boolean isNetworkEnabled(String providers) {
        // Substring test on a comma-separated provider list, and null counts as off. For example,
        // "gps,network" gives true here and in isGpsEnabled.
        return providers == null ? false : providers.contains(LocationManager.NETWORK_PROVIDER);
    }

    private boolean isGpsEnabled(String providers) {
        return providers == null ? false : providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Hiding the press target blocks further taps until setChecked or the observer re-enables it.
     * The write is delayed 1000 ms, so the 400 ms animation plays first, and while that message is
     * queued resume keeps the tapped state.
     */
    @Override
    public void onClick(View v) {
        if (mHostActivity != null) {
            // Toggle the requested state
            mSettingOn = !mSettingOn;
            setEnabled(false);

            if (mAnimHandler != null) {
                mAnimHandler.sendEmptyMessage(MSG_CREATE_ANIMATION);
            }

            if(mAnimHandler != null) {
                if (localLOGV) Log.i(LOG_TAG, "onClick -- MSG_FORCEUPDATE_STATUS");

                mAnimHandler.sendEmptyMessageDelayed(MSG_FORCEUPDATE_STATUS, 1000);
            }
        }
    }

    /**
     * Stores the raw provider string in the secure setting, then queues the same delayed forced
     * update that onClick does.
     */
    private void setProviders(String providers) {
        if (mHostActivity != null) {
            ContentResolver resolver = mHostActivity.getContentResolver();
            Settings.Secure.putString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, providers);

            if(mAnimHandler != null) mAnimHandler.sendEmptyMessageDelayed(MSG_FORCEUPDATE_STATUS, 1000);
        }
    }

    private void updateToggles() {
        setChecked(mSettingOn);
    }

    /**
     * Final step of resume and of every forced update: it stores the state, redraws the switch,
     * re-enables the control and resets the icon to frame 0 through the handler.
     */
    protected void setChecked(boolean bCheck) {
        mSettingOn = bCheck;

        displayState(mSettingOn);
        setEnabled(true);

        if (mAnimHandler != null) {
            mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
        }
    }

    /**
     * INVISIBLE keeps the press target's space in the layout while making it unreachable by taps.
     * Alpha 0x80 (128 of 255) shows the icon at about half opacity; 0xff is fully opaque.
     */
    protected void setEnabled(boolean bEnable) {
        if (mEnabled != bEnable) {
            mEnabled = bEnable;
        }

        if (bEnable) {
            mSettingPress.setVisibility(View.VISIBLE);
            mAnimView.setAlpha(0xff);
        } else {
            mAnimView.setAlpha(0x80);
            mSettingPress.setVisibility(View.INVISIBLE);
        }
    }

    private void updateUI() {
        mSettingOn = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        displayState(mSettingOn);
        setEnabled(true);
    }

    /**
     * Stops playback but keeps the animator object, unlike stopAnimation. bInAnimation false makes
     * later frame callbacks stop instead of posting.
     */
    private void clearAnimation() {
        bInAnimation = false;

        if (mAnimator != null)  mAnimator.clearAnimation();
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.clearAnimation();
            mAnimator = null;
        }
    }

    /**
     * The frame count is the four entries of mAnimIds. During playback mAnimationListener receives
     * each index and posts its drawable id. Any earlier animator is cleared first.
     */
    public void createAnimation(long duration, boolean bReverse) {
        if (mAnimator != null) {
            mAnimator.clearAnimation();
        }

        mAnimator = new ImageAnimation();

        mAnimator.setFrameCount(mAnimIds.length);

        if (bReverse) {
            mAnimator.setReverse(true);
        }

        mAnimator.setAnimationPlayListener(mAnimationListener);

        mAnimator.startAnimation(duration, true);
    }

    private ImageView mTriggerView;
    private ImageView mSettingPanel;
    private ImageView mDockView;
    /**
     * Alias of mSettingPanel, set in initPanel.
     */
    private ImageView mAnimView;
    private TextView mSettingLabel;
    private View mSettingPress;
    private View labelLayout;

    private View mLauncherView;

    /**
     * True between pause and the next resume, so a second pause does not unregister again.
     */
    private boolean mPaused = false;
    /**
     * The requested or last read GPS state. onClick flips it before the system setting changes.
     */
    private boolean mSettingOn = false;
    private boolean mEnabled = true;

    private IntentFilter   mGPSStateFilter;
    private LocationManager mLocationManager;

    private String curSender;
    /**
     * Prefix for curSender. For widget id 7, curSender becomes "GPSWidgetView7".
     */
    private static final String SENDER = LOG_TAG;
    private boolean bRegistered = false;
    private boolean bInvisible = false;
    private boolean mDelayUpdate = false;


    /* Long Click */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener()
    {
        public boolean onLongClick(View v)
        {
            return emulateLongClickOnLauncher();
        }
    };

    /* Animator */
    public static final int MSG_CREATE_ANIMATION = 0x0101;
    public static final int MSG_UPDATE_ANIMATION = 0x0103;
    public static final int MSG_STOPANDRESET_ANIMATION = 0x0105;
    public static final int MSG_FORCEUPDATE_STATUS = 0x010A;

    private boolean mVisible = true;

    /**
     * Created in initPanel and nulled by clear.
     */
    private Handler mAnimHandler = null;

    private ImageAnimation mAnimator;

    private boolean bInAnimation = false;
    /**
     * Index 0 is the resting image that every reset returns to; all four entries play in sequence
     * on a tap.
     */
    private Integer[] mAnimIds = new Integer[]
    {
            R.drawable.settings_icon_gps_04,
            R.drawable.settings_icon_gps_01,
            R.drawable.settings_icon_gps_02,
            R.drawable.settings_icon_gps_03
    };

    private ImageAnimation.AnimationPlay mAnimationListener = new ImageAnimation.AnimationPlay() {

        public void onAnimationUpdate(int index) {
            if (!bInAnimation) {
                if (mAnimator != null) mAnimator.clearAnimation();

                return;
            }

            // The bounds check keeps the lookup within the four frames; the frame's drawable id
            // travels in arg1.
            if (mAnimHandler != null && (index > -1) && (index < mAnimIds.length)) {
                mAnimHandler.sendMessage(mAnimHandler.obtainMessage(MSG_UPDATE_ANIMATION, mAnimIds[index], 0));
            }
        }

        public void onAnimationStart() {
        }

        // Puts the icon back on frame 0 when playback ends.
        public void onAnimationStop() {
            if (mAnimHandler != null) {
                mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * called initPanel.
     */
    private class AnimHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE_ANIMATION:
                    // Skipped while a run is active or the widget is hidden. bInAnimation is set
                    // before the animator is built, so a second create message drops out here.
                    if (bInAnimation || !mVisible)
                        return;

                    bInAnimation = true;

                    // Create animation
                    createAnimation(400, false);
                    break;

                case MSG_START_ANIMATION:
                    break;

                case MSG_UPDATE_ANIMATION:
                    // An arg1 of 0 carries no drawable and is ignored.
                    if (mAnimView != null && msg.arg1 != 0) {
                        mAnimView.setImageDrawable(mResContext.getResources().getDrawable(msg.arg1).mutate());
                    }
                    break;

                case MSG_STOPANDFILL_ANIMATION:
                    stopAnimation();

                    bInAnimation = false;
                    break;

                case MSG_STOPANDRESET_ANIMATION:
                    stopAnimation();

                    bInAnimation = false;

                    if (mAnimView != null) {
                        mAnimView.setImageDrawable(mResContext.getResources().getDrawable(mAnimIds[0]).mutate());
                    }
                    break;

                // Broadcasts first, then writes, which mSettingsObserver also sees. updateToggles
                // re-enables the control and resets the icon.
                case MSG_FORCEUPDATE_STATUS:
                    {
                        // Ask HtcCdmaFeatureReceiver to check the GPSONE observer
                        Intent intent = new Intent(INTENT_TO_CHECK_GPSONE_OBSERVER);
                        // The explicit component limits delivery to that one receiver class in the
                        // settings package.
                        intent.setClassName("com.android.settings", "com.android.settings.HtcCdmaFeatureReceiver");
                        mResContext.sendBroadcast(intent);

                        mLocationManager.setLocationEnabledForUser(mSettingOn, Process.myUserHandle());
                        updateToggles();
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * These codes are built from the base: 0x100+2 = 0x102 and 0x100+4 = 0x104, between the
     * literal codes 0x0101, 0x0103 and 0x0105 above.
     */
    public static final int MSG_ANIMATION_BASE = 0x100;
    public static final int MSG_START_ANIMATION =  MSG_ANIMATION_BASE+2;
    public static final int MSG_STOPANDFILL_ANIMATION = MSG_ANIMATION_BASE+4;
}
