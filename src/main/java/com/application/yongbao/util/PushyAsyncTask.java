/*
 * Only the application context is kept, so the task holds no reference to the activity it was
 * built from. Any exception from registering is logged through AppLog and leaves the stored token
 * as it was.
 */
package com.application.yongbao.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import me.pushy.sdk.Pushy;

// Registers the device with Pushy off the main thread and keeps the token.
public class PushyAsyncTask extends AsyncTask<Void, Void, Void> {

    private final Context mContext;

    public PushyAsyncTask(Activity activity) {
        mContext = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Utility.setPushyToken(mContext, Pushy.register(mContext));
        } catch (Exception e) {
            AppLog.show("Pushy register failed\nException: " + e);
        }
        return null;
    }
}
