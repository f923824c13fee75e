/*
 * Checks MainActivity right after creation, before AppHost.play: the version text, the visible
 * launch layout, portrait orientation, the hidden fab, both JavaScript interfaces on the web view,
 * WebView debugging turned off, the keep-screen-on flag and a notification permission request.
 */
package com.application.yongbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.application.yongbao.util.Utility;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  @Test
  public void launchShowsTheLaunchScreen() {
    MainActivity a = AppHost.launch(null).get();
    assertEquals("1.44", ((TextView) a.findViewById(R.id.version_text)).getText().toString());
    assertEquals(View.VISIBLE, a.findViewById(R.id.launch_layout).getVisibility());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    assertEquals(View.INVISIBLE, a.findViewById(R.id.fab).getVisibility());
    WebView web = a.findViewById(R.id.web_view);
    assertNotNull(shadowOf(web).getJavascriptInterface("HTMLOUT"));
    assertNotNull(shadowOf(web).getJavascriptInterface("JsToNative"));
    assertFalse(AppHost.WebShadow.debugging);
    assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
  }

  @Test
  public void aSecondNotificationDenyIsRemembered() {
    // When the package manager says a rationale should be shown for the notification permission,
    // launching stores the second-deny flag, which is read back through Utility.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
    MainActivity a = AppHost.launch(null).get();
    assertTrue(Utility.isNotificationSecondDeny(a));
  }
}
