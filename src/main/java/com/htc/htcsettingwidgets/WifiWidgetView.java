/*
 * A one-cell home-screen widget that switches Wi-Fi on and off and shows its current state.
 * onLayoutInflated finds the views and builds a filter for Wi-Fi, supplicant, network, hotspot and
 * airplane-mode broadcasts, then registers the receiver through resume. A click stops any running
 * hotspot, starts a three-frame icon animation and asks WifiManager for the opposite state,
 * dimming the control until a broadcast reports the result. Broadcasts then set the switch image
 * through setChecked, which also resets the animation, and unlock the control through setEnabled.
 * Animation frames reach the view as AnimHandler messages, so image changes run on the thread that
 * created the handler.
 */
package com.htc.htcsettingwidgets;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.anim.ImageAnimation;
import com.htc.home.AbstractWidgetView;

/*
 * Widget for Wifi Settings
 */
public class WifiWidgetView extends AbstractWidgetView implements View.OnClickListener{
    private String LOG_TAG = "WifiWidgetView";
    private final static boolean localLOGV = true;
    /**
     * The inflated root, handed to the host activity's long-click handler so a long press acts as
     * if it were on the launcher item.
     */
    private View mLauncherView;
    private WifiManager mWifiManager;
    private TextView mSettingLabel;
    private ImageView mSettingPanel;
    private ImageView mDockView;
    private View mSettingPress;
    private View labelLayout;
    private ImageView mTriggerView;
    /**
     * Last known Wi-Fi state, refreshed from WifiManager on each click and from state broadcasts
     * through setChecked.
     */
    private boolean mSettingOn = false;
    /**
     * Airplane-mode toggleable radios, read once at inflation; when the list contains the Wi-Fi
     * radio, airplane mode never locks this control.
     */
    private String  mToggleable;
    
    /**
     * Whether clicks are acted on; false while Wi-Fi or the hotspot is changing state, or while
     * airplane mode blocks Wi-Fi.
     */
    private boolean mEnabled = true;
	private boolean mClicked = false;
	// 4: hotspot state unknown
	private int mHotspotState = 4;
	/**
	 * Gates creation of a new animation; cleared by a pause notification or message 2, and set
	 * again by message 1.
	 */
	private boolean mVisible = true;
	
