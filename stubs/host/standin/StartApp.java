// Stands in for a user starting the app on a phone: the stand-in server, the app under Robolectric, and a print-out of what it did.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import com.application.yongbao.MainActivity;
import com.application.yongbao.R;
import com.application.yongbao.util.AppLog;
import com.application.yongbao.util.Utility;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.WebShadow.class)
public class StartApp {
  @Test
  public void start() throws Exception {
    StubServer.start();
    ActivityController<MainActivity> c = AppHost.build(null).create();
    // replaces the handler MainActivity.onCreate set, before onResume's first request
    AppLog.setHandler(new Handler(Looper.getMainLooper(), m -> {
      Bundle b = m.getData();
      System.out.println(b.getString(AppLog.KEY_SHOW_LOG_TIME) + " " + b.getString(AppLog.KEY_SHOW_LOG));
      return true;
    }));
    MainActivity a = c.start().postCreate(null).resume().visible().topActivityResumed(true).get();
    for (int i = 0; i < 3; i++) {
      AppHost.play(a);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    AppHost.play(a);
    AppHost.Engine web = AppHost.engine((WebView) a.findViewById(R.id.web_view));
    System.out.println("API server: " + Utility.getApiServer(a));
    System.out.println("Loaded: " + web.url + "  App-Name: " + (web.headers == null ? null : web.headers.get("App-Name")));
    System.out.println("Launch screen gone: " + (a.findViewById(R.id.launch_layout).getVisibility() == View.GONE)
        + "  FAB visible: " + (a.findViewById(R.id.fab).getVisibility() == View.VISIBLE));
    if (ShadowDialog.getShownDialogs().isEmpty()) System.out.println("Dialog: none");
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      System.out.println("Dialog: " + (d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : d) + (d.isShowing() ? "" : " (closed)"));
    }
  }
}
