/*
 * Runs a one-cell home-screen toggle for mobile data: it draws an on/off switch from the telephony
 * data-enabled setting and flips that setting when tapped. onLayoutInflated must run first,
 * because it builds the broadcast filter, the service-state listener, the telephony handles and
 * the panel views, and then calls resume. resume registers the receiver, which turns data-state,
 * failure and mode broadcasts into setEnabled and setChecked calls. setChecked does not draw
 * anything; it posts a reset to AnimHandler, and every reset ends in forceUpdate, which redraws
 * the switch from the stored setting. clear and pause undo the registration.
 */
package com.htc.htcsettingwidgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.PhoneConstants;
import com.htc.anim.ImageAnimation;
import com.htc.home.AbstractWidgetView;

/**
 * The view is its own click listener; initPanel attaches it to the press overlay, not to the whole
 * layout.
 */
public class CellularWidgetView extends AbstractWidgetView implements View.OnClickListener{

	/**
	 * Because this constant is true, every debug log guarded by it is emitted.
	 */
	private static final boolean localLOGV = true; 

	/**
	 * onLayoutInflated appends the widget id to this prefix to build curSender.
	 */
	private static final String SENDER = "CellularWidget"; 

	/**
	 * Lets pause run its unregister step only once; resume clears it only when the filter exists.
	 */
	private boolean mPaused = false; 
	/**
	 * Keeps the receiver and the service-state listener from being registered or unregistered
	 * twice.
	 */
	private boolean bRegistered = false; 
	/**
	 * Cached copy of TelephonyManager.isDataEnabled; it is refreshed before each decision in
	 * onReceive, onClick and forceUpdate.
	 */
	private boolean mMobileDataEnabledSetting = false; 
	// used to disable the Mobile button. 
	private boolean mForceDisabled = false; 
	/**
	 * Click gate: onClick ignores taps while this is false, and setEnabled is its only writer.
	 */
	private boolean mEnabled = true; // by default enable the button 

	/**
	 * Null until onLayoutInflated and again after clear; while it is null, resume only logs a
	 * warning.
	 */
	private IntentFilter mMobileStateFilter; 

	private TelephonyManager mTelephonyManager; 
	/**
	 * Binder proxy that setMobileDataEnabled uses to turn data connectivity on or off.
	 */
	private ITelephony mPhoneService; 

	/**
	 * Fetched lazily on the first isNetworkAvailable call and dropped by clear.
	 */
	private ConnectivityManager connectivity; 

	private String LOG_TAG = "CellularWidgetView"; 

	// Parent view. 
	private View mLauncherView; 
	// Handler to animation view. 
	private Handler mAnimHandler;
	// ContentView and layout. 
	private ImageView mDockView; 
	/**
	 * Also used as mAnimView, so animation frames replace this icon.
	 */
	private ImageView mSettingPanel; 
	private TextView mSettingLabel; 
	/**
	 * Shows the switch-on or switch-off background chosen by displayState.
	 */
	private ImageView mTriggerView;

	private ImageView mAnimView;

	/**
	 * Takes both clicks and long clicks; it is made invisible while the button is disabled.
	 */
	private View mSettingPress; 
	private View labelLayout; 
	/**
	 * Sent as the sender extra on every mode broadcast this instance sends.
	 */
	private String curSender; 

	// Message for animation.
	public static final int MSG_ANIMATION_BASE = 256;   // create or clear animation base line.
	/**
	 * AnimHandler treats START as a no-op, STOPANDFILL as a stop with no redraw, and STOPANDRESET
	 * as a stop that shows frame 0 and redraws from the setting.
	 */
	public static final int MSG_CREATE_ANIMATION = MSG_ANIMATION_BASE + 1;
	public static final int MSG_START_ANIMATION = MSG_ANIMATION_BASE + 2;
	public static final int MSG_UPDATE_ANIMATION = MSG_ANIMATION_BASE + 3;
	public static final int MSG_STOPANDFILL_ANIMATION = MSG_ANIMATION_BASE + 4;
	public static final int MSG_STOPANDRESET_ANIMATION = MSG_ANIMATION_BASE + 5;

