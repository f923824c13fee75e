/*
 * Checks push handling and a tapped push opening its URL. push sends the pushy.me broadcast to the
 * app, idles the main looper and returns the first notification posted, checking that it uses the
 * pushy channel. The tests read the notification's title, text and tap intent. They then launch
 * MainActivity with that intent and count the page loads StubServer recorded.
 */
package com.application.yongbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.application.yongbao.util.Utility;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.AppHost;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
  /**
   * Sends the extras as a broadcast aimed at this package; the test that pushes twice expects the
   * returned notification to be the first push's.
   */
  static Notification push(Intent extras) {
    Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(extras.setAction("pushy.me").setPackage(app.getPackageName()));
    shadowOf(Looper.getMainLooper()).idle();
    Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    assertEquals("pushy", n.getChannelId());
    return n;
  }

  @Test
  public void launchRegistersWithPushyAndThePageGetsTheToken() throws Exception {
    StubServer.start();
    StubServer.reset();
    MainActivity a = AppHost.launch(null).get();
    AppHost.play(a);
    String token = Utility.getPushyToken(a);
    // The token the app stored after play must be one StubServer received.
    assertTrue(StubServer.pushy.containsKey(token));
    // The app answers pushyDeviceTokenGet by evaluating a sendToJs call whose JSON carries the
    // stored token.
    AppHost.send(a, "{\"pushyDeviceTokenGet\":1,\"payload\":{}}");
    assertEquals("javascript:window.NativeToJs.sendToJs('{\"event\":\"pushyDeviceTokenResponse\",\"payload\":{\"deviceToken\":\"" + token + "\"}}')",
        shadowOf((WebView) a.findViewById(R.id.web_view)).getLastEvaluatedJavascript());
  }

  @Test
  public void pushWithoutFieldsUsesDefaults() {
    // A push with no extras falls back to title bt, text No Message! and an empty notificationUrl.
    Notification n = push(new Intent());
    assertEquals("bt", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("No Message!", n.extras.getString(Notification.EXTRA_TEXT));
    assertEquals("", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("notificationUrl"));
  }

  @Test
  public void tappedPushOpensItsUrlOnceAtAppInit() throws Exception {
    StubServer.start();
    StubServer.reset();
    String url = "http://site-a.example:18081/promo";
    Notification n = push(new Intent().putExtra("title", "T").putExtra("message", "M").putExtra("url", url));
    // The second push must not change the first notification's title, text or tap intent.
    push(new Intent().putExtra("title", "Other"));
    assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("M", n.extras.getString(Notification.EXTRA_TEXT));
    Intent open = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    // Tapping starts MainActivity in a new, cleared task.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
    MainActivity a = AppHost.launch(open).get();
    AppHost.play(a);
    // appInit is sent twice, yet the promo page is loaded only once, with the App-Name header.
    AppHost.send(a, "{\"event\":\"appInit\"}");
    AppHost.send(a, "{\"event\":\"appInit\"}");
    List<StubServer.Req> loads = StubServer.requests.stream().filter(r -> r.path.equals("/promo")).collect(Collectors.toList());
    assertEquals(1, loads.size());
    assertEquals("Android-bt-1.44", loads.get(0).headers.getFirst("App-Name"));
  }
}
