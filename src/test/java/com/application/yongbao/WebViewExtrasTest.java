/*
 * Checks the extras around the page: the floating home button, links handed to other apps,
 * downloads, file upload with the camera, SSL errors and back navigation. launch starts StubServer
 * and the activity and keeps the main WebView in web. The tests call the WebView's client, chrome
 * client and download listener directly, as the engine would. They read results from Robolectric
 * shadows of the activity, dialogs, toasts, notifications, package manager and download manager.
 * idle moves the main looper's clock forward so delayed steps run, such as the button's fade.
 */
package com.application.yongbao;

import static android.Manifest.permission.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.*;
import android.os.*;
import android.provider.*;
import android.view.*;
import android.webkit.*;
import com.application.yongbao.util.Utility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import standin.*;

@RunWith(RobolectricTestRunner.class)
public class WebViewExtrasTest {
  MainActivity a;
  WebView web;

  /**
   * Returns the controller so a test can push a configuration change.
   */
  ActivityController<MainActivity> launch() throws Exception {
    StubServer.start();
    StubServer.reset();
    var c = AppHost.launch(null);
    web = (a = c.get()).findViewById(R.id.web_view);
    return c;
  }

  /**
   * Advances the main looper's clock by ms, running every task due in that time.
   */
  static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /**
   * One touch event with down and event times 0; the 400 ms idle lets work posted by the touch
   * run.
   */
  static void touch(View v, int action, float x, float y) {
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    idle(400);
  }

  /**
   * Compares the button's background tint with the resolved color resource.
   */
  void tint(FloatingActionButton f, int color) {
    assertEquals(a.getColor(color), f.getBackgroundTintList().getDefaultColor());
  }