	// check if mobile data is enable or disabled 
	private boolean mChecked = false; 
	// called when emulate long click happens 
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() { 
		@Override
		public boolean onLongClick(View v) { 
			// Passes the long press to the host activity, which must implement
			// OnLongClickListener, and hands it the widget's root view.
			return emulateLongClickOnLauncher(); 
		} 
	}; 

	private boolean mDelayUpdate = false; 
	private PhoneStateListener mPhoneStateListener; 
	/**
	 * Set by the service-state listener; it is true only for STATE_IN_SERVICE and decides whether
	 * the receiver re-enables the button.
	 */
	private boolean mMobileDataInService; 

	/**
	 * Cleared by onNotifyWidgetPause or message code 2 and set by code 1; MSG_CREATE_ANIMATION
	 * starts frames only while this is true.
	 */
	private boolean mVisible = true; 

	/** Parse the broadcast about mobile data's state. */ 
	private final BroadcastReceiver mMobileStateReceiver = new BroadcastReceiver() { 
		@Override
		public void onReceive(Context context, Intent intent) { 
			String action = intent.getAction(); 

			// Stays true unless the DISCONNECTED analysis below clears it; it is then combined
			// with the setting at the in-service step.
			boolean mobileAvailable = true; 

			if (action.equals("android.intent.action.ANY_DATA_STATE")) { 
				// Reads the live setting before deciding, so a change made elsewhere is reflected.
				mMobileDataEnabledSetting = getPersistedMobileDataEnabled(); 
				PhoneConstants.DataState state = getMobileDataState(intent); 
				boolean unavailable = intent.getBooleanExtra("networkUnvailable", false); 
				String apnType = intent.getStringExtra("apnType"); 
				String reason = intent.getStringExtra("reason"); 
				String apnName = intent.getStringExtra("apn"); 
				if (localLOGV) { 
					Log.d(LOG_TAG, 
							"**** Received " + intent.getAction() + " broadcast" + " - state = " 
									+ state + ", unavailable = " + unavailable + ", reason = " 
									+ (reason == null ? "(unspecified)" : reason)); 
				} 
				// Broadcasts for an APN type other than default or wildcard, such as "mms", never
				// reach the state switch. With the setting off they return immediately; with it
				// on, they only re-enable the button (and request a reset) when data is connected
				// or the phone is in service.
				if (!TextUtils.isEmpty(apnType) && !(apnType.contains("default")) 
						&& !(apnType.contains("*"))) { 
					if (!mMobileDataEnabledSetting) { 
						return; 
					} else if (mTelephonyManager==null) { 
						mTelephonyManager = (TelephonyManager) mResContext 
								.getSystemService(Context.TELEPHONY_SERVICE); 
					} 
					if (mTelephonyManager != null && mTelephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) { 
						// Enable button, it may be not disabled by 
						// local method. 
						setEnabled(true); 
					} else if (mMobileDataInService){ 
						setChecked(true); 
						setEnabled(true); 
					} 
					return; 
				} 
				// getMobileDataState maps a missing or unknown extra to DISCONNECTED, so that
				// branch doubles as the fallback.
				switch (state) { 
				case CONNECTING: 
					if (localLOGV) 
						Log.d(LOG_TAG, "*** CONNECTING *** "); 
					// While connecting, the button is disabled; the switch request is checked only
					// if the setting is on and the radio was not turned off.
					setChecked(!"radioTurnedOff".equals(reason) && mMobileDataEnabledSetting); 
					setEnabled(false); 
					break; 
				case CONNECTED: 
					if (localLOGV) 
						Log.d(LOG_TAG, "*** CONNECTED *** "); 
					setChecked(!"radioTurnedOff".equals(reason)); 
					setEnabled(true); 
					break; 
				// SUSPENDED changes neither the switch nor the enabled state.
				case SUSPENDED: 
					if (localLOGV) 
						Log.d(LOG_TAG, "*** SUSPENDED *** "); 
					break; 
				case DISCONNECTED: 
					if (localLOGV) 
						Log.d(LOG_TAG, "*** DISCONNECTED *** "); 

					// Requests a redraw matching the stored setting; forceUpdate does the actual
					// drawing.
					setChecked(mMobileDataEnabledSetting); 

					// Only two cases clear mobileAvailable: reason radioTurnedOff, or pdpTeardown
					// or gprsDetached while airplane mode is on.
					if (unavailable) { 
						if ("radioTurnedOff".equals(reason)) { 
							mobileAvailable = false; 
						} else if ("pdpTeardown".equals(reason) 
								|| "gprsDetached".equals(reason)) { 

							if (getPersistedAirplaneModeEnabled()) { 
								mobileAvailable = false; 
							} 
						} else if ("roamingOn".equals(reason)) { 
							if (mMobileDataEnabledSetting && getDataOnRoamingEnabled() 
									&& isNetworkAvailable(ConnectivityManager.TYPE_WIFI)) { 
							} 
						} else if ("roamingDisabled".equals(reason)) { 
							if (mMobileDataEnabledSetting && getDataOnRoamingEnabled() 
									&& isNetworkAvailable(ConnectivityManager.TYPE_WIFI)) { 
							} 
						} else if ("apnChanged".equals(reason)) { 
							if (mMobileDataEnabledSetting) { 
							} 
						} else if ("dataConnectionDenied".equals(reason)) { 
							if (mMobileDataEnabledSetting) { 
							} 
						} else if (mMobileDataEnabledSetting && mTelephonyManager != null 
								&& mTelephonyManager.isNetworkRoaming() 
								&& !getDataOnRoamingEnabled()) { 
						} 
					} else { 
						// The intent is not marked as unvailable. 
						if ("apnChanged".equals(reason) 
								|| "pdpDisconnect".equals(reason) 
								|| "datt not subcribed".equals(reason)) { 
						} 
						if ("dataConnectionDenied".equals(reason)) { 
							if (mMobileDataEnabledSetting) { 
							} 
						} 
					} 

					// When not in service, the button keeps whatever enabled state it already had.
					if (mMobileDataInService) { 
						setChecked(mMobileDataEnabledSetting && mobileAvailable); 
						setEnabled(true); 
					} 

					break; 
				default: 
					break; 
				} 
			} 
			else if(action.equals("android.intent.action.DATA_CONNECTION_FAILED")) {
				// reason and apn are only logged; the effect is to re-enable the button so the
				// user can tap again.
				String reason = intent.getStringExtra("reason"); 
				String apnName = intent.getStringExtra("apn"); 
				Log.d(LOG_TAG, "*** TelephonyIntents.ACTION_DATA_CONNECTION_FAILED *** , reason:"+reason+"; apnName:"+apnName); 
				setEnabled(true); 
			} 
			else if(action.equals("android.intent.action.MOBILEDATA_MODE")){ 
				// Mode broadcasts come from setMobileDataEnabled in any instance, this one
				// included, since sender is only logged.
				boolean isOn = intent.getBooleanExtra("state", false); 
				String sender = intent.getStringExtra("sender"); 
				Log.d(LOG_TAG, "Received "+intent.getAction()+", state = "+isOn+", sender = "+sender); 

				// In airplane mode the broadcast is ignored entirely.
				if(getPersistedAirplaneModeEnabled()) 
				{	 
					return; 
				}	 

				// An "on" broadcast changes nothing here, so the button stays disabled until a
				// data-state broadcast or a reset re-enables it.
				if(!isOn){ 
					// direct set Switch Center button is clicked 
					setEnabled(true); 
					setChecked(false); 
				} 

			} 
		} 
	}; 



