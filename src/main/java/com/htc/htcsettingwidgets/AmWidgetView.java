/*
 * Runs a one-cell airplane-mode toggle. onLayoutInflated sets up mStateHandler, a phone-state
 * receiver and the button views. A tap writes the airplane setting, broadcasts the change and
 * disables the button until a service-state update sets the switch from whether the radio is
 * powered off. While ECM is active, a tap opens a notice screen instead, and a yes answer comes
 * back through onActivityResult. A four-frame icon animation plays during a pending change;
 * AnimHandler messages drive it, and it is reset whenever setChecked runs.
 */
package com.htc.htcsettingwidgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.PhoneStateIntentReceiver;
import com.htc.anim.ImageAnimation;
import com.htc.home.AbstractWidgetView;

public class AmWidgetView extends AbstractWidgetView implements View.OnClickListener {
	public static final String EXIT_ECM_RESULT = "exit_ecm_result";
	private static final boolean localLOGV = true;
	/**
	 * Passed to the receiver as the message code for service-state changes. It equals
	 * MSG_UPDATE_UI, so the MSG_UPDATE_UI case in mStateHandler is what handles those updates.
	 */
	private static final int EVENT_SERVICE_STATE_CHANGED = 3;
	private static final int MSG_UPDATE_UI = 3;
	private ImageView mAnimView = null;
	private TextView mSettingLabel = null;
	private ImageView mTriggerView = null;
	private ImageView mDockView = null;
	private ImageView mSettingPanel = null;
	private View mSettingPress = null;
	private View mLauncherView = null;
	private PhoneStateIntentReceiver mAPStateReceiver;
	private boolean mPaused = false;
	private boolean mSettingOn = false;
	/**
	 * Set false by a tap and true again at the next service-state update, so repeated taps are
	 * ignored while a change is in progress.
	 */
	private boolean mEnabled = true;
	private boolean bRegistered = false;
	private String LOG_TAG = "Airplane WidgetView";
    private Handler mStateHandler;
    private View labelLayout;
    public static final int REQUEST_CODE_EXIT_ECM = 1;
    private boolean mDelayUpdate = false;
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v) {
			return emulateLongClickOnLauncher();
		}
	};
	
	@Override
	public int getLayoutResource() {
		return R.layout.setting_widget;
	}

	@Override
	public int getSpanX() {
		return 1;
	}

	@Override
	public int getSpanY() {
		return 1;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(LOG_TAG,"AmWidgetView:onActivityResult:resultCode" + resultCode+",requestCode"+requestCode+",data"+data);
		// The request code is checked against mWidgetId because onClick starts the notice screen
		// with that id as its request code.
		if (resultCode == Activity.RESULT_OK && requestCode == mWidgetId && data != null )
		{
			boolean isChoiceYes = data.getBooleanExtra(EXIT_ECM_RESULT, false);
			if (isChoiceYes) {
				Log.i(LOG_TAG,"onActivityResult:isChoiceYes"+isChoiceYes);
				if (mAnimHandler != null) {
					mAnimHandler.sendEmptyMessage(MSG_CREATE_ANIMATION);
				}
				setAirplaneModeOn(isChoiceYes);
			}
		}
	}

	@Override
	public void resume() {
		// The receiver is built only once, and only when a context exists. It takes mStateHandler,
		// so createStateHandler must run first, and bRegistered keeps registerIntent from running
		// twice.
		if (mAPStateReceiver == null && mResContext != null)
		{
			mAPStateReceiver = new PhoneStateIntentReceiver(mResContext, mStateHandler);
			mAPStateReceiver.notifyServiceState(EVENT_SERVICE_STATE_CHANGED);
			if (!bRegistered)
			{
				mAPStateReceiver.registerIntent();
		        bRegistered = true;
			}
		}
    	setChecked(isAirplaneModeOn());
    	mPaused = false;
    }

	@Override
	public void pause() {
		if (!mPaused)
		{	
			mPaused = true;
		}
	}

	@Override
	public void clear() {
		// Unregisters before dropping the receiver so no further events reach the handler. With
		// mAnimHandler nulled, every later animation request is skipped by its null check.
		if (bRegistered && null != mAPStateReceiver)
		{
	        mAPStateReceiver.unregisterIntent();
	        mAPStateReceiver = null;
	        bRegistered = false; 
		}
        if (mStateHandler != null) {
            mStateHandler = null;
        } 
        mResContext = null;       
        mAnimHandler = null;
        clearAnimation();  
	}
	
	private boolean emulateLongClickOnLauncher()
	{
		// The host activity must implement View.OnLongClickListener, or the cast throws
		// ClassCastException. Returning true consumes the long-press, which then acts like a
		// long-press on the whole widget.
		boolean bRes = false;
		if (mLauncherView != null && mHostActivity != null)
		{
			((View.OnLongClickListener)mHostActivity).onLongClick(mLauncherView);
			bRes = true;
		}
		return bRes;
	}
	
	@Override
	public void onLayoutInflated(View view, int widgetId, Intent intent) {
		super.onLayoutInflated(view, widgetId, intent);
		mHostView.setDrawingCacheEnabled(true);
		mLauncherView = view;
        // Order matters here. The handler must exist before resume builds the receiver. resume
        // also runs before initPanel, so its setChecked only records mSettingOn, because no views
        // or animation handler exist yet, and initPanel then draws that state.
        if (mStateHandler == null) {
            createStateHandler();
        }
		resume();
		initPanel(view);
	}
	
    private void createStateHandler() {
        mStateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_UPDATE_UI:
                	onAirplaneModeChanged();
                	break;
                default:
                	super.handleMessage(msg);
                	break;
                }
            }
        };
    }
    
	private void initPanel(View view) {
		mDockView = (ImageView)view.findViewById(R.id.setting_panel);
		mSettingPanel = (ImageView)view.findViewById(R.id.setting_item);
		mSettingLabel = (TextView)view.findViewById(R.id.setting_label);
		mSettingPress = view.findViewById(R.id.setting_press);
		labelLayout = view.findViewById(R.id.label_layout);
		mTriggerView = (ImageView)view.findViewById(R.id.setting_trigger);
		setLabel(mResContext.getString(R.string.airmode_label));
		displayState(mSettingOn);
		mSettingPress.setOnClickListener(this);
        mSettingPress.setOnLongClickListener(mOnLongClickListener);
        mAnimView = mSettingPanel;
        mAnimView.setImageResource(mAnimIds[0]);
        mAnimHandler = new AnimHandler();
        mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
        // Reapplies the stored enabled flag now that mSettingPress and mAnimView exist. setEnabled
        // dereferences both, so it must not run before this point.
        setEnabled(mEnabled);
    }
    
	@Override
	protected void onLandscape() {
	}

	@Override
	protected void onPortrait() {
	}

	private void displayState(boolean bOn){
		if (null != mTriggerView)
		{
			if (bOn) 
				mTriggerView.setBackgroundResource(R.drawable.settings_switch_on);
			else 
				mTriggerView.setBackgroundResource(R.drawable.settings_switch_off);
		}
	}
	
	@Override
	public int getNotifyType() {
		return 20;
	}

	@Override
	protected void onNotifyWidgetPause(int notifyType) {
		if (localLOGV) Log.i(LOG_TAG, "onNotifyWidgetPause");
		// Stops any running animation and marks the widget hidden, so MSG_CREATE_ANIMATION is
		// ignored until a shown message arrives.
		clearAnimation();
		mVisible = false;
	}
	
	private boolean mVisible = true;

	@Override
	public void handleMessage(Message msg) {
		// 1: widget shown, 2: widget hidden
		switch (msg.what) {
		case 1:
			mVisible = true;
			break;
		case 2:
			mVisible = false;
			break;
		}
		super.handleMessage(msg);
	}
	
	@Override
	public void onLayoutRemoved() {
		Log.d(LOG_TAG, "Widget is removed.");
		clear();
		if (mStateHandler != null) {
			mStateHandler = null;
		}
		super.onLayoutRemoved();
	}
	
	@Override
	public void onClick(View v) {
		if (mEnabled)
		{
			// Boolean.parseBoolean counts only "true", in any case, as ECM being active. In that
			// case the toggle is blocked and a notice activity is started for a result.
			if (null != mHostActivity && Boolean.parseBoolean(SystemProperties.get("ril.cdma.inecmmode"))) {
				Log.i(LOG_TAG,"onClick:In ECM mode");
				mHostActivity.startActivityForResult(new Intent("android.intent.action.ACTION_SHOW_NOTICE_ECM_BLOCK_OTHERS", null), mWidgetId);
			} else {
				if (mAnimHandler != null) {
					// The animation starts before the change is requested and runs until
					// setChecked resets it when the new state is reported.
					mAnimHandler.sendEmptyMessage(MSG_CREATE_ANIMATION);
				}
				// Example: with mSettingOn false, this writes 1 to AIRPLANE_MODE_ON and disables
				// the button until the next service-state update.
				setAirplaneModeOn(!mSettingOn);
			}
	    } else {
			if (localLOGV) Log.v(LOG_TAG, "this control is disabled, please wait state changed");
		}
	}
	
	public void setItemImage(Drawable dw){
		if (mSettingPanel != null && null != dw)
		{
			mSettingPanel.setBackgroundDrawable(dw);
		}
	}
	
	public void setLabel(String str){
		if (mSettingLabel != null)
		{
			mSettingLabel.setText(str);
		}
	}
	
	protected void setChecked(boolean bCheck)
	{
		mSettingOn = bCheck;
		displayState(mSettingOn);
        if (mAnimHandler != null) {
            mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
        }
	}
	
	protected void setEnabled(boolean bEnable)
	{
		if (mEnabled != bEnable)
			mEnabled = bEnable;
		// The disabled look draws the icon at alpha 128 of 255 and hides the press target, which
		// also stops clicks and long-presses from reaching it.
		if (bEnable) {
			mSettingPress.setVisibility(View.VISIBLE);
			mAnimView.setAlpha(255);
		} else {
			mAnimView.setAlpha(128);
			mSettingPress.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateUI(){
		displayState(mSettingOn);
		setEnabled(mEnabled);
	}
	
    public static final int MSG_ANIMATION_BASE = 256;
    public static final int MSG_CREATE_ANIMATION = MSG_ANIMATION_BASE+1;
    public static final int MSG_START_ANIMATION = MSG_ANIMATION_BASE+2;
    public static final int MSG_UPDATE_ANIMATION = MSG_ANIMATION_BASE+3;
    public static final int MSG_STOPANDFILL_ANIMATION = MSG_ANIMATION_BASE+4;
    public static final int MSG_STOPANDRESET_ANIMATION = MSG_ANIMATION_BASE+5;

    private boolean bInAnimation = false;
    /**
     * Frame 0 is the resting icon shown after every reset. The animator's frame index, 0 to 3,
     * selects an entry here.
     */
    private Integer[] mAnimIds = {R.drawable.settings_icon_airplane_04, 
    		R.drawable.settings_icon_airplane_01,
    		R.drawable.settings_icon_airplane_02,
    		R.drawable.settings_icon_airplane_03};
    private Handler mAnimHandler;
    
	private ImageAnimation mAnimator;
	private ImageAnimation.AnimationPlay mAnimationListener = new ImageAnimation.AnimationPlay() {
		@Override
		public void onAnimationStart() {
		}

		@Override
		public void onAnimationStop() {
			if (mAnimHandler != null) {
				mAnimHandler.sendEmptyMessage(MSG_STOPANDRESET_ANIMATION);
			}
		}

		@Override
		public void onAnimationUpdate(int nFrameId) {
			// If a reset or pause has cleared bInAnimation, the next frame callback stops the
			// animator instead of drawing.
			if (!bInAnimation)
			{
				if (mAnimator != null) 
					mAnimator.clearAnimation();
			}
			else
			{
				// The frame index is bounds-checked and turned into a drawable id sent as arg1, so
				// the image changes on the handler's thread.
				if (mAnimHandler != null && nFrameId > -1 && nFrameId < mAnimIds.length)
					mAnimHandler.sendMessage(mAnimHandler.obtainMessage(MSG_UPDATE_ANIMATION, mAnimIds[nFrameId], 0));
			}
		}

	};
    private class AnimHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
	            case MSG_CREATE_ANIMATION:
	            	if (!bInAnimation && mVisible)
	            	{
		            	bInAnimation = true;
            			createAnimation(800L,false);
	            	}
	            	break;
		        case MSG_START_ANIMATION:
		        	break;
	            case MSG_UPDATE_ANIMATION:
	            	if (mAnimView != null && msg.arg1 != 0)
	            	{
	            		mAnimView.setImageDrawable(mResContext.getResources().getDrawable(msg.arg1).mutate());
	            	}
	            	break;
	            case MSG_STOPANDFILL_ANIMATION:
	            	bInAnimation = false;
		            break;
	            case MSG_STOPANDRESET_ANIMATION:
	            	bInAnimation = false;
	            	if (mAnimView != null)
	            	{
	            		mAnimView.setImageDrawable(mResContext.getResources().getDrawable(mAnimIds[0]).mutate());
	            	}
	            	break;
	            default:
	                super.handleMessage(msg);
            }
        }
    }
    
    private void clearAnimation()
	{
    	bInAnimation = false;
		if  (mAnimator != null)
			mAnimator.clearAnimation();
	}
	
	private boolean isAirplaneModeOn() {
        return Settings.System.getInt(mResContext.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

	private void setAirplaneModeOn(boolean enabling) {
		// The button stays disabled until onAirplaneModeChanged re-enables it on the next
		// service-state update.
		setEnabled(false);
        // Writes 1 for on and 0 for off, then broadcasts ACTION_AIRPLANE_MODE_CHANGED through the
        // host activity, with the same boolean in the "state" extra.
        Settings.System.putInt(mResContext.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, enabling ? 1 : 0);
        // Post the intent
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", enabling);
        mHostActivity.sendBroadcast(intent);
    }
    
    private void onAirplaneModeChanged() {
    	if (mAPStateReceiver != null) 
    	{
        	ServiceState serviceState = mAPStateReceiver.getServiceState();
			// The switch shows on exactly when the radio reports STATE_POWER_OFF, so the reported
			// service state, not the written setting, decides the final display.
			setChecked(serviceState.getState() == ServiceState.STATE_POWER_OFF);
			setEnabled(true);
    	}
    }
    
    public void stopAnimation(){
		if (mAnimator != null)
		{
			mAnimator.clearAnimation();
			mAnimator = null;
		}
	}
    
    /**
     * Any previous animator is cleared and replaced, so only one runs at a time. Frame updates and
     * the stop callback go through mAnimationListener.
     */
    public void createAnimation(long duration,boolean bReverse){
		//Animation
		if (mAnimator != null)
			mAnimator.clearAnimation();
		mAnimator = new ImageAnimation();
		mAnimator.setFrameCount(mAnimIds.length);
		if (bReverse)
		{
			mAnimator.setReverse(bReverse);
		}
		mAnimator.setAnimationPlayListener(mAnimationListener);
		mAnimator.startAnimation(duration, true);
	}
}
