/*
 * Routes timestamped log lines to a Handler as MSG_SHOW_LOG messages, with the time and text in a
 * Bundle under the two keys. While no handler is set, lines are buffered in arrival order.
 * setHandler flushes the buffer to the new handler, and clearHandler detaches a handler only if it
 * is still the current one; the class lock guards this shared state.
 */
package com.application.yongbao.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AppLog {

  public static final int MSG_SHOW_LOG = 99;
  public static final String KEY_SHOW_LOG_TIME = "show_log_time";
  public static final String KEY_SHOW_LOG = "show_log";
  private static final int MAX_PENDING = 500;
  private static Handler sHandler;
  private static final List<String[]> sPending = new ArrayList<>();

  private AppLog() {
  }

  public static synchronized void setHandler(Handler handler) {
    sHandler = handler;
    for (String[] line : sPending) {
      send(handler, line[0], line[1]);
    }
    sPending.clear();
  }

  public static synchronized void clearHandler(Handler handler) {
    // The guard stops a stale owner from detaching a handler set later.
    if (sHandler == handler) {
      sHandler = null;
    }
  }

  private static void send(Handler handler, String timeStamp, String content) {
    Message msg = handler.obtainMessage(MSG_SHOW_LOG);
    Bundle data = new Bundle();
    data.putString(KEY_SHOW_LOG_TIME, timeStamp);
    data.putString(KEY_SHOW_LOG, content);
    msg.setData(data);
    handler.sendMessage(msg);
  }

  public static void show(String content) {
    // A new formatter is made per call because SimpleDateFormat is not thread-safe; a buffered
    // line keeps this call-time stamp, such as "14:03:07.125".
    String timeStamp = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    synchronized (AppLog.class) {
      if (sHandler != null) {
        send(sHandler, timeStamp, content);
      } else {
        // Held until a handler is set; past MAX_PENDING the oldest line is dropped.
        if (sPending.size() == MAX_PENDING) {
          sPending.remove(0);
        }
        sPending.add(new String[] {timeStamp, content});
      }
    }
  }
}
