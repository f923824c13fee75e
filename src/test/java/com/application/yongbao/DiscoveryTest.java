/*
 * Robolectric tests of server discovery and the network layer, run against StubServer, which
 * records every request and whose static fields set versions, failures and site states for each
 * test. start launches MainActivity through AppHost and plays it, and after advances the main
 * looper clock so delayed posts run. until polls up to 250 times at 20 ms, about five seconds,
 * idling the main looper between polls. api builds an ApiManager whose ApiCallback records each
 * result in calls as the flag, the API name and the result text.
 */
package com.application.yongbao;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import com.application.yongbao.object.*;
import com.application.yongbao.util.*;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import standin.*;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
  static final String A = "http://site-a.example:18081", B = "http://site-b.example:18082";
  MainActivity a;
  List<String> calls = new ArrayList<>();

  /**
   * Runs before and after each test, so server state one test leaves behind is reset before the
   * next.
   */
  @Before
  @After
  public void server() throws Exception {
    StubServer.start();
    StubServer.reset();
  }

  MainActivity start() {
    a = AppHost.launch(null).get();
    AppHost.play(a);
    return a;
  }

  void after(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    AppHost.play(a);
  }

  AppHost.Engine web() {
    return AppHost.engine(a.findViewById(R.id.web_view));
  }

  WebView doh() {
    ViewGroup l = a.findViewById(R.id.layout);
    // Returns the first WebView child of the layout other than web_view, or null when there is
    // none.
    for (int i = 0; i < l.getChildCount(); i++) if (l.getChildAt(i) instanceof WebView && l.getChildAt(i).getId() != R.id.web_view) return (WebView) l.getChildAt(i);
    return null;
  }

  static List<StubServer.Req> requests(String path) {
    return StubServer.requests.stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
  }

  ApiManager api() {
    CustomCallBack cb = new CustomCallBack();
    cb.setApiCallback((ok, api, result) -> calls.add(ok + " " + api + " " + result));
    ApiManager m = new ApiManager(RuntimeEnvironment.getApplication(), cb);
    // Gives ApiManager a main-looper handler; until idles that same looper between its polls.
    m.setHandler(new Handler(Looper.getMainLooper()));
    return m;
  }

  static void until(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void discoveryLoadsTheFirstReachableDomain() throws Exception {
    start();
    StubServer.Req v = requests("/app/api/getAppVersion").get(0);
    JSONObject body = new JSONObject(v.body);
    assertEquals("55", body.getString("webSiteType"));
    assertEquals("bt", body.getString("marketingGroup"));
    assertEquals("2", body.getString("deviceType"));
    assertEquals("1.44", v.headers.getFirst("Version"));
    // Both stub sites answer, so two URLs are reachable, and the first in the list is the first
    // page the web view loads.
    assertEquals(2, Utility.getUrlInfoList().size());
    assertEquals(Utility.getUrlInfoList().get(0).getUrl(), web().get(0));
    assertEquals("Android-bt-1.44", web().headers.get("App-Name"));
  }

  @Test
  public void hijackCheckPicksTheVerifiedDomainThenTheIps() {
    start();
    assertEquals(web().url, Utility.getApiServer(a));
    assertEquals(View.GONE, a.findViewById(R.id.launch_layout).getVisibility());
    FloatingActionButton fab = a.findViewById(R.id.fab);
    assertEquals(View.VISIBLE, fab.getVisibility());
    int alpha = a.getColor(R.color.mfab_alpha_bg_color);
    // The fab starts with a tint other than the alpha color and takes the alpha tint only after
    // 3000 ms of looper time.
    assertNotEquals(alpha, fab.getBackgroundTintList().getDefaultColor());
    after(3000);
    assertEquals(alpha, fab.getBackgroundTintList().getDefaultColor());

    // With both sites hijacked, the second launch visits both, then settles on one of StubServer's
    // IPs, which also becomes the stored API server.
    StubServer.sites.put(A, "hijacked");
    StubServer.sites.put(B, "hijacked");
    start();
    assertTrue(web().containsAll(List.of(A, B)));
    assertTrue(StubServer.ips.contains(web().url));
    assertEquals(web().url, Utility.getApiServer(a));
    assertEquals(View.GONE, a.findViewById(R.id.launch_layout).getVisibility());
  }

  /**
   * Serves 1.45, newer than the app's 1.44, so launch shows the update dialog; the positive button
   * is visible only for force "0". The negative button opens downloadAppDomain, or the stored API
   * server when that is empty, followed by /download/app.apk, and finishes the activity.
   */
  void update(String force, String domain) {
    StubServer.version = "1.45";
    StubServer.force = force;
    StubServer.downloadAppDomain = domain;
    start();
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(d.isShowing());
    assertEquals(force.equals("0"), d.getButton(BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
    d.getButton(BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, i.getAction());
    assertEquals((domain.isEmpty() ? Utility.getApiServer(a) : domain) + "/download/app.apk", i.getDataString());
    assertTrue(a.isFinishing());
  }

  @Test
  public void newerVersionPromptsUpdate() {
    update("1", "http://dl.example");
    update("0", "");
  }

  void allDown() {
    StubServer.dohChecks = 2;
    StubServer.sites.put(A, "down");
    StubServer.sites.put(B, "down");
  }

  @Test
  public void dohIsCheckedAgainUntilResolved() {
    StubServer.isDoh = true;
    allDown();
    start();
    WebView doh = doh();
    // Launch makes two doh requests and 500 ms later a third, after which the extra WebView has
    // left the layout; another 500 ms later an IP is the API server and no dialog has appeared.
    assertEquals(2, StubServer.dohRequests);
    after(500);
    assertEquals(3, StubServer.dohRequests);
    assertNull(doh.getParent());
    after(500);
    assertTrue(StubServer.ips.contains(Utility.getApiServer(a)));
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void ipFallbackWithoutDohAsksForSetUpUntilNeverRemind() {
    allDown();
    start();
    // Without doh, the first launch falls back to an IP at once, and the set-up dialog appears
    // only after two 500 ms steps. Its neutral button stores never-remind, so the next launch
    // shows no new dialog and d is still the latest one.
    assertTrue(StubServer.ips.contains(web().url));
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    after(500);
    after(500);
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(a.getString(R.string.set_up_message), shadowOf(d).getMessage().toString());
    d.getButton(BUTTON_NEUTRAL).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(Utility.getNeverReminderStatus(a));
    start();
    after(500);
    after(500);
    assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void sessionIdKeepsTheSessionAtItsInterval() {
    start();
    AppHost.send(a, "{\"sessionId\":\"abc\"}");
    StubServer.Req r = requests("/app/api/keepSession").get(0);
    // The session id goes out as the JSESSIONID cookie to the stored API server, and a second
    // keepSession request follows after five minutes of looper time.
    assertEquals("JSESSIONID=abc", r.headers.getFirst("Cookie"));
    assertEquals(Utility.getApiServer(a), "http://" + r.host);
    after(5 * 60 * 1000);
    assertEquals(2, requests("/app/api/keepSession").size());
  }

  @Test
  public void ipInfoReachesTheCallback() throws Exception {
    api().getIpInfo();
    until(() -> !calls.isEmpty());
    // The result text after the API name is empty, hence the trailing space.
    assertEquals(List.of("true get_ip_info "), calls);
  }

  @Test
  public void errorPaths() throws Exception {
    ApiManager m = api();
    Utility.getUrlInfoList().clear();
    Utility.getFailUrlInfoList().clear();
    // With two failures queued, the callback gets false and code 500 after two requests; with one
    // failure reported inside the JSON, the next call ends true and the request count reaches
    // four.
    StubServer.versionFails = 2;
    m.getVersion(false);
    until(() -> !calls.isEmpty());
    assertEquals(List.of("false get_app_version 500"), calls);
    assertEquals(2, requests("/app/api/getAppVersion").size());

    calls.clear();
    StubServer.versionFails = 1;
    StubServer.versionFailInJson = true;
    m.getVersion(false);
    until(() -> !calls.isEmpty());
    assertEquals(List.of("true get_app_version "), calls);
    assertEquals(4, requests("/app/api/getAppVersion").size());

    calls.clear();
    StubServer.sites.put(A, "down");
    // A down site reports 503, and its URL is the first entry in the fail list.
    m.testDomain(A);
    until(() -> !calls.isEmpty());
    assertEquals(List.of("false test_domain 503"), calls);
    assertEquals(A, Utility.getFailUrlInfoList().get(0).getUrl());
    // Codes 301 and 302 from test_domain count as reachable: each adds a URL and a true callback,
    // so B+302 is second in the list. Code 996 for keep_session adds no callback.
    for (int code : new int[] {301, 302}) m.onNetworkResult(new ApiResult(code, "", null, null, null, "test_domain", B + code, "1"));
    assertEquals(B + 302, Utility.getUrlInfoList().get(1).getUrl());
    m.onNetworkResult(new ApiResult(996, "", null, null, null, "keep_session", A, ""));
    assertEquals(List.of("false test_domain 503", "true test_domain ", "true test_domain "), calls);
  }
}