  @Test
  public void floatingButton() throws Exception {
    var c = launch();
    AppHost.play(a);
    FloatingActionButton fab = a.findViewById(R.id.fab);
    View p = (View) fab.getParent();
    // m is the side margin and bottom the bottom margin in pixels; the button starts at the bottom
    // right, these distances from the parent's edges.
    float m = a.getResources().getDimension(R.dimen.mfab_edge_margin), bottom = a.getResources().getDimension(R.dimen.mfab_bottom_margin);
    assertEquals(View.VISIBLE, fab.getVisibility());
    assertEquals(p.getWidth() - fab.getWidth() - m, fab.getX(), 0);
    assertEquals(p.getHeight() - fab.getHeight() - bottom, fab.getY(), 0);
    tint(fab, R.color.mfab_bg_color);
    // After 3 s without a touch the tint changes to the alpha color.
    idle(3000);
    tint(fab, R.color.mfab_alpha_bg_color);
    assertEquals(R.mipmap.icon_home_fab_a, shadowOf(fab.getDrawable()).getCreatedFromResId());
    // A touch down restores the full color; dragging far past the top left puts x plus y at 0, and
    // releasing moves the button to m from both edges.
    touch(fab, ACTION_DOWN, 500, 500);
    tint(fab, R.color.mfab_bg_color);
    touch(fab, ACTION_MOVE, -1000, -1000);
    assertEquals(0, fab.getX() + fab.getY(), 0);
    touch(fab, ACTION_UP, -1000, -1000);
    assertEquals(m, fab.getX(), 0);
    assertEquals(m, fab.getY(), 0);
    // A down and up 9 pixels apart on each axis is taken as a tap and opens the game hall dialog.
    touch(fab, ACTION_DOWN, 100, 100);
    touch(fab, ACTION_UP, 109, 91);
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(d).getMessage().toString().startsWith(a.getString(R.string.game_hall_message)));
    // Confirming loads the API server URL with the App-Name header, and 3 s later the button has
    // faded again.
    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle(3000);
    assertEquals(Utility.getApiServer(a), shadowOf(web).getLastLoadedUrl());
    assertEquals("Android-bt-1.44", shadowOf(web).getLastAdditionalHttpHeaders().get("App-Name"));
    tint(fab, R.color.mfab_alpha_bg_color);
    // In landscape the button returns to the right edge, now m above the bottom instead of the
    // bottom margin.
    Configuration land = new Configuration(a.getResources().getConfiguration());
    land.orientation = Configuration.ORIENTATION_LANDSCAPE;
    c.configurationChange(land);
    idle(100);
    assertEquals(p.getWidth() - fab.getWidth() - m, fab.getX(), 0);
    assertEquals(p.getHeight() - fab.getHeight() - m, fab.getY(), 0);
  }

  @Test
  public void linksToOtherApps() throws Exception {
    launch();
    // Calls the client as the engine would; true means the app handled the link and the WebView
    // must not load it.
    WebViewClient w = shadowOf(web).getWebViewClient();
    ShadowActivity s = shadowOf(a);
    s.clearNextStartedActivities();
    // mailto starts a send-to intent; each URL in the loop is started with itself as the data.
    assertTrue(w.shouldOverrideUrlLoading(web, "mailto:x@a"));
    assertEquals(Intent.ACTION_SENDTO, s.getNextStartedActivity().getAction());
    for (String u : new String[] {"https://a/?op=openurl", "https://www.facebook.com/x", "upi://pay?pa=x"}) {
      assertTrue(w.shouldOverrideUrlLoading(web, u));
      assertEquals(u, s.getNextStartedActivity().getDataString());
    }
    // An activity for market: links lets the app open the store page when a target app is missing.
    var pm = shadowOf(a.getPackageManager());
    ComponentName store = new ComponentName("store", "Store");
    IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
    market.addCategory(Intent.CATEGORY_DEFAULT);
    market.addDataScheme("market");
    pm.addActivityIfNotPresent(store);
    pm.addIntentFilterForActivity(store, market);
    // Each row holds a link and its app's package; a third element marks links whose intent is not
    // tied to that package.
    for (String[] t : new String[][] {{"tg:x", "org.telegram.messenger"}, {"https://t.me/x", "org.telegram.messenger"}, {"whatsapp:x", "com.whatsapp"},
        {"gcash:x", "com.globe.gcash.android", ""}, {"paytmmp:x", "net.one97.paytm", ""}, {"gpay:x", "com.google.android.apps.nbu.paisa.user", ""},
        {"phonepe:x", "com.phonepe.app", ""}}) {
      pm.removePackage(t[1]);
      // State 0 is not installed, 1 installed but disabled, 2 installed and enabled; only state 2
      // opens the link, the others open the package's market page.
      for (int state = 0; state < 3; state++) {
        if (state > 0) {
          PackageInfo pi = new PackageInfo();
          pi.packageName = t[1];
          pi.applicationInfo = new ApplicationInfo();
          pi.applicationInfo.packageName = t[1];
          pi.applicationInfo.enabled = state == 2;
          pm.installPackage(pi);
        }
        assertTrue(w.shouldOverrideUrlLoading(web, t[0]));
        Intent i = s.getNextStartedActivity();
        assertEquals(state == 2 ? t[0] : "market://details?id=" + t[1], i.getDataString());
        assertEquals(state == 2 && t.length == 2 ? t[1] : null, i.getPackage());
      }
    }
    // From here a start must resolve to an activity, and the store handles https instead of
    // market, so a missing app leads to the web store page.
    shadowOf(a.getApplication()).checkActivities(true);
    pm.clearIntentFilterForActivity(store);
    IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
    browser.addCategory(Intent.CATEGORY_DEFAULT);
    browser.addDataScheme("https");
    pm.addIntentFilterForActivity(store, browser);
    pm.removePackage("com.whatsapp");
    assertTrue(w.shouldOverrideUrlLoading(web, "whatsapp:x"));
    assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", s.getNextStartedActivity().getDataString());
    // With no activity for upi links, the app shows a toast instead of starting one.
    assertTrue(w.shouldOverrideUrlLoading(web, "upi://pay?pa=x"));
    assertEquals("No UPI app found. Please install one to proceed.", ShadowToast.getTextOfLatestToast());
    // itms-services links are handled and start nothing; a plain https page is left to the
    // WebView.
    assertTrue(w.shouldOverrideUrlLoading(web, "itms-services://?action=x"));
    assertFalse(w.shouldOverrideUrlLoading(web, "https://a/game"));
    assertNull(s.getNextStartedActivity());
  }

  @Test
  public void downloads() throws Exception {
    launch();
    DownloadListener l = shadowOf(web).getDownloadListener();
    var nm = shadowOf(a.getSystemService(NotificationManager.class));
    // Without the notification permission the first data URL posts no notification, yet its file
    // is still saved, as the later listing shows.
    l.onDownloadStart("data:text/plain;base64,aGk=", "", "", "text/plain", 2);
    assertEquals(0, nm.size());
    shadowOf(a.getApplication()).grantPermissions(POST_NOTIFICATIONS);
    l.onDownloadStart("data:image/png;base64,cG5n", "", "", "image/png", 3);
    String msg = a.getString(R.string.file_download_message), got = "";
    // Leading digits of each saved name are stripped and the names are joined with the contents;
    // the assert allows either listing order.
    for (File f : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles()) {
      got += f.getName().replaceAll("^\\d+", "") + Files.readString(f.toPath());
    }
    assertTrue(got, got.equals(".plainhi.pngpng") || got.equals(".pngpng.plainhi"));
    assertEquals(msg, nm.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    assertEquals(msg, ShadowToast.getTextOfLatestToast());
    // A blob URL ends in the failure toast.
    l.onDownloadStart("blob:https://a/1", "", "", "", 9);
    assertEquals(a.getString(R.string.file_download_failed), ShadowToast.getTextOfLatestToast());
    String u = "https://a/app.apk";
    // A plain https URL goes to DownloadManager as one request for that URI.
    l.onDownloadStart(u, "", "", "", 9);
    var dm = shadowOf(a.getSystemService(DownloadManager.class));
    assertEquals(1, dm.getRequestCount());
    assertEquals(Uri.parse(u), shadowOf(dm.getRequest(0)).getUri());
  }

  @Test
  public void fileUpload() throws Exception {
    launch();
    ShadowActivity s = shadowOf(a);
    WebChromeClient cc = shadowOf(web).getWebChromeClient();
    List<Uri[]> got = new ArrayList<>();
    ValueCallback<Uri[]> cb = got::add;
    // Three tries without camera permission: the first two ask and are denied, the second with the
    // rationale flag set; the third shows the permission dialog instead, and each try answers the
    // callback with null.
    for (int k = 0; k < 3; k++) {
      shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, k == 1);
      s.clearNextStartedActivities();
      cc.onShowFileChooser(web, cb, null);
      if (k < 2) {
        assertEquals(CAMERA, s.getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PackageManager's denied result.
        a.onRequestPermissionsResult(9999, new String[] {CAMERA}, new int[] {-1});
      }
    }
    assertEquals(Arrays.asList(null, null, null), got);
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(a.getString(R.string.permission_message), shadowOf(d).getMessage().toString());
    // The dialog's positive button opens this app's details screen in Settings.
    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle(10);
    Intent i = s.getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
    assertEquals("package:com.application.yongbao.bt", i.getDataString());
    got.clear();

    shadowOf(a.getApplication()).grantPermissions(CAMERA);
    ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
    Uri u1 = Uri.parse("content://m/1"), u2 = Uri.parse("content://m/2");
    // Results per try: none, one picked URI, a two-item clip, then a cancel; each chooser offers
    // content plus photo and video capture.
    Intent[] results = {null, new Intent().setData(u1), new Intent(), null};
    results[2].setClipData(ClipData.newRawUri("", u1));
    results[2].getClipData().addItem(new ClipData.Item(u2));
    Uri photo = null;
    for (int k = 0; k < 4; k++) {
      cc.onShowFileChooser(web, cb, null);
      var r = s.getNextStartedActivityForResult();
      assertEquals(Intent.ACTION_GET_CONTENT, r.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
      Intent[] init = (Intent[]) r.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
      assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, init[0].getAction());
      assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, init[1].getAction());
      // The photo's output URI comes from the first try; an OK result with no data gives the
      // callback that URI.
      if (k == 0) photo = init[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT);
      s.receiveResult(r.intent, k < 3 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, results[k]);
    }
    assertTrue(photo.toString().startsWith("content://com.application.yongbao.bt/camera/IMG_"));
    assertArrayEquals(new Uri[] {photo}, got.get(0));
    assertArrayEquals(new Uri[] {u1}, got.get(1));
    assertArrayEquals(new Uri[] {u1, u2}, got.get(2));
    // A canceled chooser gives the callback null.
    assertNull(got.get(3));
  }

  @Test
  public void sslError() throws Exception {
    launch();
    // One-element array, so the anonymous handler can count its cancel calls.
    int[] cancels = {0};
    SslErrorHandler h = new SslErrorHandler() {
      @Override
      public void cancel() {
        cancels[0]++;
      }
    };
    SslError e = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("CN=a", "CN=b", new Date(0), new Date(0)), "https://a/");
    WebViewClient w = shadowOf(web).getWebViewClient();
    // Positive and negative each end in one cancel; neutral only copies the text from WebView:
    // onward to the clipboard.
    for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
      w.onReceivedSslError(web, h, e);
      idle(10);
      AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
      String msg = shadowOf(d).getMessage().toString();
      assertTrue(msg, msg.startsWith(a.getString(R.string.ssl_error_message)
          + "\n\nWebView: mWebView\nURL: https://a/\nError: UNTRUSTED\nIssuedTo: CN=a\nIssuedBy: CN=b"));
      d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
      assertEquals(msg.substring(msg.indexOf("WebView:")), a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
      int before = cancels[0];
      d.getButton(b).performClick();
      idle(10);
      assertEquals(before + 1, cancels[0]);
    }
    ViewGroup layout = a.findViewById(R.id.layout);
    // The layout's last child is the second WebView; its SSL error cancels at once and opens no
    // dialog.
    WebView doh = (WebView) layout.getChildAt(layout.getChildCount() - 1);
    Dialog last = ShadowAlertDialog.getLatestAlertDialog();
    shadowOf(doh).getWebViewClient().onReceivedSslError(doh, h, e);
    // Two cancels from the dialogs plus one from the second WebView make 3.
    assertEquals(3, cancels[0]);
    assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void back() throws Exception {
    launch();
    // With two history entries, the first back press goes back in the WebView; the second finishes
    // the activity.
    shadowOf(web).pushEntryToHistory("https://a/");
    shadowOf(web).pushEntryToHistory("https://a/game");
    a.onBackPressed();
    assertEquals(1, shadowOf(web).getGoBackInvocations());
    assertFalse(a.isFinishing());
    a.onBackPressed();
    assertTrue(a.isFinishing());
  }
}
