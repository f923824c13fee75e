/*
 * While a client is bound, a runnable on the main looper calls ApiManager.keepSession and reposts
 * itself after each interval; onUnbind removes it. The runnable relies on mApiManager, which
 * onCreate sets before Android calls onBind.
 */
package com.application.yongbao.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

// Bound service: keeps the session alive with keepSession calls while bound.
public class KeepSessionService extends Service {

    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes; the product fits in int before it widens to long.
     */
    private static final long KEEP_SESSION_INTERVAL_MILLIS = 5 * 60 * 1000;

    public boolean isKeepSession;

    private final IBinder mBinder = new KeepSessionBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ApiManager mApiManager;

    private final Runnable mKeepSessionRunnable = new Runnable() {
        @Override
        public void run() {
            mApiManager.keepSession();
            mHandler.postDelayed(this, KEEP_SESSION_INTERVAL_MILLIS);
        }
    };

    public class KeepSessionBinder extends Binder {
        public KeepSessionService getService() {
            return KeepSessionService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // No ApiCallback: keepSession results are not reported.
        mApiManager = new ApiManager(this, new CustomCallBack());
    }

    @Override
    public IBinder onBind(Intent intent) {
        keepSession();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mHandler.removeCallbacks(mKeepSessionRunnable);
        isKeepSession = false;
        return super.onUnbind(intent);
    }

    /**
     * Posts with no delay, so the first keepSession call runs on the next main-loop pass;
     * removeCallbacks in onUnbind drops every pending post of this runnable.
     */
    public void keepSession() {
        isKeepSession = true;
        mHandler.post(mKeepSessionRunnable);
    }
}
