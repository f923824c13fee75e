/*
 * Checks the page's sign-in and sign-out messages for Google and Facebook. For Google, launch
 * installs a credential service built as a dynamic proxy. Its executeGetCredential answers with a
 * credential whose ID token is tok- plus the requested server client id, or fails with error when
 * one is set. Its clearCredentialState is counted in clears. For Facebook, fbSignIn sends the
 * message, takes the FacebookActivity the app started for a result, and feeds back a token, cancel
 * or error result. js reads the last evaluated JavaScript, which stays null when nothing reached
 * the page.
 */
package com.application.yongbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.credentials.*;
import android.os.Bundle;
import android.webkit.WebView;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import java.lang.reflect.Proxy;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowServiceManager;

import standin.AppHost;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
  /**
   * Prefix shared by the Google ID bundle keys read and written in launch.
   */
  static final String G = "com.google.android.libraries.identity.googleid.";
  /**
   * type, when set, replaces the option's type in the answer; error, when set, makes the service
   * fail with that type instead; clears counts clearCredentialState calls.
   */
  String type, error;
  int clears;
  MainActivity a;

  /** Launches the app on the stand-in site (the page bridge answers its pages alone) with a stand-in sign-in provider: it answers a credential of the option's type (or type) whose ID token names the client id, or error. */
  void launch() throws Exception {
    StubServer.start();
    StubServer.reset();
    ShadowServiceManager.addBinderService("credential", ICredentialManager.class, (ICredentialManager) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {ICredentialManager.class}, (p, m, x) -> {
          // Only the first credential option is read; its retrieval data holds the server client
          // id that goes into the token.
          if (m.getName().equals("executeGetCredential")) {
            CredentialOption o = ((GetCredentialRequest) x[0]).getCredentialOptions().get(0);
            Bundle b = new Bundle();
            b.putString(G + "BUNDLE_KEY_ID", "me@example.com");
            b.putString(G + "BUNDLE_KEY_ID_TOKEN", "tok-" + o.getCredentialRetrievalData().getString(G + "siwg.BUNDLE_KEY_SERVER_CLIENT_ID"));
            IGetCredentialCallback c = (IGetCredentialCallback) x[1];
            // error wins over type; without error, the credential's type is type when set, else
            // the option's own type.
            if (error != null) c.onError(error, "none");
            else c.onResponse(new GetCredentialResponse(new Credential(type != null ? type : o.getType(), b)));
          } else if (m.getName().equals("clearCredentialState")) {
            clears++;
            ((IClearCredentialStateCallback) x[1]).onSuccess();
          }
          // Every proxied method returns null, including ones not handled here.
          return null;
        }));
    a = AppHost.launch(null).get();
  }

  String js() {
    return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastEvaluatedJavascript();
  }

  /**
   * Posts an accountAction and accountPlatform pair as the page does.
   */
  void send(String action, String platform) {
    AppHost.send(a, "{\"accountAction\":\"" + action + "\",\"accountPlatform\":\"" + platform + "\"}");
  }

  /**
   * Facebook access token carrying the given string, user u1 and the public_profile permission.
   */
  static AccessToken token(String t) {
    return new AccessToken(t, "YOUR_FACEBOOK_APP_ID", "u1", List.of("public_profile"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
  }

  /** Taps the sign-in as the page does and answers what the LoginButton started the way FacebookActivity does. */
  void fbSignIn(int code, String result) {
    send("signIn", "facebook");
    // The app must have started FacebookActivity for a result; its request is read back so the
    // answer is built for that same request.
    IntentForResult s = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(FacebookActivity.class.getName(), s.intent.getComponent().getClassName());
    LoginClient.Request r = s.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
    // A null result means cancel, the string error means an error result, and any other value
    // means a token result with that string.
    LoginClient.Result res = result == null ? LoginClient.Result.createCancelResult(r, "cancel")
        : result.equals("error") ? LoginClient.Result.createErrorResult(r, "failed", null) : LoginClient.Result.createTokenResult(r, token(result));
    shadowOf(a).receiveResult(s.intent, code, new Intent().putExtra("com.facebook.LoginFragment:Result", res));
    // play lets the app handle the result and evaluate its reply before js is read.
    AppHost.play(a);
  }

  @Test
  public void googleSignInSendsTheIdToken() throws Exception {
    launch();
    send("signIn", "google");
    // The expected token is tok- plus the web client id the app put in its request.
    assertEquals("javascript:window['FE'].ThirdPartyLoginHandler.getToken('tok-YOUR_WEB_CLIENT_ID', 'google')", js());
  }

  @Test
  public void googleOtherCredentialOrErrorSendsNothing() throws Exception {
    launch();
    // A password credential and then a no-credential error both leave the page without a call.
    type = "androidx.credentials.TYPE_PASSWORD_CREDENTIAL";
    send("signIn", "google");
    type = null;
    error = "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL";
    send("signIn", "google");
    assertNull(js());
  }

  @Test
  public void googleSignOutClearsTheCredentialState() throws Exception {
    launch();
    send("signOut", "google");
    assertEquals(1, clears);
  }

  @Test
  public void facebookSignInLogsOutThenSendsTheAccessToken() throws Exception {
    launch();
    // A token is already current before sign-in; the page still receives the new fbtok.
    AccessToken.setCurrentAccessToken(token("old"));
    fbSignIn(Activity.RESULT_OK, "fbtok");
    assertEquals("javascript:window['FE'].ThirdPartyLoginHandler.getToken('fbtok', 'facebook')", js());
  }

  @Test
  public void facebookCancelOrErrorSendsNothing() throws Exception {
    launch();
    // Cancel, and an error result even under RESULT_OK, send nothing.
    fbSignIn(Activity.RESULT_CANCELED, null);
    fbSignIn(Activity.RESULT_OK, "error");
    assertNull(js());
  }

  @Test
  public void facebookSignOutLogsOut() throws Exception {
    launch();
    AccessToken.setCurrentAccessToken(token("old"));
    send("signOut", "facebook");
    assertNull(AccessToken.getCurrentAccessToken());
  }
}
