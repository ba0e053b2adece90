package com.android.internal.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.ServiceState;

/**
 * Stand-in for the platform's PhoneStateIntentReceiver, which is gone from the SDK 35 platform.
 * It listens for the service-state broadcast, keeps the ServiceState made from its extras and
 * sends the handler the message that notifyServiceState named.
 */
public class PhoneStateIntentReceiver extends BroadcastReceiver {
    private final Context mContext;
    private final Handler mTarget;
    private final IntentFilter mFilter = new IntentFilter();
    private ServiceState mServiceState = new ServiceState();
    private int mServiceStateWhat = -1;

    public PhoneStateIntentReceiver(Context context, Handler target) {
        mContext = context;
        mTarget = target;
    }

    public void notifyServiceState(int what) {
        mServiceStateWhat = what;
        mFilter.addAction(TelephonyIntents.ACTION_SERVICE_STATE_CHANGED);
    }

    /**
     * Unlike the platform class, which throws when notifyServiceState was never called, this stub
     * always returns a ServiceState, an empty one before any broadcast.
     */
    public ServiceState getServiceState() {
        return mServiceState;
    }

    public void registerIntent() {
        mContext.registerReceiver(this, mFilter);
    }

    public void unregisterIntent() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TelephonyIntents.ACTION_SERVICE_STATE_CHANGED.equals(intent.getAction())) {
            mServiceState = ServiceState.newFromBundle(intent.getExtras());
            if (mServiceStateWhat != -1) {
                mTarget.sendMessage(mTarget.obtainMessage(mServiceStateWhat));
            }
        }
    }
}
