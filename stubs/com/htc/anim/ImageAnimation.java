package com.htc.anim;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the host's frame animator (com.htc.anim, not in this repository). It plays the
 * frame ids 0..count-1 (or backwards) evenly over the duration on the main looper, over and over
 * when asked to repeat, and tells the listener of the start, each frame and the stop.
 */
public class ImageAnimation {
    public interface AnimationPlay {
        void onAnimationStart();

        void onAnimationUpdate(int frameId);

        void onAnimationStop();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mFrameCount = 1;
    private boolean mReverse;
    private AnimationPlay mListener;
    private long mFrameTime;
    private boolean mRepeat;
    private boolean mRunning;
    private int mStep;

    private final Runnable mNextFrame = new Runnable() {
        public void run() {
            if (mStep == mFrameCount) {
                if (!mRepeat) {
                    clearAnimation();
                    return;
                }
                mStep = 0;
            }
            int frame = mReverse ? mFrameCount - 1 - mStep : mStep;
            mStep++;
            // Posted before the listener runs, so a clearAnimation from the listener removes it.
            mHandler.postDelayed(this, mFrameTime);
            mListener.onAnimationUpdate(frame);
        }
    };

    public void setFrameCount(int count) {
        mFrameCount = count;
    }

    public void setReverse(boolean reverse) {
        mReverse = reverse;
    }

    public void setAnimationPlayListener(AnimationPlay listener) {
        mListener = listener;
    }

    /** Plays the frames over duration ms; with repeat, starts over until clearAnimation. */
    public void startAnimation(long duration, boolean repeat) {
        mFrameTime = duration / mFrameCount;
        mRepeat = repeat;
        mStep = 0;
        mRunning = true;
        mListener.onAnimationStart();
        mHandler.post(mNextFrame);
    }

    /** Stops a running animation and reports the stop; does nothing when none runs. */
    public void clearAnimation() {
        mHandler.removeCallbacks(mNextFrame);
        if (mRunning) {
            mRunning = false;
            mListener.onAnimationStop();
        }
    }
}
