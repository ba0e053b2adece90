/*
 * Implements a one-cell home-screen widget that switches the Bluetooth adapter on or off and shows
 * its current state. A tap goes through onClick to setBTEnabled, which disables the control, asks
 * the adapter to switch and starts a frame animation. The adapter-state and airplane-mode
 * broadcasts caught by mBTStateReceiver then call setChecked and setEnabled to show the final
 * state and accept taps again. resume gets the adapter and registers the receiver, and pause
 * unregisters it and drops the adapter, so the two must alternate. setEnabled uses views bound in
 * initPanel, so the layout must be inflated before resume runs.
 */
package com.htc.htcsettingwidgets;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.anim.ImageAnimation;
import com.htc.home.AbstractWidgetView;

public class BTWidgetView extends AbstractWidgetView implements View.OnClickListener {

    private String LOG_TAG = "Bluetooth widget";

    /**
     * Guards pause so that a second call without a resume in between skips the unregister; the
     * animation is stopped either way.
     */
    private boolean mPaused = false;

    /**
     * Tracks whether mBTStateReceiver is registered with mResContext, so resume registers it at
     * most once and pause only unregisters what was registered.
     */
    private boolean bRegistered = false;

    /**
     * Last known on/off state of the adapter; onClick asks for the opposite of it, and it changes
     * only in resume and setChecked.
     */
    private boolean mSettingOn = false;

    /**
     * Whether taps are acted on; cleared while the adapter is switching, while airplane mode is
     * on, or when no adapter or filter could be set up.
     */
    private boolean mEnabled = true;

    private boolean mDelayUpdate = false;

    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothDevice mBluetoothDevice;

    private IntentFilter mIntentFilter;

    private View mSettingPress;

    private View labelLayout;

    private ImageView mTriggerView;

    private ImageView mDockView;

    private ImageView mSettingPanel;
    
    private TextView mSettingLabel;

    private Handler mAnimHandler;

    private View mLauncherView;

    /**
     * Visibility as reported by the host through handleMessage and onNotifyWidgetPause.
     */
    private boolean mVisible = true;
    
	/**
	 * initPanel looks up the setting_panel, setting_item, setting_label, setting_press,
	 * label_layout and setting_trigger ids in this layout.
	 */
	public int getLayoutResource() {
		return R.layout.setting_widget;
	} 

    /**
     * The widget takes one cell in each direction.
     */
    public int getSpanX() {
        return 1;
    }

    public int getSpanY() {
        return 1;
    }

    /**
     * Shows an alert on the host activity using strings from the widget's resource context; the
     * positive button starts the component named in the intent, and the negative button only
     * closes the dialog.
     */
    private void showDialog() {
        new AlertDialog.Builder(mHostActivity).setTitle(mResContext.getResources()
                .getString(R.string.bt_dlg_title)).setMessage(mResContext.getResources().getString(R.string.bt_dlg_messga))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(mResContext.getResources().getString(R.string.bt_dlg_pos_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent();
                                intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                                mHostActivity.startActivity(intent);
                            }
                        })
                .setNegativeButton(mResContext.getResources().getString(R.string.bt_dlg_neg_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Gets the adapter again if pause dropped it, reads its current state and registers the
     * receiver once. With no adapter the control is shown off and disabled. The closing setChecked
     * also posts an animation reset through the handler.
     */
    public void resume() {
        if (mBluetoothAdapter == null) {
            mEnabled = initBluetoothAPI();
        }

        if (mBluetoothAdapter != null) {
            mSettingOn = mBluetoothAdapter.isEnabled();
            // Shows the flag set above, as a state broadcast missed while paused can't.
            setEnabled(mEnabled);
            
            // Registration needs the filter built in initBluetoothAPI. pause clears the filter but
            // also nulls the adapter, so the next resume rebuilds both before it gets here.
            if (!bRegistered && mResContext != null && mIntentFilter != null) {
                mResContext.registerReceiver(mBTStateReceiver, mIntentFilter);
                bRegistered = true;
            } else {
                Log.v(LOG_TAG, "register Bluetooth state receiver failed");
            }
        } else {
            // BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth, so
            // the switch is shown off and cannot be tapped.
            mSettingOn = false;
            setEnabled(false);
        }
        setChecked(mSettingOn);
        mPaused = false;
    }

    /**
     * Releases the receiver and the adapter so state broadcasts stop arriving while the widget is
     * paused.
     */
    public void pause() {
        if (!mPaused) {
            mPaused = true;
            if (bRegistered) {
                if (mResContext != null && mBTStateReceiver != null) {
                    mResContext.unregisterReceiver(mBTStateReceiver);
                    bRegistered = false;
                    mIntentFilter = null;
                }
            }

            // Forces the next resume through initBluetoothAPI, which also rebuilds mIntentFilter.
            mBluetoothAdapter = null;
        }

        // Runs even when already paused, so an animation started after the first pause is still
        // stopped.
        stopAnimation();
    }

    /**
     * Final teardown; once mAnimHandler is null, setChecked, setBTEnabled and the animation
     * listener stop posting messages.
     */
    public void clear() {
        pause();
        mAnimHandler = null;
        clearAnimation();
    }

    /**
     * Order matters: initPanel binds the views before resume calls setEnabled and setChecked on
     * them.
     */
    public void onLayoutInflated(View layout, int instanceId, Intent launchIntent) {
        super.onLayoutInflated(layout, instanceId, launchIntent);
        
        mHostView.setDrawingCacheEnabled(true);
        mLauncherView = layout;
        initPanel(layout);
        resume();
    }

    /**
     * Passes a long press on the button to the host activity, cast to a long-click listener, as a
     * long click on the whole widget layout, because mSettingPress takes the touches. Returns
     * false, leaving the event unhandled, until both the layout and the host are known.
     */
    private boolean emulateLongClickOnLauncher(){
    	boolean bHandled = false;
    	if(null != mLauncherView && null !=  mHostActivity){
    		((View.OnLongClickListener)mHostActivity).onLongClick(mLauncherView);
    		bHandled = true;
    	}
    	return bHandled;
    }
    
    /**
     * Returns true when an adapter is available and the filter for adapter-state and airplane-mode
     * broadcasts is built; resume stores the result in mEnabled. If an adapter is already held it
     * returns true without rebuilding the filter.
     */
    private boolean initBluetoothAPI() {
        boolean bSuccess = false;

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Log.v(LOG_TAG, "initBluetoothAPI failed");
            } else {
                mIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                if (mIntentFilter != null) {
                	mIntentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                    bSuccess = true;
                } else {
                    Log.v(LOG_TAG, "initBluetoothAPI failed");
                }
            }
        } else {
            bSuccess = true;
        }

        return bSuccess;
    }

