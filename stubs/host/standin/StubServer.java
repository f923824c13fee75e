// Stands in for the app's API server, the site's domains and IP pages, the DoH check page (1.1.1.1/help), api.myip.com and Pushy's API.
package standin;

import static com.application.yongbao.util.ConstantValue.*;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import javax.net.ssl.*;

public class StubServer {
  public static class Req {
    public String method, host, path, body;
    public Headers headers;
    public String toString() { return method + " " + host + path + " " + body; }
  }

  public static final List<Req> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
  public static final Map<String, String> pushy = new HashMap<>();
  public static String version, force, downloadAppUrl, downloadAppDomain, marker;
  public static List<String> domains, ips;
  /** site URL (e.g. "http://site-a.example:18081") to "hijacked" or "down" */
  public static Map<String, String> sites = new HashMap<>();
  /** the next versionFails getAppVersion calls fail: HTTP versionFailCode, or with versionFailInJson HTTP 200 {"status":"<code>"} */
  public static int versionFails, versionFailCode, dohChecks, dohRequests;
  public static boolean versionFailInJson, isDoh;
  private static boolean started;

  static String p(String name, String def) { return System.getProperty("standin." + name, def); }

  public static synchronized void reset() {
    version = p("version", "1.44");
    force = p("force", "0");
    downloadAppUrl = p("downloadAppUrl", "/download/app.apk");
    downloadAppDomain = p("downloadAppDomain", "");
    marker = p("marker", "yongbao-site-ok");
    domains = new ArrayList<>(List.of(p("domains", "http://site-a.example:18081,http://site-b.example:18082").split(",")));
    ips = new ArrayList<>(List.of(p("ips", "http://127.0.0.1:18083,http://127.0.0.1:18084").split(",")));
    sites.clear();
    for (String u : p("hijacked", "").split(",")) if (!u.isEmpty()) sites.put(u, "hijacked");
    for (String u : p("down", "").split(",")) if (!u.isEmpty()) sites.put(u, "down");
    versionFails = Integer.parseInt(p("versionFails", "0"));
    versionFailCode = Integer.parseInt(p("versionFailCode", "500"));
    versionFailInJson = Boolean.parseBoolean(p("versionFailInJson", "false"));
    dohChecks = Integer.parseInt(p("dohChecks", "1"));
    isDoh = Boolean.parseBoolean(p("isDoh", "false"));
    dohRequests = 0;
    requests.clear();
    pushy.clear();
  }

  public static synchronized void start() throws Exception {
    if (started) return;
    reset();
    char[] pw = "changeit".toCharArray();
    KeyStore ks = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore", "target/stub.jks")), pw);
    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
    kmf.init(ks, pw);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    serve(https);
    for (int port = 18080; port <= 18084; port++) serve(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    started = true;
  }

  static void serve(HttpServer s) {
    s.createContext("/", StubServer::handle);
    s.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
    s.start();
  }

  static void handle(HttpExchange ex) throws IOException {
    Req r = new Req();
    r.method = ex.getRequestMethod();
    r.host = ex.getRequestHeaders().getFirst("Host");
    r.path = ex.getRequestURI().toString();
    r.headers = ex.getRequestHeaders();
    r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    requests.add(r);
    String path = ex.getRequestURI().getPath(), site = "http://" + r.host;
    int code = 200;
    String type = "application/json", out;
    synchronized (StubServer.class) {
      if (path.equals("/app/api/getAppVersion")) {
        if (versionFails > 0) {
          versionFails--;
          out = "{\"status\":\"" + versionFailCode + "\"}";
          if (!versionFailInJson) code = versionFailCode;
        } else {
          out = "{\"status\":\"200\",\"version\":" + q(version) + ",\"force\":" + q(force) + ",\"downloadAppUrl\":" + q(downloadAppUrl)
              + ",\"downloadAppDomain\":" + q(downloadAppDomain) + ",\"extra\":" + q(encrypt(marker)) + ",\"domains\":" + list(domains) + ",\"ips\":" + list(ips) + "}";
        }
      } else if (path.equals("/app/api/keepSession")) {
        String c = ex.getRequestHeaders().getFirst("Cookie");
        out = c != null && c.matches(".*JSESSIONID=[^;\\s]+.*") ? "{\"status\":\"200\"}" : "{\"status\":\"401\"}";
      } else if (r.host.startsWith("api.myip.com")) {
        // The country and country code are fixed here, whereas api.myip.com reports the country it
        // looks up for the caller's address.
        out = "{\"ip\":" + q(ex.getRemoteAddress().getAddress().getHostAddress()) + ",\"country\":\"Local\",\"cc\":\"LO\"}";
      } else if (path.equals("/register")) {
        String token = hex(), auth = hex();
        pushy.put(token, auth);
        out = "{\"token\":" + q(token) + ",\"auth\":" + q(auth) + "}";
      } else if (path.equals("/devices/auth")) {
        String auth = pushy.get(field(r.body, "token"));
        out = auth != null && auth.equals(field(r.body, "auth")) ? "{\"success\":true}" : "{\"error\":\"Authentication failed\"}";
      } else if (path.equals("/help")) {
        type = "text/html";
        out = page("<table><tr><th>Using DNS over HTTPS (DoH)</th>" + (++dohRequests <= dohChecks ? DOH_STATUS_CHECKING : isDoh ? DOH_STATUS_YES : DOH_STATUS_NO) + "</tr></table>");
      } else {
        type = "text/html";
        String state = sites.getOrDefault(site, "");
        if (state.equals("down")) code = 503;
        out = state.equals("down") ? page("Service Unavailable") : page(state.equals("hijacked") ? "This domain is not available" : "<p>" + marker + "</p>");
      }
    }
    byte[] b = out.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
    ex.sendResponseHeaders(code, b.length);
    ex.getResponseBody().write(b);
    ex.close();
  }

  static String page(String body) { return "<html><head><title>stand-in</title></head><body>" + body + "</body></html>"; }

  static String q(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }

  static String list(List<String> l) {
    StringJoiner j = new StringJoiner(",", "[", "]");
    for (String s : l) j.add(q(s));
    return j.toString();
  }

  static String field(String json, String name) {
    Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
    return m.find() ? m.group(1) : null;
  }

  static String hex() {
    byte[] b = new byte[16];
    new SecureRandom().nextBytes(b);
    return String.format("%032x", new java.math.BigInteger(1, b));
  }

  static String encrypt(String s) {
    try {
      Cipher c = Cipher.getInstance(AES_MODE);
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes("UTF-8"), AES), new IvParameterSpec(AES_IV.getBytes("UTF-8")));
      return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes("UTF-8")));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
