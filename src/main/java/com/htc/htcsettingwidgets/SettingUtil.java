/*
 * Keeps two shared enable and disable animations and reads the stored airplane mode flag. The
 * animations are static and lazily loaded: initEnableAnimation must run before
 * startEnableAnimation does anything, and clearAnimation drops both so the next init loads them
 * again.
 */
package com.htc.htcsettingwidgets;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class SettingUtil {
	private static final String TAG = "Widget.SettingUtil";

	private static Animation mEnableAnim = null;
	private static Animation mDisableAnim = null;

	/**
	 * A null context reports airplane mode as on; otherwise any nonzero stored value means on, and
	 * a missing setting defaults to 0, meaning off.
	 */
	public static boolean getPersistedAirplaneModeEnabled(Context context) {
	   return (context != null) ? (Settings.System.getInt(context
		          .getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
		          0) != 0) : true;
    }
	
	public static void initEnableAnimation(Context context) {
	      if (mEnableAnim == null) {
	         mEnableAnim = AnimationUtils.loadAnimation(context, R.anim.enable_in);
	         // Fill-after keeps the view at the animation's final state once it ends.
	         mEnableAnim.setFillAfter(true);
	      }

	      if (mDisableAnim == null) {
	         mDisableAnim = AnimationUtils.loadAnimation(context, R.anim.disable_out);
	         mDisableAnim.setFillAfter(true);
	      }
	   }

	   public static void clearAnimation() {
		   mEnableAnim = null;
		   mDisableAnim = null;
	   }
	   
	   /**
	    * Does nothing if the matching animation has not been loaded or the view is null.
	    */
	   public static void startEnableAnimation(boolean bEnable, View imageSwitch) {
	      if (bEnable) {
	    	  if ((mEnableAnim != null) && (imageSwitch != null))
	    		  imageSwitch.startAnimation(mEnableAnim);
	      }
	      else {
	    	  if ((mDisableAnim != null) && (imageSwitch != null))
	    		  imageSwitch.startAnimation(mDisableAnim);
	      }
	   }

}
