/*
 * Tests OneLink deep links, connectivity broadcasts and the on-screen request log. Each test
 * resets StubServer and MainApplication's static sOpenByOneLink flag first, because that flag
 * outlives a single activity. panel forces the log layout visible, and color reads the foreground
 * color span at the first occurrence of a text.
 */
package com.application.yongbao;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.application.yongbao.util.AppLog;
import com.application.yongbao.util.Utility;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.AppHost;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OneLinkNetworkLogTest {
  static final String LINK = "https://yongbao.onelink.example/x?deep_link_value=CODE";

  @Before
  public void server() throws Exception {
    StubServer.start();
    StubServer.reset();
    MainApplication.sOpenByOneLink = false;
  }

  static MainActivity open(String link) {
    return AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).get();
  }

  static long versionRequests() {
    return StubServer.requests.stream().filter(r -> r.path.equals("/app/api/getAppVersion")).count();
  }

  static TextView panel(MainActivity a) {
    a.findViewById(R.id.log_layout).setVisibility(View.VISIBLE); // as BuildConfig.SHOW_LOG_LAYOUT makes it
    return a.findViewById(R.id.log_view);
  }

  static void has(String t, String regex) {
    assertTrue(t, Pattern.compile(regex).matcher(t).find());
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static int color(TextView v, String at) {
    Spanned s = (Spanned) v.getText();
    int i = s.toString().indexOf(at);
    return s.getSpans(i, i + 1, ForegroundColorSpan.class)[0].getForegroundColor();
  }

  @Test
  public void oneLinkAffiliateGoesToTheFirstDomainOnceAndToThePage() {
    // deep_link_value CODE and deep_link_sub1 KW are both stored, and the web view loads
    // apiServer/af/CODE/KW exactly once. The flag is cleared, and the appInit message from the
    // page passes both values to the page's affiliate handler.
    MainActivity a = open(LINK + "&deep_link_sub1=KW");
    assertEquals("CODE", Utility.getAfCode(a));
    assertEquals("KW", Utility.getAfKeyword(a));
    AppHost.play(a);
    WebView w = a.findViewById(R.id.web_view);
    List<String> af = AppHost.engine(w).stream().filter(u -> u.contains("/af/")).collect(Collectors.toList());
    assertEquals(List.of(Utility.getApiServer(a) + "/af/CODE/KW"), af);
    assertFalse(MainApplication.sOpenByOneLink);
    AppHost.send(a, "{\"event\":\"appInit\"}");
    assertEquals("javascript:FE.AffiliateHandler.handleAffiliate('CODE', 'KW')", shadowOf(w).getLastEvaluatedJavascript());
  }

  @Test
  public void oneLinkWithoutKeywordStoresNothing() {
    // Without deep_link_sub1 neither value is stored, yet the flag is still cleared.
    MainActivity a = open(LINK);
    assertEquals("", Utility.getAfCode(a));
    assertFalse(MainApplication.sOpenByOneLink);
  }

  @Test
  public void connectionLossShowsAndItsReturnReloads() {
    // the last connectivity broadcast, delivered again on registering
    RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(CONNECTIVITY_ACTION));
    MainActivity a = AppHost.launch(null).get();
    AppHost.play(a);
    // The sticky broadcast counts as no change, so only launch makes a version request.
    assertEquals(1, versionRequests());
    a.sendBroadcast(new Intent(CONNECTIVITY_ACTION).putExtra(EXTRA_NO_CONNECTIVITY, true));
    AppHost.play(a);
    assertEquals("No connection", a.mLoadingText.getText().toString());
    List<String> loads = AppHost.engine(a.findViewById(R.id.web_view));
    int n = loads.size();
    a.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
    AppHost.play(a);
    // Getting the connection back reloads the stored API server; with the server cleared, the
    // version check runs again instead.
    assertEquals(List.of(Utility.getApiServer(a)), loads.subList(n, loads.size()));
    Utility.setApiServer(a, null);
    a.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
    AppHost.play(a);
    assertEquals(2, versionRequests());
  }

  @Test
  public void requestsAreLoggedOnTheVisiblePanel() {
    // A third domain on a closed port gives a failed request and site B returns 503, so the log
    // holds a success, an HTTP error and an exception.
    StubServer.domains.add("http://127.0.0.1:18089");
    StubServer.sites.put("http://site-b.example:18082", "down");
    ActivityController<MainActivity> c = AppHost.build(null).create();
    MainActivity a = c.get();
    TextView log = panel(a);
    c.start().postCreate(null).resume().visible();
    AppHost.play(a);
    String t = log.getText().toString();
    // Each entry has a method and URL line, a status line, DNS, certificate, issuer and timing
    // lines, the Date header, a blank line, then the body; \d+ matches any timing.
    has(t, "  POST https://api-server.example/app/api/getAppVersion\n200 OK\ndns: 127.0.0.1 \\(\\d+ms\\)\ncert: CN=api-server.example\n"
        + "issuer: CN=api-server.example\ntiming: connect \\d+ms · wait \\d+ms · read \\d+ms · total \\d+ms\nDate: .+\n\n\\{\n  \"status\": \"200\",");
    has(t, "  GET http://site-b.example:18082\n503 Service Unavailable\n(.+\n){4}<html>.*Service Unavailable</body></html>\n");
    has(t, "  GET http://127.0.0.1:18089 failed\n996 ConnectException\n(.+\n){4}Exception: java.net.ConnectException");
    // The request line and a 2xx status each get their own color, while the 503 status, the failed
    // request and the exception text share 0xFFE57373.
    assertEquals(0xFF4FC3F7, color(log, "POST"));
    assertEquals(0xFF81C784, color(log, "200 OK"));
    assertEquals(0xFFE57373, color(log, "503 Service"));
    assertEquals(0xFFE57373, color(log, "GET http://127.0.0.1:18089 failed"));
    assertEquals(0xFFE57373, color(log, "Exception: "));
    // The log button hides the panel, and lines logged while it is hidden are not added.
    a.findViewById(R.id.log_btn).performClick();
    assertEquals(View.GONE, a.findViewById(R.id.log_layout).getVisibility());
    AppLog.show("hidden");
    idle();
    assertEquals(t, log.getText().toString());
  }

  @Test
  public void heldLinesReachTheNextActivityAndAnOldOneLeavesTheNewHandler() {
    AppHost.build(null).create().destroy();
    for (int i = 0; i <= 500; i++) AppLog.show("line " + i);
    ActivityController<MainActivity> c = AppHost.build(null).create();
    TextView log = panel(c.get());
    idle();
    String t = log.getText().toString();
    assertFalse(t.contains(" line 0\n"));
    assertTrue(t.contains(" line 1\n"));
    assertTrue(t.contains(" line 500\n"));
    // Destroying the older activity must leave the newer one hooked up: a line logged afterwards
    // still reaches its panel.
    TextView next = panel(AppHost.build(null).create().get());
    c.destroy();
    AppLog.show("late");
    idle();
    assertTrue(next.getText().toString().contains(" late\n"));
  }
}
