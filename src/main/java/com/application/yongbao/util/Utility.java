/*
 * Static store for the app: typed accessors over the default SharedPreferences, the process-wide
 * version info and the two URL lists filled while servers are tested, plus version comparison,
 * package checks, AES decryption and locale switching. String reads fall back to "" and boolean
 * reads to false; getApiServer instead returns null when nothing is stored.
 */
package com.application.yongbao.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.object.UrlInfo;
import com.application.yongbao.object.VersionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utility {

    /**
     * A single instance for the whole process; JsonParser fills it in place and every getter hands
     * out this same object.
     */
    private static final VersionInfo sVersionInfo = new VersionInfo();
    /**
     * Results of the domain tests, reachable here and failing in the next list; testApiServer
     * empties both, and addUrlList and addFailUrlList append to them.
     */
    private static final List<UrlInfo> sUrlInfoList = new ArrayList<>();
    private static final List<UrlInfo> sFailUrlInfoList = new ArrayList<>();

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // right after this sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getApiServer(Context context) {
        return getPreferences(context).getString(ConstantValue.PREFERENCE_API_SERVER, null);
    }

    public static void setApiServer(Context context, String apiServer) {
        putString(context, ConstantValue.PREFERENCE_API_SERVER, apiServer);
    }

    public static String getSessionId(Context context) {
        return getString(context, ConstantValue.PREFERENCE_SESSION_ID);
    }

    public static void setSessionId(Context context, String sessionId) {
        putString(context, ConstantValue.PREFERENCE_SESSION_ID, sessionId);
    }

    public static String getUserId(Context context) {
        return getString(context, ConstantValue.PREFERENCE_USER_ID);
    }

    public static void setUserId(Context context, String userId) {
        putString(context, ConstantValue.PREFERENCE_USER_ID, userId);
    }

    public static String getLanguage(Context context) {
        return getString(context, ConstantValue.PREFERENCE_LANGUAGE);
    }

    public static void setLanguage(Context context, String language) {
        putString(context, ConstantValue.PREFERENCE_LANGUAGE, language);
    }

    public static String getBiometricToken(Context context) {
        return getString(context, ConstantValue.PREFERENCE_BIOMETRIC_TOKEN);
    }

    public static void setBiometricToken(Context context, String token) {
        putString(context, ConstantValue.PREFERENCE_BIOMETRIC_TOKEN, token);
    }

    public static boolean getNeverShowBiometricStatus(Context context) {
        return getBoolean(context, ConstantValue.PREFERENCE_NEVER_SHOW_BIOMETRIC_STATUS);
    }

    public static void setNeverShowBiometricStatus(Context context, boolean status) {
        putBoolean(context, ConstantValue.PREFERENCE_NEVER_SHOW_BIOMETRIC_STATUS, status);
    }

    public static boolean getNeverReminderStatus(Context context) {
        return getBoolean(context, ConstantValue.PREFERENCE_NEVER_REMINDER_STATUS);
    }

    public static void setNeverReminderStatus(Context context, boolean status) {
        putBoolean(context, ConstantValue.PREFERENCE_NEVER_REMINDER_STATUS, status);
    }

    public static boolean isSecondDeny(Context context) {
        return getBoolean(context, ConstantValue.PREFERENCE_SECOND_DENY);
    }

    public static void setSecondDeny(Context context, boolean secondDeny) {
        putBoolean(context, ConstantValue.PREFERENCE_SECOND_DENY, secondDeny);
    }

    public static boolean isNotificationSecondDeny(Context context) {
        return getBoolean(context, ConstantValue.PREFERENCE_NOTIFICATION_SECOND_DENY);
    }

    public static void setNotificationSecondDeny(Context context, boolean secondDeny) {
        putBoolean(context, ConstantValue.PREFERENCE_NOTIFICATION_SECOND_DENY, secondDeny);
    }

    public static String getAfCode(Context context) {
        return getString(context, ConstantValue.PREFERENCE_AF_CODE);
    }

    public static void setAfCode(Context context, String code) {
        putString(context, ConstantValue.PREFERENCE_AF_CODE, code);
    }

    public static String getAfKeyword(Context context) {
        return getString(context, ConstantValue.PREFERENCE_AF_KEYWORD);
    }

    public static void setAfKeyword(Context context, String keyword) {
        putString(context, ConstantValue.PREFERENCE_AF_KEYWORD, keyword);
    }

    public static String getPushyToken(Context context) {
        return getString(context, ConstantValue.PREFERENCE_PUSHY_TOKEN);
    }

    public static void setPushyToken(Context context, String token) {
        putString(context, ConstantValue.PREFERENCE_PUSHY_TOKEN, token);
    }

    public static VersionInfo getVersionInfo() {
        return sVersionInfo;
    }

    public static List<UrlInfo> getUrlInfoList() {
        return sUrlInfoList;
    }

    public static void addUrlList(UrlInfo urlInfo) {
        sUrlInfoList.add(urlInfo);
    }

    public static List<UrlInfo> getFailUrlInfoList() {
        return sFailUrlInfoList;
    }

    public static void addFailUrlList(UrlInfo urlInfo) {
        sFailUrlInfoList.add(urlInfo);
    }

    // Tests every domain (isDomain) or every IP of the version info.
    public static void testApiServer(ApiManager apiManager, boolean isDomain) {
        // Clearing first leaves the lists holding only the results of this round.
        sUrlInfoList.clear();
        sFailUrlInfoList.clear();

        // An empty list starts no test and leaves both result lists empty.
        List<String> urls = isDomain ? sVersionInfo.getDomainList() : sVersionInfo.getIpList();
        for (String url : urls) {
            apiManager.testDomain(url);
        }
    }

    // True when the server's version is newer than the app's, compared number by number.
    public static boolean isNeedUpdate(Context context) {
        // Splits on literal dots: server "1.45" against app "1.44" gives [1,45] and [1,44], the
        // second parts differ by 1, so the result is true.
        String[] server = sVersionInfo.getVersion().split("\\.");
        String[] app = BuildConfig.VERSION_NAME.split("\\.");

        // Runs to the longer array, with missing parts read as 0: "1.44" against "1.44.0" is equal
        // and returns false, while "1.44.1" against "1.44" returns true.
        for (int i = 0; i < Math.max(server.length, app.length); i++) {
            int diff = versionPart(server, i) - versionPart(app, i);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static int versionPart(String[] parts, int i) {
        // The \d+ check keeps parseInt from throwing on parts such as "44b" or "", which count as
        // 0; a digit string beyond int range still throws NumberFormatException.
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // An unknown package throws NameNotFoundException, which maps to false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppEnabled(Context context, String packageName) {
        try {
            // A missing package and an installed but disabled one both return false.
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String decryptAES(String text) {
        try {
            Cipher cipher = Cipher.getInstance(ConstantValue.AES_MODE);
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(ConstantValue.AES_KEY.getBytes(ConstantValue.UTF8), ConstantValue.AES),
                    new IvParameterSpec(ConstantValue.AES_IV.getBytes(ConstantValue.UTF8)));
            // Base64-decodes, decrypts with the mode, key and IV from ConstantValue, then reads
            // the bytes as UTF-8; bad Base64 or any cipher failure prints the stack trace and
            // yields "".
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), ConstantValue.UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Applies the stored language to the activity's resources; nothing stored leaves them as is.
    public static void checkLanguage(Activity activity) {
        Locale locale;
        // A String switch throws on null, which getLanguage's "" default avoids; each case label
        // must be a compile-time constant.
        switch (getLanguage(activity)) {
            case ConstantValue.LANGUAGE_EN:
                locale = Locale.ENGLISH;
                break;
            case ConstantValue.LANGUAGE_CN:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case ConstantValue.LANGUAGE_VN:
                // Locale has no constant for Vietnamese, so the locale is built from its language
                // code.
                locale = new Locale("vi");
                break;
            default:
                return;
        }

        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        // Changes the Configuration from getResources in place, then updateConfiguration applies
        // it; strings loaded after this use the new locale.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
