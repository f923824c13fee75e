/*
 * Shared constants: HTTP header and method names, API tags that ApiManager switches on, pseudo
 * HTTP codes for network exceptions, preference keys, Android package names, and flavor names
 * compared against BuildConfig.FLAVOR.
 */
package com.application.yongbao.util;

public class ConstantValue {

  // AES
  public static final String AES = "AES";
  /**
   * Standard cipher transformation string for AES in CBC mode with PKCS#5 padding; CBC needs an IV
   * as well as the key, hence AES_IV.
   */
  public static final String AES_MODE = "AES/CBC/PKCS5PADDING";
  public static final String AES_KEY = "YOUR_AES_KEY_16B";
  public static final String AES_IV = "YOUR_AES_IV_16B_";
  public static final String TLS = "TLS";

  /**
   * Name of the JVM system property that turns HTTP connection reuse on or off.
   */
  public static final String HTTP_KEEP_ALIVE = "http.keepAlive";
  public static final String UTF8 = "UTF-8";

  public static final String USER_AGENT = "User-Agent";
  public static final String COOKIE = "Cookie";
  /**
   * Prefix for a Cookie header value; the session id is appended directly after the "=".
   */
  public static final String JSESSIONID = "JSESSIONID=";

  public static final String HTTP_PROTOCOL = "http://";

  // Http connect
  public static final String GET = "GET";
  public static final String POST = "POST";
  /**
   * 5000 ms, so five seconds.
   */
  public static final int API_TIMEOUT_MILLIS = 5000;
  public static final String APP_NAME = "App-Name";
  public static final String VERSION = "Version";
  public static final String APP_JSON = "application/json";
  public static final String CONTENT_TYPE = "Content-Type";

  public static final String ANDROID = "Android";

  public static final String TRUE_1 = "1";

  public static final String QUERY_OP = "op";
  public static final String PARAMETER_OPENURL = "openurl";

  public static final String LANGUAGE_EN =  "en";

  // String
  public static final String LANGUAGE_VN = "vn";
  public static final String LANGUAGE_CN =  "cn";
  public static final String ACTION_SIGN_IN =  "signIn";
  public static final String ACTION_SIGN_OUT =  "signOut";
  public static final String PLATFORM_FACEBOOK = "facebook";
  public static final String PLATFORM_GOOGLE = "google";
  public static final String FALSE = "false";
  public static final String APP_MB =  "mb";

  // API names
  public static final String API_TEST_DOMAIN = "test_domain";
  /**
   * These tags label each request and are compared in ApiManager.onNetworkResult to choose how its
   * result is handled.
   */
  public static final String API_GET_APP_VERSION = "get_app_version";
  public static final String API_KEEP_SESSION = "keep_session";
  public static final String API_GET_IP_INFO = "get_ip_info";

  // network error code
  public static final int CONNECT_CODE = 996;
  /**
   * Codes 995 to 999 lie outside the HTTP status range, so if one reaches
   * ApiManager.onNetworkResult it falls to the default branch and is reported as a failure with
   * that number, such as "998".
   */
  public static final int EXCEPTION_CODE = 999;
  public static final String EXCEPTION = "Exception";
  public static final int SOCKET_CODE = 997;
  public static final String SOCKET_EXCEPTION = "SocketException";
  public static final int SOCKET_TIMEOUT_CODE = 995;
  public static final String SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException";
  public static final String CONNECT_EXCEPTION = "ConnectException";
  public static final int UNKNOWN_HOST_CODE = 998;
  public static final String UNKNOWN_HOST_EXCEPTION = "UnknownHostException";

  // http Scheme
  public static final String HTTPS = "https";

  // Preference
  public static final String PREFERENCE_LANGUAGE = "preference_language";
  public static final String PREFERENCE_USER_ID = "preference_user_id";
  public static final String PREFERENCE_SESSION_ID = "preference_session_id";
  public static final String PREFERENCE_API_SERVER = "preference_api_server";
  public static final String PREFERENCE_SECOND_DENY = "preference_second_deny";
  public static final String PREFERENCE_NEVER_REMINDER_STATUS = "preference_never_reminder_status";
  public static final String PREFERENCE_NEVER_SHOW_BIOMETRIC_STATUS = "preference_never_show_biometric_status";
  public static final String PREFERENCE_NOTIFICATION_SECOND_DENY = "preference_notification_second_deny";
  public static final String PREFERENCE_BIOMETRIC_TOKEN = "preference_biometric_token";
  public static final String PREFERENCE_AF_CODE = "preference_af_code";
  public static final String PREFERENCE_AF_KEYWORD = "preference_af_keyword";
  public static final String PREFERENCE_PUSHY_TOKEN = "preference_pushy_token";

  // Package names
  public static final String GCASH_PACKAGE_NAME = "com.globe.gcash.android";
  /**
   * Android package names that identify other installed apps.
   */
  public static final String GPAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";
  public static final String PHONEPAY_PACKAGE_NAME = "com.phonepe.app";
  public static final String PAYTM_PACKAGE_NAME = "net.one97.paytm";
  public static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
  public static final String TELEGRAM_PACKAGE_NAME = "org.telegram.messenger";

  // Device type
  public static final String DEVICE_TYPE_IOS = "1";
  /**
   * Sent as deviceType in the getAppVersion request body.
   */
  public static final String DEVICE_TYPE_ANDROID = "2";

  // test domain status
  public static final String DOH_STATUS_CHECKING = "<td data-ref=\"isDoh\">Checking...</td>";
  /**
   * HTML table cells for a domain's DoH column: a pending placeholder, then a resolved Yes or No.
   */
  public static final String DOH_STATUS_YES = "<td data-ref=\"isDoh\" class=\"resolved\">Yes</td>";
  public static final String DOH_STATUS_NO = "<td data-ref=\"isDoh\" class=\"resolved\">No</td>";

  /**
   * Together with TRUE_1, this gives the string forms "0" and "1" of false and true.
   */
  public static final String FALSE_0 = "0";

  public static final String EVENT_APP_INIT = "appInit";
  /**
   * APP_AGILA and APP_CAMBO7 are matched against BuildConfig.FLAVOR in ApiManager.getVersion to
   * pick the marketing group.
   */
  public static final String APP_AGILA =  "agila";
  public static final String APP_CAMBO7 = "cambo7";
  public static final String APP_SE = "se";
}
