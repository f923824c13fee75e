// Stands in for Android starting the app and for the WebView engine: it fetches the pages the app loads, reports them finished and hands the page's HTML to the app's JavaScript interfaces.
package standin;

import static android.Manifest.permission.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.application.yongbao.MainActivity;
import com.application.yongbao.R;
import com.facebook.internal.FacebookInitProvider;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

public class AppHost {
  /** Every URL a WebView was asked to load (the same one again too), and the page the engine holds for it. */
  public static class Engine extends ArrayList<String> {
    final ArrayDeque<Object[]> todo = new ArrayDeque<>();
    public String url, html;
    public Map<String, String> headers;
  }

  /** The WebView's shadow for the host (robolectric.properties: shadows=standin.AppHost$WebShadow): queues each load with its headers. */
  @Implements(WebView.class)
  public static class WebShadow extends ShadowWebView {
    final Engine engine = new Engine();

    @Implementation
    @Override
    protected void loadUrl(String u, Map<String, String> h) {
      super.loadUrl(u, h);
      if (!u.startsWith("javascript:")) page = u;
      engine.add(u);
      engine.todo.add(new Object[] {u, h});
    }

    String page;

    /** As the engine: a javascript: URL runs in the page and leaves the page's URL. */
    @Implementation
    @Override
    protected String getUrl() {
      return page;
    }

    /** The engine's switch for inspecting its pages from a computer, as the app last set it. */
    public static boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
      debugging = enabled;
    }
  }

  public static ActivityController<MainActivity> launch(Intent intent) {
    return build(intent).setup();
  }

  /** Android's part of a start: install-time permissions, the manifest's Facebook init provider, then the activity's controller. */
  public static ActivityController<MainActivity> build(Intent intent) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INTERNET, ACCESS_NETWORK_STATE, WAKE_LOCK, RECEIVE_BOOT_COMPLETED, USE_BIOMETRIC);
    Robolectric.setupContentProvider(FacebookInitProvider.class, "com.application.yongbao.bt.FacebookInitProvider");
    return Robolectric.buildActivity(MainActivity.class, intent);
  }

  public static Engine engine(WebView w) {
    return ((WebShadow) Shadow.extract(w)).engine;
  }

  /** Runs the main looper, the app's AsyncTasks and both WebViews' loads until nothing happens for 300 ms (5 s at most). */
  public static void play(Activity a) {
    long now = System.currentTimeMillis(), end = now + 5000, quiet = now;
    while (now < end && now - quiet < 300) {
      boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
      shadowOf(Looper.getMainLooper()).idle();
      List<WebView> views = new ArrayList<>(List.of((WebView) a.findViewById(R.id.web_view)));
      ViewGroup layout = a.findViewById(R.id.layout);
      for (int i = 0; i < layout.getChildCount(); i++) {
        if (layout.getChildAt(i) instanceof WebView && !views.contains(layout.getChildAt(i))) views.add((WebView) layout.getChildAt(i));
      }
      boolean loaded = false;
      for (WebView w : views) loaded |= step(w);
      if (busy || loaded) quiet = System.currentTimeMillis();
      if (!loaded) sleep();
      now = System.currentTimeMillis();
    }
  }

  static boolean step(WebView w) {
    Engine e = engine(w);
    Object[] load = e.todo.poll();
    if (load == null) return false;
    String u = (String) load[0];
    ShadowWebView s = shadowOf(w);
    if (u.startsWith("javascript:")) {
      // Of a javascript: URL this runs only HTMLOUT.showHTML or showSource, passing the fetched
      // page. WebView would run the whole script.
      for (String m : new String[] {"showHTML", "showSource"}) {
        if (u.contains("HTMLOUT." + m + "(")) {
          e.html = fetch(e);
          call(s.getJavascriptInterface("HTMLOUT"), m, e.html == null ? "" : e.html);
        }
      }
    } else if (u.startsWith("http")) {
      e.headers = (Map<String, String>) load[1];
      e.url = u.startsWith("https://1.1.1.1/") ? System.getProperty("standin.doh", "http://127.0.0.1:18080/help") : u;
      e.html = fetch(e);
      // Unlike WebView, this reports onPageFinished with no onPageStarted before it.
      if (e.html != null) s.getWebViewClient().onPageFinished(w, u);
      else s.getWebViewClient().onReceivedError(w, -2, "net::ERR_CONNECTION_REFUSED", u);
    }
    return true;
  }

  static String fetch(Engine e) {
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(e.url).openConnection();
      c.setConnectTimeout(5000);
      c.setReadTimeout(5000);
      if (e.headers != null) e.headers.forEach(c::setRequestProperty);
      InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
      return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
    } catch (Exception x) {
      return null;
    }
  }

  public static void send(Activity a, String json) {
    js(a, "sendToNative", json);
  }

  /** Play the loads the page waits for, the page calling JsToNative.method(arg), then play. */
  public static void js(Activity a, String method, String arg) {
    play(a);
    call(shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("JsToNative"), method, arg);
    play(a);
  }

  static void call(Object o, String method, String arg) {
    try {
      Method m = o.getClass().getDeclaredMethod(method, String.class);
      m.setAccessible(true);
      m.invoke(o, arg);
    } catch (ReflectiveOperationException x) {
      throw new RuntimeException(x);
    }
  }

  static void sleep() {
    try {
      Thread.sleep(20);
    } catch (InterruptedException x) {
      throw new RuntimeException(x);
    }
  }
}
