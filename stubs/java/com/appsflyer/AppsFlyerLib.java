// Plain stand-in for the AppsFlyer SDK's AppsFlyerLib (the served SDK has no registerSessionReadyListener): OneLink deep links read from the launch link.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    public interface SessionReadyListener {
        void onSessionReady(Context context);
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private DeepLinkListener deepLinkListener;
    private SessionReadyListener sessionReadyListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public void registerSessionReadyListener(SessionReadyListener listener) {
        sessionReadyListener = listener;
    }

    /**
     * Only the dev key is kept and the conversion listener is ignored, unlike the AppsFlyer SDK,
     * which passes install conversion data to it.
     */
    public void init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean ready;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!ready) {
                    ready = true;
                    sessionReadyListener.onSessionReady(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    // FOUND for a link on the app's onelink_host with deep_link_value; the other query parameters are the click event.
    public void start(Context context) {
        // The deep link comes only from the launch intent, with no network call, and the listener
        // is called synchronously, unlike the SDK, which resolves links through AppsFlyer's
        // servers asynchronously.
        Uri link = ((Activity) context).getIntent().getData();
        String host = context.getString(context.getResources().getIdentifier("onelink_host", "string", context.getPackageName()));
        DeepLinkResult result = new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null);
        if (link != null && host.equals(link.getHost()) && link.getQueryParameter("deep_link_value") != null) {
            Map<String, String> clickEvent = new HashMap<>();
            for (String name : link.getQueryParameterNames()) {
                if (!name.equals("deep_link_value")) {
                    clickEvent.put(name, link.getQueryParameter(name));
                }
            }
            result = new DeepLinkResult(DeepLinkResult.Status.FOUND,
                    new DeepLink(link.getQueryParameter("deep_link_value"), new JSONObject(clickEvent)));
        }
        deepLinkListener.onDeepLinking(result);
    }
}
