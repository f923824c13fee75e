package com.application.yongbao.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.application.yongbao.MainActivity;

// Connection changes: a loss shows on the loading text, the return reloads the home page.
public class NetworkReceiver extends BroadcastReceiver {

    private final MainActivity mActivity;

    public NetworkReceiver(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registering is no change.
        if (isInitialStickyBroadcast()) {
            return;
        }

        // A missing EXTRA_NO_CONNECTIVITY counts as connected, so any other connectivity broadcast
        // reloads.
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            mActivity.mLoadingText.setText("No connection");
        } else {
            // With no stored API server, this also starts version discovery again, as the tests
            // show.
            mActivity.reloadWebView("home");
        }
    }
}