	private IntentFilter mWifiStateFilter;
    // Forwards long presses on the widget to the launcher
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return emulateLongClickOnLauncher();
        }
    };
    /**
     * Requires the host activity to implement View.OnLongClickListener, otherwise the cast throws.
     * Returns false when the root view or host activity is missing, so the press counts as
     * unhandled.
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
        // Taken from the host activity; onClick and setWifiEnabled check it for null because
        // clear() drops it.
        mWifiManager = (WifiManager)mHostActivity.getSystemService(Context.WIFI_SERVICE);
        mWifiStateFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mWifiStateFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mWifiStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mWifiStateFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        mWifiStateFilter.addAction(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        // Read only here, so a later change to this setting is seen only after the widget is
        // inflated again.
        mToggleable = Settings.System.getString(mResContext.getContentResolver(),
                Settings.System.AIRPLANE_MODE_TOGGLEABLE_RADIOS);
        // initPanel must run before resume: registering can deliver a sticky Wi-Fi state broadcast
        // at once, and its handlers call setEnabled, which uses mSettingPress and mAnimView.
        initPanel(viewRoot);
        resume();
    }
    /**
     * Passing null clears the panel background; both branches end in the same call for null.
     */
    public void setItemImage(Drawable dw) {
    	if (mSettingPanel != null) {
    		if (dw!=null) {
    			mSettingPanel.setBackgroundDrawable(dw);
    		} else {
    			mSettingPanel.setBackgroundDrawable(null);
    		}
    	}
    }
    public void setLabel(String label) {
    	if (mSettingLabel != null) {
    		mSettingLabel.setText(label);
    	}
    }

    private void initPanel(View viewRoot) {
    	mDockView = (ImageView)viewRoot.findViewById(R.id.setting_panel);
    	mSettingPanel = (ImageView)viewRoot.findViewById(R.id.setting_item);
    	mSettingLabel = (TextView)viewRoot.findViewById(R.id.setting_label);
    	mSettingPress = viewRoot.findViewById(R.id.setting_press);
    	labelLayout = viewRoot.findViewById(R.id.label_layout);
    	mTriggerView = (ImageView)viewRoot.findViewById(R.id.setting_trigger);

    	setItemImage(null);
    	setLabel(mResContext.getString(R.string.wifi_label));
    	// mSettingOn is still false here, so the switch shows off until the first state broadcast
    	// arrives.
    	displayState(mSettingOn); //for change background of TriggerView
    	
    	// Both clicks and long presses go through the press overlay, which setEnabled hides to
    	// block input while the control is locked.
    	mSettingPress.setOnClickListener(this);
    	mSettingPress.setOnLongClickListener(mOnLongClickListener);
    	
    	//create animation
    	mAnimView = mSettingPanel;
    	// The first frame is the resting icon; mutate() keeps the alpha set by setEnabled from
    	// changing other users of the same drawable.
    	mAnimView.setImageDrawable(mResContext.getResources().getDrawable(mAnimIds[0]).mutate());
    	mAnimHandler = new AnimHandler();
    	// Resets the animation flag and image so the widget starts on the resting frame.
    	mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
    	// Applies the starting enabled look: full alpha and a visible press overlay.
    	setEnabled(mEnabled);
    }    
    protected void onLandscape() {
    }
    protected void onPortrait() {
    }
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
     * Stops any running animation and blocks new ones until the host sends message 1.
     */
    protected void onNotifyWidgetPause(int cNotifyCause) {
        Log.i(LOG_TAG,"onNotifyWidgetPause");
        clearAnimation();
        mVisible = false;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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

    @Override
    public void handleMessage(Message msg) {
        // Messages 1 and 2 toggle mVisible; every message is then passed to the superclass.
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
        Log.v(LOG_TAG, "resume()");
        // Registration is skipped when there is no resource context yet.
        if( mResContext != null)
            mResContext.registerReceiver(mWifiStateReceiver, mWifiStateFilter);
    }
    
    public void pause() {
    	// Android's unregisterReceiver throws IllegalArgumentException if the receiver is not
    	// registered, so this must follow a matching resume.
    	mResContext.unregisterReceiver(mWifiStateReceiver);
    }
    
    public void clear() {
    	// Unregistering first stops broadcasts from reaching the fields nulled below; dropping the
    	// handler also stops the animation listener from posting frames.
    	pause();
        mWifiManager = null;
        mWifiStateFilter = null;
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
    	if (mWifiManager == null) {
    	    Log.d(LOG_TAG, "mWifiManager is null");
    	    return;
    	}
    	// An enabling or enabled hotspot is stopped before Wi-Fi is toggled.
    	int wifiApState = mWifiManager.getWifiApState();
    	if (mEnabled && (wifiApState == WifiManager.WIFI_AP_STATE_ENABLING ||
    			wifiApState == WifiManager.WIFI_AP_STATE_ENABLED)) {
    		mWifiManager.stopSoftAp();
    	}
    	// Reads the live state instead of the cached flag, so the toggle starts from what the
    	// system reports; if the cache says off but Wi-Fi is on, the click turns it off.
    	mSettingOn = mWifiManager.isWifiEnabled();
    	if (mEnabled) {
    	    if (null != mAnimHandler) {
                mAnimHandler.sendEmptyMessage(MSG_CREATE_ANIMATION);
            }
    		if (!mSettingOn) {
    		    mClicked = true;
    		}
    		setWifiEnabled(!mSettingOn); //toggle wifi on <-> off
    	} else {
    		Log.v(LOG_TAG,"this control is disabled, please wait state changed");
    	}
    }
    
    /**
     * Locks the control before asking for the change; only a later broadcast calling
     * setEnabled(true) unlocks it, including when the request returns false or throws.
     */
    private void setWifiEnabled(boolean enable) {
    	if (mWifiManager != null) {
    	    setEnabled(false);//disable first
            try {
                if (!mWifiManager.setWifiEnabled(enable)){
                    if (enable) Log.v(LOG_TAG,"can not enable wifi");
                    else Log.v(LOG_TAG,"can not stop wifi");
                } else {
                    // The setting is written only after WifiManager accepts the request; on
                    // refusal or SecurityException nothing is stored.
                    persistWifiEnabled(enable);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
    	}
    }
    
    private void persistWifiEnabled(boolean enabled) {
        final ContentResolver cr = mResContext.getContentResolver();
        // Stores 1 for on and 0 for off.
        Settings.Secure.putInt(cr, Settings.Secure.WIFI_ON, enabled ? 1 : 0);
    }
    
    private boolean getPersistedAirplaneModeEnabled() {
        final ContentResolver cr = mResContext.getContentResolver();
        // Airplane mode counts as on for any nonzero value; a missing setting reads as 0, off.
        return Settings.System.getInt(cr, Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    protected void setChecked(boolean checked) {
    	// Besides updating the switch image, this ends any running animation and shows the resting
    	// frame once a final state is known.
    	mSettingOn = checked;
    	displayState(mSettingOn);//for change background of TriggerView
    	if (mAnimHandler != null)
    	    mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
    }
    protected void setEnabled(boolean on) {
    	// Alpha 255 is fully opaque and 128 about half; hiding the overlay is what actually stops
    	// clicks.
    	if (mEnabled != on) mEnabled = on;
        if (on) {
    		mSettingPress.setVisibility(View.VISIBLE);
    		mAnimView.setAlpha(255);
        } else {
        	mAnimView.setAlpha(128);
    		mSettingPress.setVisibility(View.INVISIBLE);
        }
    }
    private void updateUI(){
        // Reapplies the cached switch state and enabled look to the views.
        displayState(mSettingOn);//for change background of TriggerView
        setEnabled(mEnabled);
    }
    
    private void clearAnimation(){
        // Clearing the flag also makes the listener stop the animator at its next frame update.
        bInAnimation = false;
        if(mAnimator != null){
            mAnimator.clearAnimation();
        }
    }
    
    private BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                handleWifiStateChanged(intent, wifiState);
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // The supplicant state is converted to the matching NetworkInfo detailed state
                // before being handled.
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf((SupplicantState)
                        intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
                handleStateChanged(state);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(
                        WifiManager.EXTRA_NETWORK_INFO);
                handleStateChanged(info.getDetailedState());
            } else if (WifiManager.WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
            	// Enabling and disabling lock the control while the hotspot is changing. Any other
            	// value, including the default 4, unlocks it unless airplane mode forbids it.
            	mHotspotState = intent.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE, 4);
            	if ((mHotspotState == WifiManager.WIFI_AP_STATE_ENABLING ||
            			mHotspotState == WifiManager.WIFI_AP_STATE_DISABLING)) {
        			setEnabled(false);
        		} else {
        			// With Wi-Fi in the toggleable list the control unlocks; otherwise it unlocks
        			// only when the persisted airplane mode is off.
        			if (mToggleable != null && mToggleable.contains(Settings.Global.RADIO_WIFI)) {
        				setEnabled(true);
        			} else {
        				boolean bAirModeOn = SettingUtil.getPersistedAirplaneModeEnabled(mResContext);
        				setEnabled(!bAirModeOn);
        			}
                }
            } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            	// The "state" extra is true when airplane mode turned on, which locks the control;
            	// it is ignored when Wi-Fi is an airplane-toggleable radio.
            	if (mToggleable == null || !mToggleable.contains(Settings.Global.RADIO_WIFI)) {
                    boolean bAirModeOn = intent.getBooleanExtra("state", false);
                    if (!bAirModeOn) {
                        setEnabled(true);
                    } else if ( bAirModeOn == true) {
                        setEnabled(false);
                    }                    	
                }
            }
        }
    };
    /**
     * Transitional states lock the control; final states set the switch and unlock it. Example:
     * DISABLED with airplane mode on and a toggleable list of "bluetooth" shows off and stays
     * locked, while "bluetooth,wifi" unlocks it.
     */
    private void handleWifiStateChanged(Intent intent, int state) {
        Log.d(LOG_TAG, "Received wifi state changed to " + getHumanReadableWifiState(state));
        switch (state) {
        case WifiManager.WIFI_STATE_ENABLING:
            setEnabled(false);
            break;
        case WifiManager.WIFI_STATE_ENABLED:
            setChecked(true);
            setEnabled(true);
            break;
        case WifiManager.WIFI_STATE_DISABLING:
            setEnabled(false);
            break;
        case WifiManager.WIFI_STATE_DISABLED:
            setChecked(false);
            if (mToggleable != null && mToggleable.contains(Settings.Global.RADIO_WIFI)) { 
                setEnabled(true);
                break;
            } else {
                boolean bAirModeOn = SettingUtil.getPersistedAirplaneModeEnabled(mResContext);
                setEnabled(!bAirModeOn);
            }
            break;
        // Unknown and unlisted states show the switch off and unlock the control.
        case WifiManager.WIFI_STATE_UNKNOWN:
        default:
            setChecked(false);
    	    setEnabled(true);
            break;
        }
    }

    private void handleStateChanged(NetworkInfo.DetailedState state) {
    }

    /**
     * Used only to make the state log line readable; values outside the four known states give
     * "Some other state!".
     */
    private static String getHumanReadableWifiState(int state) {
        String wifiState = "Unknown";
        switch (state) {
        case WifiManager.WIFI_STATE_ENABLING:
        	wifiState = "Enabling";
            break;
        case WifiManager.WIFI_STATE_ENABLED:
        	wifiState = "Enabled";
            break;
        case WifiManager.WIFI_STATE_DISABLING:
        	wifiState = "Disabling";
            break;
        case WifiManager.WIFI_STATE_DISABLED:
        	wifiState = "Disabled";
            break;
        case WifiManager.WIFI_STATE_UNKNOWN:
        	wifiState = "Unknown";
            break;
        default:
        	wifiState = "Some other state!";
            break;
        }
        return wifiState;
    }
    
    //animation
    public static final int MSG_ANIMATION_BASE = 0x100;
    /**
     * Message codes for AnimHandler, 0x101 to 0x105.
     */
    public static final int MSG_CREATE_ANIMATION = MSG_ANIMATION_BASE + 1;
    public static final int MSG_START_ANIMATION = MSG_ANIMATION_BASE + 2;
    public static final int MSG_UPDATE_ANIMATION = MSG_ANIMATION_BASE + 3;
    public static final int MSG_STOPANDFILL_ANIMATION = MSG_ANIMATION_BASE + 4;
    public static final int MSG_STOPANDRESET_ANIMATION = MSG_ANIMATION_BASE + 5;
    
    private ImageView mAnimView;
    private ImageAnimation mAnimator;
    /**
     * Set while an animation runs so further clicks do not start a second one.
     */
    private boolean bInAnimation = false;
    private Handler mAnimHandler;
    
    /**
     * Index 0 is the resting icon shown after a reset; the animator reports frame indexes into
     * this array.
     */
    private Integer[] mAnimIds = {
        R.drawable.settings_icon_wifi_03,
        R.drawable.settings_icon_wifi_01,
        R.drawable.settings_icon_wifi_02,
    };
    private class AnimHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE_ANIMATION:
                    // Also skips when the host has marked the widget not visible.
                    if(bInAnimation || !mVisible) // if it is in animation state, we will not create the animation again.
                        return;
                    bInAnimation = true;
                    // Runs for 800 ms in forward order.
                    createAnimation(800, false);
                    break;
                case MSG_START_ANIMATION:
                    break;
                case MSG_UPDATE_ANIMATION:
                    if (mAnimView != null){
                    	// arg1 carries a drawable id; 0 means no frame and leaves the image
                    	// unchanged.
                    	if (msg.arg1 != 0) {
                    		mAnimView.setImageDrawable(mResContext.getResources().getDrawable(msg.arg1).mutate());
                    	}
                    }
                    break;
                case MSG_STOPANDFILL_ANIMATION:
                    // Stops without resetting, so the last drawn frame stays on screen.
                    bInAnimation = false;
                    break;
                case MSG_STOPANDRESET_ANIMATION:
                    bInAnimation = false;
                    if (mAnimView != null){
                    	// Returns to the resting frame, mutated for the same alpha reason as at
                    	// setup.
                    	mAnimView.setImageDrawable(mResContext.getResources().getDrawable(mAnimIds[0]).mutate());
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
                }
        }
    };
    
    //for animation, ex : wifi signal.
    public void createAnimation(long duration, boolean bReverse){
        // Any previous animator is stopped before being replaced, so only one animator drives the
        // image.
        if(mAnimator != null){
            mAnimator.clearAnimation();
        }
        mAnimator = new ImageAnimation();
        // One frame per entry in mAnimIds, currently 3.
        mAnimator.setFrameCount(mAnimIds.length);
        if (bReverse) {
            mAnimator.setReverse(true);
        }
        mAnimator.setAnimationPlayListener(mAnimationListener);
        mAnimator.startAnimation(duration, true);
    }
    
    /**
     * Turns animator callbacks into handler messages instead of touching the view directly.
     */
    private ImageAnimation.AnimationPlay mAnimationListener = new ImageAnimation.AnimationPlay() {
        @Override
        public void onAnimationStart() {
        }
        
        public void onAnimationStop() {
            // When the animator finishes, the icon returns to the resting frame.
            if (mAnimHandler != null){
                mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
            }
        }
        
        public void onAnimationUpdate(int frameId) {
            // A frame arriving after the flag was cleared by clearAnimation or a stop message
            // stops the animator instead of drawing.
            if (!bInAnimation){
                if(mAnimator != null)
                    mAnimator.clearAnimation();
                return;
            }
            if (mAnimHandler != null){
                // Indexes outside 0 to 2 are ignored; frame 1, for example, posts the id of
                // settings_icon_wifi_01 as arg1.
                if(frameId > -1 && frameId < mAnimIds.length)
                    mAnimHandler.sendMessage(mAnimHandler.obtainMessage(MSG_UPDATE_ANIMATION, mAnimIds[frameId], 0));
            }
        }
    };
}