	/**
	 * True from MSG_CREATE_ANIMATION until a stop or reset; frame callbacks draw only while it is
	 * set.
	 */
	private boolean bInAnimation = false;
	private ImageAnimation.AnimationPlay mAnimationListener = new ImageAnimation.AnimationPlay(){
	
		@Override
		public void onAnimationStart() {
			// do nothing here.
		}
		
		@Override
		public void onAnimationStop() {
			// to stop animation.
			if (mAnimHandler != null) {
				// Once the frames end, a reset puts back frame 0 and redraws from the setting.
				mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
			}		// if
		}
	
		@Override
		public void onAnimationUpdate(int nFrameId) {
			// A frame callback that arrives after clearAnimation stops the animator instead of
			// drawing.
			if(!bInAnimation){
				if(mAnimator!=null)
					mAnimator.clearAnimation();
			}else{
				// update animation view.
				if ((mAnimHandler != null) && (nFrameId > -1) && (nFrameId < mAnimIds.length)) {
					mAnimHandler.sendMessage(mAnimHandler.obtainMessage(MSG_UPDATE_ANIMATION, mAnimIds[nFrameId], 0));
				}	// if
			}
		}

	};

	private ImageAnimation mAnimator;
	/**
	 * Index 0 is the resting icon that resets restore; the array length sets the animator's frame
	 * count.
	 */
	private Integer[] mAnimIds = {
		R.drawable.settings_icon_mobile,
		R.drawable.settings_icon_mobile_01,
		R.drawable.settings_icon_mobile_02,
		R.drawable.settings_icon_mobile_03,
		R.drawable.settings_icon_mobile_04
	};