    /**
     * Ignores a null drawable and calls made before initPanel.
     */
    public void setItemImage(Drawable dw) {
        if (mSettingPanel != null && dw != null) {
			mSettingPanel.setBackgroundDrawable(dw);
        }
    }

    public void setLabel(String str) {
        if (mSettingLabel != null) {
            mSettingLabel.setText(str);
        }
    }
    
    /**
     * Binds views and listeners, shows frame 0, then posts a reset that replaces it with the still
     * icon mAnimIds[2].
     */
    private void initPanel(View view) {
        mDockView = (ImageView) view.findViewById(R.id.setting_panel);
        mSettingPanel = (ImageView) view.findViewById(R.id.setting_item);
        mSettingLabel = (TextView) view.findViewById(R.id.setting_label);
        mSettingPress = view.findViewById(R.id.setting_press);
        labelLayout =  view.findViewById(R.id.label_layout);
        mTriggerView = (ImageView) view.findViewById(R.id.setting_trigger);
        setLabel(mResContext.getString(R.string.bluetooth_label));
        displayState(mSettingOn);
        mSettingPress.setOnClickListener(this);
        mSettingPress.setOnLongClickListener(mOnLongClickListener);
        
        // Animation frames are drawn into the setting_item image, the same view that setItemImage
        // styles and that setEnabled dims.
        mAnimView = mSettingPanel;
        mAnimView.setImageDrawable(mResContext.getResources().getDrawable(mAnimIds[0]).mutate());

        // The handler is created only here, so setChecked calls made before inflation skip the
        // reset.
        mAnimHandler = new AnimHandler();
        mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
        setEnabled(mEnabled);
    }

    protected void onLandscape() {
    }

