/*
 * Checks how MainActivity answers JSON messages that the page posts through the JsToNative bridge.
 * Before each test, launch starts StubServer and the activity. send then hands one message to
 * sendToNative through AppHost, which plays pending loads before and after. Results are read from
 * Utility's stored values, from the WebView shadow, and from the requests StubServer recorded,
 * picked out by path with requests.
 */
package com.application.yongbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.webkit.WebView;
import com.application.yongbao.util.Utility;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import standin.AppHost;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PageMessagesTest {
  /**
   * Controller of the launched activity; its get() is compared with a to tell whether a message
   * recreated the activity.
   */
  ActivityController<MainActivity> c;
  MainActivity a;
  /**
   * Shadow of the main WebView, read for clear-history calls and for the last URL loaded or
   * JavaScript evaluated.
   */
  ShadowWebView web;

  @Before
  public void launch() throws Exception {
    StubServer.start();
    StubServer.reset();
    // A null intent starts the app plainly, with no extras.
    c = AppHost.launch(null);
    a = c.get();
    web = shadowOf((WebView) a.findViewById(R.id.web_view));
  }

  /**
   * Because AppHost plays before and after the call, the message's effects have finished when this
   * returns.
   */
  void send(String json) {
    AppHost.send(a, json);
  }

  /**
   * Recorded requests whose path matches exactly, in recorded order; empty when none match.
   */
  static List<StubServer.Req> requests(String path) {
    return StubServer.requests.stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
  }

  @Test
  public void sessionIdIsStoredAndKeptAlive() {
    // An empty session id is stored but starts no keep-alive; abc then sends one with the cookie
    // JSESSIONID=abc to the stored API server's host.
    send("{\"sessionId\":\"\"}");
    assertEquals("", Utility.getSessionId(a));
    assertTrue(requests("/app/api/keepSession").isEmpty());
    send("{\"sessionId\":\"abc\"}");
    StubServer.Req r = requests("/app/api/keepSession").get(0);
    assertEquals("JSESSIONID=abc", r.headers.getFirst("Cookie"));
    assertEquals(Utility.getApiServer(a), "http://" + r.host);
    // Repeating the same id sends no second keep-alive request.
    send("{\"sessionId\":\"abc\"}");
    assertEquals(1, requests("/app/api/keepSession").size());
    // The session messages leave history alone; the directUrl message clears it.
    assertFalse(web.wasClearHistoryCalled());
    send("{\"directUrl\":\"http://site-a.example:18081/m\"}");
    assertTrue(web.wasClearHistoryCalled());
  }

  @Test
  public void langIsStoredAndAChangeRecreatesInThatLanguage() {
    // The same language sent twice keeps the same activity instance; a different one recreates it.
    send("{\"lang\":\"cn\"}");
    send("{\"lang\":\"cn\"}");
    assertEquals("cn", Utility.getLanguage(a));
    assertSame(a, c.get());
    send("{\"lang\":\"vn\"}");
    assertEquals("vn", Utility.getLanguage(a));
    assertNotSame(a, c.get());
    // The stored code vn shows up as the locale language vi in the recreated activity.
    assertEquals("vi", c.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
  }

  @Test
  public void directUrlStartsDiscoveryUntilAnApiServerIsKnown() {
    String url = "http://site-a.example:18081/direct";
    // Domains answer as hijacked and IPs as down only during the start-up that play runs; sites
    // are cleared before the first directUrl.
    for (String u : StubServer.domains) StubServer.sites.put(u, "hijacked");
    for (String u : StubServer.ips) StubServer.sites.put(u, "down");
    AppHost.play(a);
    StubServer.sites.clear();
    send("{\"directUrl\":\"" + url + "\"}");
    // With no API server known, directUrl runs discovery, which makes two getAppVersion requests,
    // and the page is not loaded yet.
    assertEquals(2, requests("/app/api/getAppVersion").size());
    assertTrue(requests("/direct").isEmpty());
    send("{\"directUrl\":\"" + url + "\"}");
    // The second directUrl loads the page, sending the App-Name header.
    assertEquals("Android-bt-1.44", requests("/direct").get(0).headers.getFirst("App-Name"));
  }

  @Test
  public void versionIdAppInitAndCopy() {
    AppHost.play(a);
    send("{\"versionId\":\"ver\"}");
    assertEquals("javascript:jQuery('#ver').append('1.44');", web.getLastLoadedUrl());
    // With only the affiliate code set, appInit evaluates nothing; once the keyword is also set,
    // both go to the page's handler.
    Utility.setAfCode(a, "c1");
    send("{\"event\":\"appInit\"}");
    assertNull(web.getLastEvaluatedJavascript());
    Utility.setAfKeyword(a, "k1");
    send("{\"event\":\"appInit\"}");
    assertEquals("javascript:FE.AffiliateHandler.handleAffiliate('c1', 'k1')", web.getLastEvaluatedJavascript());
    AppHost.js(a, "copyToNative", "hello");
    assertEquals("hello", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void anOutsidePageGetsNoAnswer() {
    // The first userId comes from the app's own page and is stored. After directUrl moves to
    // localhost, the userId and copy messages are ignored.
    send("{\"userId\":\"u1\"}");
    send("{\"directUrl\":\"http://localhost:18081/x\"}");
    send("{\"userId\":\"u2\"}");
    AppHost.js(a, "copyToNative", "x");
    assertEquals("u1", Utility.getUserId(a));
    assertFalse(a.getSystemService(ClipboardManager.class).hasPrimaryClip());
  }

  @Test
  public void biometricMessages() {
    send("{\"userId\":\"u1\"}");
    Utility.setBiometricToken(a, "t0");
    // dontAskBio for the same user keeps the token and sets the flag; a different userId empties
    // the token and clears the flag.
    send("{\"userId\":\"u1\",\"dontAskBio\":\"1\"}");
    assertEquals("t0", Utility.getBiometricToken(a));
    assertTrue(Utility.getNeverShowBiometricStatus(a));
    send("{\"userId\":\"u2\"}");
    assertEquals("u2", Utility.getUserId(a));
    assertEquals("", Utility.getBiometricToken(a));
    assertFalse(Utility.getNeverShowBiometricStatus(a));
    send("{\"checkDeviceSupportBio\":\"1\"}");
    assertEquals("javascript:FE.MemberMenuHandler.isDeviceSupportBiometric('true')", web.getLastEvaluatedJavascript());
    send("{\"checkBio\":\"1\"}");
    assertEquals("javascript:FE.DialogHandler.showBioAskPopup()", web.getLastEvaluatedJavascript());
    send("{\"registerBio\":\"1\"}");
    assertEquals("javascript:FE.BiometricHandler.registerBioLogin()", web.getLastEvaluatedJavascript());
    // Answers the registration callback three times: the status 200 answer stores t1, while the
    // 500 answer and non-JSON text leave it in place.
    for (String answer : new String[] {"{\"status\":\"200\",\"bioToken\":\"t1\"}", "{\"status\":\"500\",\"bioToken\":\"x\"}", "not json"}) {
      web.getLastEvaluatedJavascriptCallback().onReceiveValue(answer);
    }
    assertEquals("t1", Utility.getBiometricToken(a));
    send("{\"checkBioForManualRegister\":\"1\"}");
    assertEquals("javascript:FE.BiometricHandler.getCurrentBioToken('t1')", web.getLastEvaluatedJavascript());
    send("{\"bioLogin\":\"1\"}");
    assertEquals("javascript:LoginHandler.showBioLoginButton()", web.getLastEvaluatedJavascript());
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    // Idling the main looper delivers the prompt's result before the asserts.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("javascript:LoginHandler.handleBioLogin('u2', 't1')", web.getLastEvaluatedJavascript());
    send("{\"bioLogin\":\"1\"}");
    ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Too many attempts", ShadowToast.getTextOfLatestToast());
    send("{\"resetToken\":\"1\"}");
    assertEquals("", Utility.getBiometricToken(a));
  }

  @Test
  public void withoutBiometricsOnlyTheSupportAnswerComes() {
    // The device reports it can't authenticate before any message is sent.
    Shadow.<ShadowBiometricManager>extract(a.getSystemService(BiometricManager.class)).setCanAuthenticate(false);
    send("{\"checkBio\":\"1\",\"dontAskBio\":\"1\"}");
    assertFalse(Utility.getNeverShowBiometricStatus(a));
    Utility.setBiometricToken(a, "t");
    Utility.setNeverShowBiometricStatus(a, true);
    // Without biometrics, none of these four messages evaluates JavaScript or changes the stored
    // token or flag.
    send("{\"bioLogin\":\"1\",\"checkBioForManualRegister\":\"1\",\"registerBio\":\"1\",\"resetToken\":\"1\"}");
    assertNull(web.getLastEvaluatedJavascript());
    assertEquals("t", Utility.getBiometricToken(a));
    assertTrue(Utility.getNeverShowBiometricStatus(a));
    // Only the support check still answers, with false.
    send("{\"checkDeviceSupportBio\":\"1\"}");
    assertEquals("javascript:FE.MemberMenuHandler.isDeviceSupportBiometric('false')", web.getLastEvaluatedJavascript());
  }
}