	public int getLayoutResource() {
		return R.layout.setting_widget; 
	} 

	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
	} 

	protected void onPortrait() { 
	} 

	protected void onLandscape() { 
	} 

	/**
	 * Together with getSpanY, declares a 1×1 cell.
	 */
	public int getSpanX() { 
		return 1; 
	} 

	public int getSpanY() { 
		return 1; 
	} 

	public void resume() { 
		if (localLOGV) 
			Log.d(LOG_TAG, "resume"); 

		if (mMobileStateFilter == null) { 
			Log.w(LOG_TAG, "mMobileStateFilter is null"); 
		} else { 
			if (mResContext != null) { 
				if (!bRegistered) { 
					mResContext.registerReceiver(mMobileStateReceiver, mMobileStateFilter); 
					if (mTelephonyManager != null) 
						mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE); 
					bRegistered = true; 

				} 
				// An unset or empty SIM operator property sets mForceDisabled, so displayState
				// keeps the button disabled.
				if("".equals(SystemProperties.get("gsm.sim.operator.numeric",""))) 
				{ 
					mForceDisabled = true; 
				} 
				else 
				{ 
					mForceDisabled = false; 
				} 
				if (localLOGV) 
					Log.w(LOG_TAG, "mForceDisabled:" +mForceDisabled); 

				// forceUpdate ends in displayState, which re-enables the button unless the SIM
				// check above disabled it.
				forceUpdate();  
			} else { 
				Log.w(LOG_TAG, "mResContext is null"); 
			} 
			// Cleared even when mResContext is null and nothing was registered.
			mPaused = false; 
		} 
	} 

	/**
	 * Unregisters only when registered and a context exists; stopAnimation runs on every call,
	 * even when already paused.
	 */
	public void pause() { 
		if (!mPaused) { 
			if (bRegistered && mResContext != null) { 
				if (mTelephonyManager != null) 
					mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE); 
				mResContext.unregisterReceiver(mMobileStateReceiver); 
				bRegistered = false; 
			} 
			mPaused = true; 

		} 
		stopAnimation();
	} 

	/**
	 * After clear, resume does nothing until onLayoutInflated builds a new filter. With the
	 * handler null, setChecked and the click animation also become no-ops.
	 */
	public void clear() { 
		pause(); 
		mAnimHandler = null; 
		mMobileStateFilter = null; 
		mPhoneStateListener = null; 
		mTelephonyManager = null; 
		mPhoneService = null; 
		connectivity = null; 
		mMobileDataInService= false; 

		mEnabled = true; 
		mForceDisabled = false; 

		clearAnimation();
	} 

	private boolean emulateLongClickOnLauncher() { 
		// Returns false so the long click is not consumed when the widget is not attached to a
		// host.
		if (mLauncherView == null || mHostActivity == null) { 
			return false; 
		} 
		((View.OnLongClickListener) mHostActivity).onLongClick(mLauncherView); 
		return true; 
	} 

	@Override
	public void onLayoutInflated(View view, int id, Intent intent) { 
		// Listener, filter and services are created before resume registers them, and initPanel
		// must come before resume because setEnabled dereferences mSettingPress and mAnimView.
		super.onLayoutInflated(view, id, intent); 
		mHostView.setDrawingCacheEnabled(true); 
		mLauncherView = view; 
		// For example, widget id 3 gives "CellularWidget3".
		curSender = SENDER + mWidgetId; 
		mPhoneStateListener = new PhoneStateListener() { 
			@Override
			public void onServiceStateChanged(ServiceState serviceState) {
				Log.v(LOG_TAG, "Enter mMobileDataStateListener's onServiceStateChanged(): the serviceState is "+serviceState.getState()); 
				updateServiceState(serviceState.getState()); 
			} 
		}; 
		mMobileStateFilter = new IntentFilter("android.intent.action.ANY_DATA_STATE"); 
		mMobileStateFilter.addAction("android.intent.action.DATA_CONNECTION_FAILED"); 
		mMobileStateFilter.addAction("android.intent.action.MOBILEDATA_MODE"); 
		mTelephonyManager = (TelephonyManager) mResContext.getSystemService(Context.TELEPHONY_SERVICE); 
		mPhoneService = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE)); 
		initPanel(view); 
		resume(); 
	} 


	@Override
	public void onLayoutRemoved() { 
		// Both teardown paths release the widget's own state before the base class runs.
		clear();
		super.onLayoutRemoved(); 
	} 

	@Override
	public void onActivityDestroy() { 
		clear(); 
		super.onActivityDestroy(); 
	} 

	public void setItemImage(Drawable drawable) { 
		if (mSettingPanel != null) {
			// A null drawable leaves a transparent background instead of the previous one.
			if (drawable != null)
				mSettingPanel.setBackgroundDrawable(drawable);
			else
				mSettingPanel.setBackgroundColor(Color.TRANSPARENT);
		}
	} 

	public void setLabel(String str) { 
		if (mSettingLabel != null) 
			mSettingLabel.setText(str); 
	} 

	private void initPanel(View view) { 
		mDockView = (ImageView) view.findViewById(R.id.setting_panel); 
		mSettingPanel = (ImageView) view.findViewById(R.id.setting_item); 

		mSettingPress = view.findViewById(R.id.setting_press); 

		mTriggerView = (ImageView) view.findViewById(R.id.setting_trigger); 
		labelLayout = view.findViewById(R.id.label_layout); 
		mSettingLabel = (TextView) view.findViewById(R.id.setting_label); 
		setLabel(mResContext.getString(R.string.mobile_label)); 

		mSettingPress.setOnClickListener(this);
		mSettingPress.setOnLongClickListener(mOnLongClickListener);

		// Frames are drawn into the item icon, which starts on the resting frame.
		mAnimView = mSettingPanel;
		mAnimView.setImageResource(mAnimIds[0]);
		// The Handler binds to the looper of the thread calling initPanel, so every animation
		// message runs on that thread.
		mAnimHandler = new AnimHandler();
		if (mAnimHandler != null)
			mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);

	} 

	private void displayState(boolean isOn) { 
		// The enabled state depends only on the SIM check, not on the data state.
		setEnabled(!mForceDisabled); 
		if (mTriggerView != null) { 
			if (isOn) 
				mTriggerView.setBackgroundResource(R.drawable.settings_switch_on); 
			else 
				mTriggerView.setBackgroundResource(R.drawable.settings_switch_off); 
		} 
	} 

	public int getNotifyType() {
		return 20;
	}
	
	/**
	 * Stops the frames and marks the widget hidden, so taps while paused don't start a new
	 * animation.
	 */
	protected void onNotifyWidgetPause(int notifyCause) {
		Log.i(LOG_TAG, "onNotifyWidgetPause");
		clearAnimation();
		mVisible = false;
	}

	@Override
	public void handleMessage(Message msg){
		// Codes 1 and 2 only toggle mVisible; the base class still receives every message.
		switch(msg.what){
			case 1:
				mVisible = true;
				break;

			case 2:
				mVisible = false;
				break;
		}	// switch

		super.handleMessage(msg);
	}	// handleMessage


	@Override
	public void onClick(final View v) { 
		if (localLOGV) 
			Log.v(LOG_TAG, "onClick...mEnabled:"+mEnabled+"; isMobileDataEnabled():"+isMobileDataEnabled()); 
		// Taps are refused while the button is disabled or while data is connecting.
		if (mEnabled && isMobileDataEnabled()) { 
			// Reads the live setting so the request is its opposite; for example, a stored true
			// leads to setMobileDataEnabled(false).
			mMobileDataEnabledSetting = getPersistedMobileDataEnabled(); 
			if (mAnimHandler != null)
				mAnimHandler.sendEmptyMessage(MSG_CREATE_ANIMATION);

			setMobileDataEnabled(!mMobileDataEnabledSetting); 
		} else { 
			if (localLOGV) 
				Log.v(LOG_TAG, "this control is disabled"+", please wait state changed"); 
		} 
	} 

	/**
	 * Only schedules a reset, whose forceUpdate draws the stored setting. A true argument delays
	 * it 2000 ms, a false one posts it at once, and nothing happens when the handler is null.
	 */
	protected void setChecked(boolean checked) { 
		if(localLOGV)
			Log.d(LOG_TAG, "setChecked()...bCheck:"+checked+"; is mAnimHandler null:"+(mAnimHandler==null));

		if (mAnimHandler != null) { 
			if (checked) { 
				mAnimHandler.sendEmptyMessageDelayed(MSG_STOPANDRESET_ANIMATION, 2000); 
			} else { 
				mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION); 
			} 

		} 
	} 

	/**
	 * A disabled button shows the icon at alpha 0x80, about half, and hides the press overlay so
	 * taps can't reach onClick. initPanel must have run first.
	 */
	protected void setEnabled(boolean enabled) { 
		Log.e(LOG_TAG,"Mobile connection will be "+ (enabled?"enabled":"disabled"));
		if (mEnabled != enabled) { 
			mEnabled = enabled; 
		} 
		if(enabled)
		{
			mSettingPress.setVisibility(View.VISIBLE); 
			mAnimView.setAlpha(0xFF); 
		}
		else
		{
			mAnimView.setAlpha(0x80); 
			mSettingPress.setVisibility(View.INVISIBLE); 
		}
	} 


	private void updateUI() { 

		setChecked(mChecked); 
		setEnabled(mEnabled); 

	} 

	/**
	 * Unlike stopAnimation, this keeps the animator object and also clears bInAnimation.
	 */
	private void clearAnimation(){
		bInAnimation = false;
		if(mAnimator!=null)
			mAnimator.clearAnimation();
	}
	

	private void setMobileDataEnabled(boolean enabled){ 

		try { 

			// The button is disabled for the whole request. With setChecked(true), the 2000 ms
			// reset's forceUpdate re-enables it unless there is no SIM.
			setEnabled(false); 
			if(enabled){ 
				// The setting is written before the phone service is asked to connect.
				persistMobileDataSettingEnabled(enabled); 
				boolean success = mPhoneService.enableDataConnectivity(mResContext.getPackageName()); 
				if(localLOGV)
					Log.v(LOG_TAG, "mPhoneService.enableDataConnectivity():"+success);
				// With Wi-Fi active, the button is re-enabled at once instead of waiting for the
				// reset.
				if(isNetworkAvailable(ConnectivityManager.TYPE_WIFI)){ 
					setChecked(true); 
					setEnabled(true); 
					if (localLOGV) 
						Log.d(LOG_TAG, "enable Mobile data connection but wifi is connected"); 
				} 
				else if (!mPhoneService.enableDataConnectivity(mResContext.getPackageName())) { 
					setChecked(true); 
					if (localLOGV) 
						Log.d(LOG_TAG, "enable Mobile data connection fail."); 
				} else{ 
					if (localLOGV) 
						Log.d(LOG_TAG, "enable Mobile data connection successed."); 

					setChecked(true); 
				} 
			}else{ 

				boolean success = mPhoneService.disableDataConnectivity(mResContext.getPackageName()); 
				// Only a failed disable re-enables the button here; on success it waits for the
				// mode broadcast below, which this receiver also handles.
				if (!success) { 
					setChecked(false); 
					setEnabled(true); 
				} 

				persistMobileDataSettingEnabled(false); 
			} 

			// Announces the requested state; outside airplane mode, a false state makes every
			// listening instance re-enable the button and request a reset.
			Intent intent = new Intent("android.intent.action.MOBILEDATA_MODE"); 
			intent.putExtra("state", enabled); 
			intent.putExtra("sender", curSender); 
			mResContext.sendBroadcast(intent); 
		} catch (Exception e) { 
			// Any exception thrown along the way, including from the phone service, leaves the
			// button re-enabled so it is not stuck disabled.
			setEnabled(true); 
		} 
	} 


	private boolean getPersistedMobileDataEnabled() { 
		// Uses a fresh manager each time, so it works even after clear has dropped
		// mTelephonyManager.
		TelephonyManager tm = (TelephonyManager) mResContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.isDataEnabled(); 
	} 

	private boolean getDataOnRoamingEnabled() { 
		boolean enabled = false; 
		try { 
			// Any value above zero counts as enabled; a missing setting stays false.
			enabled = Settings.Secure.getInt(mResContext.getContentResolver(), Settings.Secure.DATA_ROAMING) > 0; 
		} catch (Settings.SettingNotFoundException snfe) { 
		} 
		return enabled; 
	} 

	private static PhoneConstants.DataState getMobileDataState(Intent intent) { 
		String str = intent.getStringExtra("state"); 
		if (str != null) { 
			try { 
				// For example, "CONNECTED" maps to CONNECTED, while an unknown name is logged and
				// treated as DISCONNECTED.
				return Enum.valueOf(PhoneConstants.DataState.class, str); 
			} catch (IllegalArgumentException e) { 
				Log.w("CellularWidgetView", "unknown data state: " + str); 
				return PhoneConstants.DataState.DISCONNECTED; 
			} 
		} else { 
			return PhoneConstants.DataState.DISCONNECTED; 
		} 
	} 

	private void persistMobileDataSettingEnabled(boolean enabled) { 

		// Updates the cache first, so later reads in this instance match the value just written.
		mMobileDataEnabledSetting = enabled; 
		TelephonyManager tm = (TelephonyManager) mResContext.getSystemService(Context.TELEPHONY_SERVICE); 
		tm.setDataEnabled(mMobileDataEnabledSetting); 
	} 

	private boolean getPersistedAirplaneModeEnabled() { 
		// A missing setting defaults to 0, meaning airplane mode is off.
		return Settings.System.getInt(mResContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0; 
	} 
	private boolean isMobileDataConnected() { 

		return mTelephonyManager!= null && mTelephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED; 
	} 

	private boolean isMobileDataEnabled() { 
		Log.d(LOG_TAG,"mTelephonyManager.getDataState()"+mTelephonyManager.getDataState()); 
		// True for every data state except connecting.
		return mTelephonyManager!=null && mTelephonyManager.getDataState() != TelephonyManager.DATA_CONNECTING; 
	} 

	private boolean isNetworkAvailable(int type) { 
		if (connectivity == null) { 
			connectivity = (ConnectivityManager)

					mResContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		} 
		if (connectivity == null) { 
			Log.w(LOG_TAG, "couldn't get connectivity manager"); 
		} else { 
			NetworkInfo info = connectivity.getActiveNetworkInfo(); 
			// True only when the active network is connected and of the requested type; an active
			// mobile network checked for TYPE_WIFI gives false.
			if (info != null && info.getState() == NetworkInfo.State.CONNECTED && info.getType() == type) { 
				return true; 
			} 
		} 
		return false; 
	} 

	private void updateServiceState(int state) { 
		// Any other service state, such as out of service or powered off, gives false.
		mMobileDataInService = (state == ServiceState.STATE_IN_SERVICE); 
	} 

	/**
	 * Redraws the switch from the persisted setting and re-enables the button unless there is no
	 * SIM.
	 */
	private void forceUpdate() { 
		if (localLOGV) 
			Log.d(LOG_TAG, "forceUpdate(), ==== CellularWidgetView will force update the status for mobild data connection");

		mMobileDataEnabledSetting = getPersistedMobileDataEnabled(); 
		if (localLOGV) 
			Log.d(LOG_TAG, "forceUpdate(), mMobileDataEnabledSetting:"+mMobileDataEnabledSetting); 

		// The switch image always follows the live setting, not the cached value from before this
		// call.
		displayState(mMobileDataEnabledSetting); 
	} 

	
	/**
	 * Serializes frame drawing, stops and resets on one thread.
	 */
	private class AnimHandler extends Handler{

		@Override
		public void handleMessage(Message msg){
			if(localLOGV)
				Log.d(LOG_TAG, "AnimHandler.handleMessage()...msg.what:"+msg.what);

			switch(msg.what){
				case MSG_CREATE_ANIMATION:{
					// Ignored while a run is active or the widget is hidden; otherwise it plays an
					// 800 ms forward run with a 15 s reset timeout.
					if(!bInAnimation){
						if(mVisible){
							bInAnimation = true;
							createAnimation(800, false);
						}
					}
				}
				break;
				
				case MSG_START_ANIMATION:
				break;
				
				case MSG_UPDATE_ANIMATION:{
					// set related image.
					if ((mAnimView != null) && (msg.arg1 != 0)) {
						mAnimView.setImageResource(msg.arg1);
					}	
				}
				break;
				
				case MSG_STOPANDFILL_ANIMATION:
				{
					stopAnimation();
					bInAnimation = false;
				}
				break;
				
				// Every reset ends in forceUpdate, which reads the persisted setting and
				// re-enables the button (unless there is no SIM), so the shown switch always
				// follows the stored setting rather than the value passed to setChecked.
				case MSG_STOPANDRESET_ANIMATION:{
					stopAnimation();
					bInAnimation = false;

					// set animation to the first state.
					if (mAnimView != null) {
						mAnimView.setImageResource(mAnimIds[0]);
					}	

					// Drops any queued resets, such as the 2000 ms one from setChecked or the 15 s
					// timeout, so one reset does not trigger another later.
					if(mAnimHandler!=null)
						mAnimHandler.removeMessages(MSG_STOPANDRESET_ANIMATION);

					forceUpdate(); 
				}
				break;
			
				default:
					super.handleMessage(msg);
					break;
			}	// switch
		}		// handleMessage
	}

	/**
	 * Discards the animator, so the next MSG_CREATE_ANIMATION builds a new one.
	 */
	public void stopAnimation(){
		if(mAnimator!=null){
			mAnimator.clearAnimation();
			mAnimator = null;
		}	// if
	}		// stopAnimation

	public void createAnimation(long duration, boolean reverse){
		if(mAnimator!=null)
			mAnimator.clearAnimation();

		// Any previous animator was cleared above, and the frame count comes from mAnimIds, which
		// has five entries.
		mAnimator = new ImageAnimation();
		mAnimator.setFrameCount(mAnimIds.length);
		if(reverse)
			mAnimator.setReverse(true);
		// The listener turns frame callbacks into MSG_UPDATE_ANIMATION messages and the end of the
		// run into a reset.
		mAnimator.setAnimationPlayListener(mAnimationListener);
		mAnimator.startAnimation(duration, true);

		// reset the animation after a timeout.
		if(mAnimHandler!=null)
			mAnimHandler.sendEmptyMessageDelayed(MSG_STOPANDRESET_ANIMATION, 15000);
	}			// createAnimation
}				// CellularWidgetView