    protected void onPortrait() {
    }

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return emulateLongClickOnLauncher();
            }
        };

    /**
     * Only the switch indicator shows on/off; the icon image is left to the animation code.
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
     * Marks the animation inactive and clears the animator but keeps mAnimator, so a later
     * createAnimation replaces it.
     */
    protected void onNotifyWidgetPause(int notifyCause) {
    	Log.i(LOG_TAG, "onNotifyWidgetPause");
    	clearAnimation();
    	mVisible = false;
    }

    // Host messages: 1 = widget became visible, 2 = widget became invisible
    public void handleMessage(Message msg){
    	
    	switch(msg.what) {
    	case 1:
    		mVisible = true;
    		break;
    	case 2:
    		mVisible = false;
    		break;
    	}
    	
    	// Every message reaches the base class after visibility is recorded.
    	super.handleMessage(msg);
    }
    
    /**
     * Tears down the receiver, the adapter and the animation before the base class handles the
     * removal.
     */
    public void onLayoutRemoved() {
    	Log.d(LOG_TAG, "Widget is removed.");
        clear();
        super.onLayoutRemoved();
    }

    private boolean mClicked = false;

    /**
     * Ignored while disabled or while airplane mode is stored as on, so a tap during a switch or
     * in airplane mode sends no second request. mSettingOn still holds the old state here and only
     * changes when the state broadcast arrives.
     */
    public void onClick(View v) {

        if (mEnabled && !SettingUtil.getPersistedAirplaneModeEnabled(mResContext)) {
            setBTEnabled(!mSettingOn);
            mClicked = true;
        } else {
            Log.v(LOG_TAG, "this control is disabled, please wait state changed");
        }
    }

    /**
     * Disables the control before asking the adapter to switch; the receiver enables it again on
     * STATE_ON or STATE_OFF. If enable() or disable() returns false, the control is enabled again
     * here and no animation starts. Example: with Bluetooth off, a tap calls enable(); on success
     * MSG_CREATE_ANIMATION plays the frames until STATE_ON arrives and setChecked resets the icon.
     * Nothing happens while the adapter is null.
     */
    private void setBTEnabled(boolean enable) {
        boolean bSend = true;

        if (mBluetoothAdapter != null) {
            setEnabled(false);
            if (enable) {
                if (mBluetoothAdapter.enable()) {
                } else {
                    bSend = false;
                    setEnabled(true);
                    Log.v(LOG_TAG, enable ? "can not enable BT" : "can not stop BT");
                }
            } else {
                if (mBluetoothAdapter.disable()) {
                } else {
                    bSend = false;
                    setEnabled(true);
                    Log.v(LOG_TAG, enable ? "can not enable BT" : "can not stop BT");
                }
            }

            if (bSend && mAnimHandler != null) {
                mAnimHandler.sendEmptyMessage(MSG_CREATE_ANIMATION);
            }
        }
    }

    /**
     * Stores and shows the new state, then posts a reset that stops any running animation and
     * restores the still icon.
     */
    protected void setChecked(boolean bCheck) {
        mSettingOn = bCheck;
        displayState(mSettingOn);
        if (mAnimHandler != null) {
            mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
        }
    }

    /**
     * Enabled shows the press target and draws the icon at full alpha 255; disabled draws the icon
     * at 128, half strength, and hides the press target so taps reach nothing. The views are
     * refreshed even when the flag does not change.
     */
    protected void setEnabled(boolean bEnable) {
        if (mEnabled != bEnable) {
            mEnabled = bEnable;
        }

        if (bEnable) {
            mSettingPress.setVisibility(View.VISIBLE);
            mAnimView.setAlpha(255);
        } else {
            mAnimView.setAlpha(128);
            mSettingPress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws the switch and the enabled look from the stored fields without changing them.
     */
    private void updateUI() {
        displayState(mSettingOn);
        setEnabled(mEnabled);
    }

    /**
     * Airplane-mode broadcasts change only whether taps are accepted, while adapter broadcasts
     * change the shown state as well. Transitional states disable the control and STATE_ON enables
     * it. STATE_OFF enables it only when airplane mode is not stored as on, so the control stays
     * disabled when Bluetooth went off under airplane mode.
     */
    private BroadcastReceiver mBTStateReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)){
                	// The airplane-mode extra is read as a boolean and taken as off when absent.
                	boolean bAirModeOn = intent.getBooleanExtra("state", false);
                	if (!mEnabled && !bAirModeOn) {
                        setEnabled(true);
                    } else if (mEnabled && bAirModeOn) {
                        setEnabled(false);
                    }
                } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int prev_state = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                    int cur_state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    Log.e(LOG_TAG, "###### prev_state=" + prev_state + ", cur_state=" + cur_state);
                    // -1 is the default for a missing extra; such broadcasts change nothing.
                    if (cur_state != -1) {
                        if (cur_state == BluetoothAdapter.STATE_ON) {
                            setChecked(true);
                            setEnabled(true);
                        } else if (cur_state == BluetoothAdapter.STATE_TURNING_ON
                                || cur_state == BluetoothAdapter.STATE_TURNING_OFF) {
                            setEnabled(false);
                        } else if (cur_state == BluetoothAdapter.STATE_OFF) {
                            setChecked(false);
                            if (!SettingUtil.getPersistedAirplaneModeEnabled(mResContext))
                                setEnabled(true);
                        }
                    }
                }
            }
        };

    /**
     * True from MSG_CREATE_ANIMATION until a stop or reset message or clearAnimation. It blocks a
     * second animation and makes onAnimationUpdate cancel frames that arrive after a stop.
     */
    private boolean bInAnimation = false;

    private ImageView mAnimView;

    /**
     * Bound to the looper of the thread that created it in initPanel, so view changes caused by
     * animator callbacks are made through its messages.
     */
    private class AnimHandler extends Handler {
        public AnimHandler() {
            super();
        }

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_STOPANDFILL_ANIMATION: {
                    stopAnimation();
                    bInAnimation = false;
                }
                    break;

                case MSG_STOPANDRESET_ANIMATION: {
                    stopAnimation();
                    bInAnimation = false;
                    if (mAnimView != null) {
                        mAnimView.setImageDrawable(mResContext.getResources()
                                .getDrawable(mAnimIds[2]).mutate());
                    }
                }
                    break;

                case MSG_START_ANIMATION: {
                }
                    break;

                // arg1 carries a drawable resource id from mAnimIds; 0 means no frame.
                case MSG_UPDATE_ANIMATION: {
                    if (mAnimView != null && msg.arg1 != 0) {
                        mAnimView.setImageDrawable(mResContext.getResources().getDrawable(msg.arg1)
                                .mutate());
                    }
                }
                    break;

                // Ignored while an animation runs; otherwise plays the frames forward over 1000
                // ms.
                case MSG_CREATE_ANIMATION: {
                    if (!bInAnimation) {
                        bInAnimation = true;
                    } else {
                        break;
                    }
                    createAnimation(1000, false);
                }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Frame sequence: index 0 is shown at inflation, index 2 is the still icon after each reset,
     * and the array length sets the animator's frame count.
     */
    private Integer mAnimIds[] = {
            R.drawable.settings_icon_bluetooth_01, R.drawable.settings_icon_bluetooth_02,
            R.drawable.settings_icon_bluetooth_03, R.drawable.settings_icon_bluetooth_04,
            R.drawable.settings_icon_bluetooth_05, R.drawable.settings_icon_bluetooth_06
    };

    /**
     * A stop restores the still icon, and each frame index is checked against mAnimIds and posted
     * as MSG_UPDATE_ANIMATION. Example: frame 3 posts settings_icon_bluetooth_04, while frame 6 is
     * out of range and ignored.
     */
    private ImageAnimation.AnimationPlay mAnimationListener = new ImageAnimation.AnimationPlay() {
            public void onAnimationStart() {
            }

            public void onAnimationStop() {
                if (mAnimHandler != null) {
                    mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
                }
            }

            public void onAnimationUpdate(int nFrameId) {
                if (!bInAnimation) {
                    if (mAnimator != null)
                        mAnimator.clearAnimation();
                    return;
                }
                if (mAnimHandler != null && nFrameId > -1 && nFrameId < mAnimIds.length) {
                    mAnimHandler.sendMessage(mAnimHandler.obtainMessage(MSG_UPDATE_ANIMATION, mAnimIds[nFrameId], 0));
                }
            }
        };

    private ImageAnimation mAnimator;

    /**
     * Unlike stopAnimation, this keeps the animator object and also clears bInAnimation.
     */
    private void clearAnimation() {
        bInAnimation = false;
        if (mAnimator != null) {
            mAnimator.clearAnimation();
        }
    }

    /**
     * Clears and releases the animator but leaves bInAnimation to the caller; the handler resets
     * it next to this call.
     */
    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.clearAnimation();
            mAnimator = null;
        }
    }

    /**
     * Replaces any current animator with a new one over all frames in mAnimIds that reports to
     * mAnimationListener.
     */
    public void createAnimation(long mDuration, boolean bReverse) {
        if (mAnimator != null) {
            mAnimator.clearAnimation();
        }
        mAnimator = new ImageAnimation();
        mAnimator.setFrameCount(mAnimIds.length);
        if (bReverse) {
            mAnimator.setReverse(true);
        }
        mAnimator.setAnimationPlayListener(mAnimationListener);
        mAnimator.startAnimation(mDuration, true);
    }

/**
 * Codes are consecutive: CREATE is 0x101 and STOPANDRESET is 0x105.
 */
public static final int MSG_ANIMATION_BASE = 0x100;
    public static final int MSG_CREATE_ANIMATION = MSG_ANIMATION_BASE + 1;
    public static final int MSG_START_ANIMATION = MSG_CREATE_ANIMATION + 1;
    public static final int MSG_UPDATE_ANIMATION = MSG_START_ANIMATION + 1;
    public static final int MSG_STOPANDFILL_ANIMATION = MSG_UPDATE_ANIMATION + 1;
    public static final int MSG_STOPANDRESET_ANIMATION = MSG_STOPANDFILL_ANIMATION + 1;
    
    private static final int MSG_UPDATE_UI = 3;
 
    private static final boolean localLOGV = true;
}
