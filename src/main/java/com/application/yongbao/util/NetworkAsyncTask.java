/*
 * Performs one HTTP or HTTPS request on an AsyncTask background thread and hands the result to a
 * callback on the main thread. doInBackground takes the first ApiInfo, and execJsonData configures
 * the connection and writes any body. It then reads the status, the headers and, for a 200, the
 * body parsed as JSON, and packs them into an ApiResult. The response fields are filled as the
 * request proceeds, or on failure by handleException with a mapped code and message. Before
 * disconnecting, it writes a multi-line log through AppLog covering DNS addresses, certificate,
 * phase timings, CDN headers and body.
 */
package com.application.yongbao.util;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.application.yongbao.object.ApiInfo;
import com.application.yongbao.object.ApiResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class NetworkAsyncTask extends AsyncTask<ApiInfo, Integer, ApiResult> {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Taken from the ApiInfo in doInBackground and used in onPostExecute, which the framework runs
     * on the main thread.
     */
    private CustomCallBack mCustomCallBack;

    /**
     * Filled while the request runs and returned together in the ApiResult; an AsyncTask executes
     * only once, so each instance holds one request.
     */
    private int mResponseCode;
    private String mResponseMsg;
    private Map<String, List<String>> mHeaderMap;
    private Exception mException;
    private JSONObject mJsonObj;

    // Maximum length of the error body text returned by readErrorBody.
    private static final int ERROR_BODY_MAX_CHARS = 200;

    // Response headers picked out by buildCdnHeaderLog.
    private static final String[] CDN_HEADERS = {
            "Server",
            "CF-Ray",
            "CF-Cache-Status",
            "X-Amz-Cf-Pop",
            "Via",
            "X-Cache",
            "X-Served-By",
            "Location",
            "Date",
            "X-Request-Id",
            "Server-Timing"
    };

    @Override
    protected ApiResult doInBackground(ApiInfo... params) {

        // Only the first ApiInfo is used; any further arguments are ignored.
        mCustomCallBack = params[0].getCustomCallBack();

        return execJsonData(params[0].getApiName(), params[0].getUrl(), params[0].getMethod(),
                params[0].isJsonData(), params[0].getData(), params[0].getVersion(), params[0].getSessionId());
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        // Passes every result to the caller, failures included, which show as a mapped code and an
        // exception in the ApiResult.
        mCustomCallBack.getNetworkCallback().onNetworkResult(result);
    }

    public ApiResult execJsonData(String apiName, URL url, String method, boolean jsonData,
                              String data, String version, String sessionId) {

        disableConnectionReuseIfNecessary();

        HttpURLConnection connection = null;
        String jsonStr = "";
        String sslTime = "";
        long start = 0, connectEnd = 0, headerEnd = 0, contentEnd = 0;

        try {

            if (url.getProtocol().toLowerCase().equals(ConstantValue.HTTPS)) {
                connection = (HttpsURLConnection) url.openConnection();
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // Both the connect and each read wait up to API_TIMEOUT_MILLIS; exceeding either
            // raises SocketTimeoutException, which handleException maps.
            connection.setReadTimeout(ConstantValue.API_TIMEOUT_MILLIS);
            connection.setConnectTimeout(ConstantValue.API_TIMEOUT_MILLIS);
            connection.setRequestMethod(method);

            if (jsonData) {
                connection.setRequestProperty(ConstantValue.CONTENT_TYPE, ConstantValue.APP_JSON);
            }

            // A null version means neither User-Agent nor the version header is sent; an empty
            // session id means no session cookie.
            if (version != null) {
                connection.setRequestProperty(ConstantValue.USER_AGENT, System.getProperty("http.agent"));
                connection.setRequestProperty(ConstantValue.VERSION, version);
            }

            if (!sessionId.equals("")) {
                connection.setRequestProperty(ConstantValue.COOKIE, ConstantValue.JSESSIONID + sessionId);
            }

            // start is taken before the body write, so the connect phase in the timing log
            // includes writing the body; getOutputStream already opens the connection, so the
            // later connect() then returns at once.
            start = SystemClock.elapsedRealtime();

            if (data != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes(ConstantValue.UTF8));
                os.flush();
                os.close();
            }

            // sslTime is the wall-clock time spent in connect(), returned as a string in the
            // ApiResult.
            long connectStartTime = System.currentTimeMillis();

            connection.connect();

            sslTime = String.valueOf(System.currentTimeMillis() - connectStartTime );

            connectEnd = SystemClock.elapsedRealtime();

            // getResponseCode blocks until the status line arrives, which ends the wait phase at
            // headerEnd.
            mResponseCode = connection.getResponseCode();

            headerEnd = SystemClock.elapsedRealtime();

            mResponseMsg = connection.getResponseMessage();

            mHeaderMap = connection.getHeaderFields();

            // Cleared only once headers are in, so a JSON parse failure below still records its
            // exception through handleException.
            mException = null;

            // Only a 200 body is read; lines are joined without separators, which JSON parsing
            // does not need.
            if (mResponseCode == HttpURLConnection.HTTP_OK) {
                Scanner inStream = new Scanner(connection.getInputStream());

                while (inStream.hasNextLine()) {
                    jsonStr += inStream.nextLine();
                }

                // The test-domain call reads the body but leaves it unparsed, so a non-JSON reply
                // is not a failure.
                if (apiName.equals(ConstantValue.API_TEST_DOMAIN)) {
                    mJsonObj = null;
                } else {
                    // Invalid JSON throws here, and handleException replaces the 200 with
                    // EXCEPTION_CODE while the headers already read stay.
                    mJsonObj = new JSONObject(jsonStr);
                }
            } else {
                mJsonObj = null;
            }

            // Left zero when anything above throws, which buildTimingLog reports as a failed
            // phase.
            contentEnd = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            handleException(e);
        } finally {
            // Request log; the certificate and error body are read while still connected.
            String body = mException != null ? "Exception: " + mException
                    : mJsonObj != null ? prettyJson(mJsonObj)
                    : mResponseCode != HttpURLConnection.HTTP_OK ? readErrorBody(connection) : "";
            // If openConnection itself failed, connection is null; buildCertLog then reports http,
            // and the error body is never read because an exception is set.
            AppLog.show(method + " " + url + (mException != null ? " failed" : "")
                    + "\n" + mResponseCode + " " + mResponseMsg
                    + "\n" + resolveDnsLog(url.getHost())
                    + "\n" + buildCertLog(connection)
                    + "\ntiming: " + buildTimingLog(start, connectEnd, headerEnd, contentEnd)
                    + "\n" + buildCdnHeaderLog(mHeaderMap)
                    + "\n" + body);

            if (connection != null) {
                connection.disconnect();
            }
        }

        String hostStr = url.getProtocol() + "://" + url.getHost();

        int port = url.getPort();

        if(port != -1) {
            hostStr += ":" + port;
        }

        return new ApiResult(mResponseCode, mResponseMsg, mHeaderMap, mException, mJsonObj, apiName, hostStr, sslTime);
    }

    // Resolves the host and lists its addresses together with the lookup time.
    private String resolveDnsLog(String host) {
        // The lookup is done again here, after the request, and timed on its own.
        long dnsStart = SystemClock.elapsedRealtime();

        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);

            List<String> ips = new ArrayList<>();
            for (InetAddress addr : addresses) {
                ips.add(addr.getHostAddress());
            }

            return "dns: " + TextUtils.join(", ", ips) + " (" + (SystemClock.elapsedRealtime() - dnsStart) + "ms)";

        } catch (Exception e) {
            return "dns: failed " + e + " (" + (SystemClock.elapsedRealtime() - dnsStart) + "ms)";
        }
    }

    // Subject and issuer of the first server certificate, for HTTPS connections.
    private String buildCertLog(HttpURLConnection connection) {
        if (!(connection instanceof HttpsURLConnection)) {
            return "cert: (http)";
        }

        try {
            Certificate[] certs = ((HttpsURLConnection) connection).getServerCertificates();

            // Only the first entry, the server's own certificate, is shown.
            if (certs.length > 0 && certs[0] instanceof X509Certificate) {
                X509Certificate x509 = (X509Certificate) certs[0];

                return "cert: "
                        + x509.getSubjectX500Principal().getName()
                        + "\nissuer: "
                        + x509.getIssuerX500Principal().getName();
            }

            return "cert: (none)";
        } catch (Exception e) {
            // getServerCertificates throws when no TLS session exists, for example after a failed
            // handshake; the exception text is logged instead.
            return "cert: unavailable " + e;
        }
    }

    // Phase timings derived from elapsedRealtime. A zero later timestamp means
    // that phase never completed.
    private String buildTimingLog(long start, long connectEnd, long headerEnd, long contentEnd) {
        // Each later timestamp is set only once the earlier phases succeed, so the first zero
        // names the failing phase; e.g. 1000, 1120, 1300, 1350 give connect 120ms, wait 180ms,
        // read 50ms, total 350ms.
        if (start == 0) {
            return "not started";
        }

        // Failed phases are measured up to now, the time of logging.
        long now = SystemClock.elapsedRealtime();

        if (connectEnd == 0) {
            return "failed while connecting after " + (now - start) + "ms";
        }

        if (headerEnd == 0) {
            return "connect " + (connectEnd - start) + "ms · failed waiting response after " + (now - connectEnd) + "ms";
        }

        if (contentEnd == 0) {
            return "connect " + (connectEnd - start) + "ms · wait " + (headerEnd - connectEnd) + "ms · "
                    + "failed reading body after " + (now - headerEnd) + "ms";
        }

        return "connect " + (connectEnd - start) + "ms · wait " + (headerEnd - connectEnd) + "ms · "
                + "read " + (contentEnd - headerEnd) + "ms · total " + (contentEnd - start) + "ms";
    }

    // Reads the error stream, collapsed to one line and cut to ERROR_BODY_MAX_CHARS.
    private String readErrorBody(HttpURLConnection connection) {
        try {
            InputStream err = connection.getErrorStream();

            if (err == null) {
                return "(empty)";
            }

            Scanner sc = new Scanner(err, ConstantValue.UTF8);
            StringBuilder sb = new StringBuilder();

            // The length check runs before each line, so the text can pass the limit by one line,
            // which the cut below removes; a single 500-character line becomes 200 characters plus
            // an ellipsis.
            while (sc.hasNextLine() && sb.length() < ERROR_BODY_MAX_CHARS) {
                sb.append(sc.nextLine().trim()).append(" ");
            }

            sc.close();

            // Collapses every run of whitespace, including the separators added above, to a single
            // space.
            String body = sb.toString().replaceAll("\\s+", " ").trim();

            if (body.length() > ERROR_BODY_MAX_CHARS) {
                body = body.substring(0, ERROR_BODY_MAX_CHARS) + "…";
            }

            return body;
        } catch (Exception e) {
            return "unavailable " + e;
        }
    }

    // Lists the CDN_HEADERS present in the response, one per line.
    private String buildCdnHeaderLog(Map<String, List<String>> headerMap) {
        StringBuilder sb = new StringBuilder();

        if (headerMap != null) {
            // Output follows the order of CDN_HEADERS, not the response; names match
            // case-insensitively, and the null key, which HttpURLConnection uses for the status
            // line, is skipped.
            for (String name : CDN_HEADERS) {
                for (Map.Entry<String, List<String>> e : headerMap.entrySet()) {
                    if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }

                        sb.append(name).append(": ")
                                .append(TextUtils.join(", ", e.getValue()));
                    }
                }
            }
        }

        if (sb.length() == 0) {
            return "CDN: (none)";
        }

        return sb.toString();
    }

    // Pretty-prints JSON without escaped slashes.
    private String prettyJson(JSONObject json) {
        try {
            // toString(2) indents by two spaces; the leading newline starts the JSON on its own
            // log line.
            return "\n" + json.toString(2).replace("\\/", "/");
        } catch (Exception e) {
            return String.valueOf(json);
        }
    }

    private void disableConnectionReuseIfNecessary() {
    }

    private void handleException(Exception e) {

        e.printStackTrace();

        // ConnectException is a SocketException, so it must be tested first or it would get
        // SOCKET_CODE; anything unlisted, JSON errors included, gets EXCEPTION_CODE.
        if (e instanceof SocketTimeoutException) {
            mResponseCode = ConstantValue.SOCKET_TIMEOUT_CODE;
            mResponseMsg = ConstantValue.SOCKET_TIMEOUT_EXCEPTION;
        } else if (e instanceof ConnectException) {
            mResponseCode = ConstantValue.CONNECT_CODE;
            mResponseMsg = ConstantValue.CONNECT_EXCEPTION;
        } else if (e instanceof SocketException) {
            mResponseCode = ConstantValue.SOCKET_CODE;
            mResponseMsg = ConstantValue.SOCKET_EXCEPTION;
        } else if (e instanceof UnknownHostException) {
            mResponseCode = ConstantValue.UNKNOWN_HOST_CODE;
            mResponseMsg = ConstantValue.UNKNOWN_HOST_EXCEPTION;
        } else {
            mResponseCode = ConstantValue.EXCEPTION_CODE;
            mResponseMsg = ConstantValue.EXCEPTION;
        }

        // mJsonObj is cleared so a failed call never carries a body.
        mException = e;
        mJsonObj = null;
    }
}
