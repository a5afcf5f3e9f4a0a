/*
 * Static helpers for the ad code: describing the device and app for an ad request, hashing a
 * device id, building an HTTP client, reading an image from a jar URL and opening a clicked link.
 * Link opening relies on two browser lookups. One scans running processes and fills the shared
 * static bgBrowsers array. The other searches preferred activities and intent handlers, and is
 * used when that array is empty. browserPackages is the one list both lookups match against.
 * Network type codes are folded into generation numbers, which the request builder turns into the
 * net label.
 */
package com.baidu.ssp.mobile.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.JarURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;

public class AdUtil {
    private static double cachedDensity = -1;
    /**
     * Shared, mutable list of running browser package names. getBackgroundBrowsers appends to it
     * and returns this same object, and openUrl takes its first entry.
     */
    public static JSONArray bgBrowsers = new JSONArray();
    public static String rcmdListFileName = "rcmdlist.txt";
    /**
     * Browser package names matched against running processes and resolved activities. In the
     * second pass of findDefaultBrowser, an earlier entry here wins over a later one.
     */
    public static String[] browserPackages = new String[]{"com.baidu.searchbox", "com.baidu.browser.apps",
            "com.tencent.mtt", "com.tencent.padbrowser", "com.android.chrome", "com.android.browser",
            "com.oupeng.mini.android", "com.oupeng.mobile", "com.oupeng.browser",
            "com.opera.mini.android", "com.opera.browser", "com.opera.browser.beta",
            "com.mediawoz.xbrowser", "com.mx.browser", "com.mx.browser.tablet", "org.mozilla.firefox",
            "com.tiantianmini.android.browser", "com.ijinshan.browser_fast", "sogou.mobile.explorer",
            "com.dolphin.browser.cn", "com.qihoo.browser",
            "com.UCMobile", "com.uc.browser", "com.uc.browser.hd"};

    /**
     * openUrl tries its running-browser scan only while this is 0 and sets it to 1 on the first
     * web link.
     */
    private static int browserPickCount = 0;

    /**
     * 判断移动网络类型
     */
    public static int toNetworkGeneration(int networkType) {
        // Folds a TelephonyManager network type into a generation number: 1 for 2G types, 2 for 3G
        // types, 3 for LTE and 0 for anything else. buildRequestParams maps 1, 2 and 3 to "2G",
        // "3G" and "4G" and leaves 0 as an empty label. For example, NETWORK_TYPE_HSPAP gives 2,
        // sent as "3G".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;//"3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Opens url as a jar entry and decodes it with BitmapFactory. The cast requires url to yield a
     * JarURLConnection, or a ClassCastException escapes uncaught. Returns null on IOException or
     * when the data can't be decoded, and the finally block closes any stream that was opened.
     */
    public static Bitmap readBitmapFromJar(URL url, boolean isAllowUseCache) {
        Logger.log("AdUtil.readFromJar", url.toString());
        InputStream is = null;
        try {
            JarURLConnection connection = (JarURLConnection) url.openConnection();

            // A zero timeout means no limit on connecting or reading, so a slow source blocks the
            // calling thread.
            connection.setConnectTimeout(0);
            connection.setReadTimeout(0);

            connection.setUseCaches(isAllowUseCache);
            connection.connect();
            is = connection.getInputStream();
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Logger.log("AdUtil.readFromJar", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.log("AdUtil.readFromJar", e);
                }
            }
        }
        return null;
    }

    /**
     * Returns the MD5 digest of str as 32 upper-case hex digits, or null for null or empty input.
     * The digest becomes a positive BigInteger, and %032X pads it back to 32 digits when its
     * leading bits are zero. If MD5 is unavailable, the first 32 characters of str are returned
     * instead.
     */
    private static String md5(String str) {
        String result = null;
        if (str != null && str.length() > 0) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] plain = str.getBytes();
                digest.update(plain, 0, str.length());
                byte[] mdbytes = digest.digest();
                BigInteger bi = new BigInteger(1, mdbytes);
                result = String.format("%032X", bi);
            } catch (NoSuchAlgorithmException e) {
                result = str.substring(0, 32);
            }
        }
        return result;
    }

    /**
     * Appends to the static bgBrowsers each running process whose name has a launch intent and
     * application info and equals an entry in browserPackages, then returns that same array. The
     * array is never cleared here, so entries persist across calls. Any exception, such as a null
     * process list or a failed package lookup, ends the scan early but keeps what was already
     * added.
     */
    public static JSONArray getBackgroundBrowsers(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            PackageManager pm = context.getApplicationContext().getPackageManager();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                Intent launchIntent = pm.getLaunchIntentForPackage(appProcess.processName);
                if (launchIntent != null) {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(appProcess.processName, PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        for (int i = 0; i < browserPackages.length; i++) {
                            if (appProcess.processName.equals(browserPackages[i])) {
                                bgBrowsers.put(appProcess.processName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log("bgBrowsers:" + bgBrowsers);
        return bgBrowsers;
    }

    /**
     * Starts an activity for a clicked link, chosen by the kind of URL. Web URLs go to a selected
     * browser package. sms URLs go to the messaging composer with address and body extras.
     * Anything else, such as a phone or mail link, uses a plain ACTION_VIEW on the parsed URI.
     */
    public static void openUrl(Context context, String url) {
        Logger.log("AdUtil.browser", url);
        Intent intent = null;
        Logger.log("sms/phone/mail,url:" + url);
        try {
            Uri uri = Uri.parse(url);
            // Default intent for every branch; the web and sms branches may replace or adjust it.
            intent = new Intent(Intent.ACTION_VIEW, uri);
            if (AdWebView.isWebUrl(url)) {
                // The running-process scan runs only on the first web link and only if bgBrowsers
                // is still empty. Later links reuse whatever the array held then.
                if (browserPickCount == 0) {
                    if (bgBrowsers.length() == 0) {
                        bgBrowsers = getBackgroundBrowsers(context);
                    }
                    browserPickCount++;
                }
                String pkgOfBrowser;
                // The first running browser found wins. If there is none, findDefaultBrowser
                // searches preferred and resolving activities and returns "" when no listed
                // browser matches.
                if (bgBrowsers.length() > 0) {
                    pkgOfBrowser = bgBrowsers.getString(0);
                } else {
                    pkgOfBrowser = findDefaultBrowser(context);
                }
                Logger.log("AdUtil.browserOutside pkgOfBrowser=" + pkgOfBrowser);
                // An empty package keeps the generic ACTION_VIEW intent and lets the system
                // choose. Otherwise the browser's launch intent is reused with the link as its
                // data. If that package has no launch intent, the call on the null result throws,
                // and the catch below retries with a plain view intent.
                if (!pkgOfBrowser.equals("")) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(pkgOfBrowser);
                    intent.setData(Uri.parse(url));
                    intent.setAction(Intent.ACTION_VIEW);
                }
            } else if (AdWebView.isSmsUrl(url)) {
                // The MIME type aims the intent at the messaging app, and the address and sms_body
                // extras prefill the recipient and text.
                intent.setType("vnd.android-dir/mms-sms");
                int addressEnd = url.indexOf('?');
                // indexOf gives -1 when there is no '?', so the address then runs to the end of
                // the URL; for "sms:123" it is "123".
                if (addressEnd <= 0) {
                    addressEnd = url.length();
                }
                // skip the four-character scheme prefix, e.g. "sms:"
                String address = url.substring(4, addressEnd);
                intent.putExtra("address", address);

                String body = "";
                // A missing "body=" gives -1 + 5 = 4, which fails the check below. For
                // "sms:123?body=hi", bodyStart is 13 and the body is "hi".
                int bodyStart = url.indexOf("body=") + "body=".length();
                if (bodyStart > "body=".length()) {
                    int bodyEnd = url.indexOf('&', bodyStart);
                    // indexOf from bodyStart returns -1 or a value at least bodyStart, so this only
                    // catches a missing '&'.
                    if (bodyEnd <= 0) {
                        bodyEnd = url.length();
                    }
                    body = url.substring(bodyStart, bodyEnd);
                    // The body is percent-decoded, so "hi%20there" becomes "hi there".
                    intent.putExtra("sms_body", Uri.decode(body));
                }
                Logger.log(address, body);
            }

            // NEW_TASK is required because context may be an application context rather than an
            // Activity, and starting an activity from a non-Activity context needs this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure while building or starting the chosen intent leads to one retry with a
            // plain ACTION_VIEW intent; a second failure is only logged.
            Logger.log("AdUtil.browser 1", url, e);
            try {
                Uri data = Uri.parse(url);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, data);
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewIntent);
            } catch (Exception e2) {
                Logger.log("AdUtil.browser 2", url, e2);
            }
        }
    }

    /**
     * True only when board, device and brand all carry these generic build values; a device that
     * matches just one or two of them counts as real.
     */
    public static boolean isEmulator() {
        return (Build.BOARD.equals("unknown") && Build.DEVICE.equals("generic") && Build.BRAND.equals("generic"));
    }

    /**
     * Hashes ANDROID_ID, or the fixed string "emulator" when the id is null or isEmulator is true,
     * so every such device shares one hash. An empty id reaches md5, which returns null, so null
     * is returned. toUpperCase also upper-cases the raw characters that md5 returns on its
     * fallback path.
     */
    public static String getDeviceIdHash(Context context) {
        String str = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (str == null || isEmulator()) {
            str = md5("emulator");
        } else {
            str = md5(str);
        }
        if (str == null) {
            return null;
        } else {
            return str.toUpperCase(Locale.US);
        }
    }

    /**
     * Collects the ad-request query pairs: protocol version, slot, model, a hashed user key,
     * network label, screen size, OS release, language, package name and app version. Each
     * optional lookup sits in its own try, so one failure doesn't stop the rest. Screen size and
     * app version are left out when their lookup throws. net stays empty, and u keeps whatever
     * value it held when the exception hit.
     */
    public static List<NameValuePair> buildRequestParams(Context context, String slotId) {
        List<NameValuePair> deviceParams = new ArrayList<NameValuePair>();

        deviceParams.add(new BasicNameValuePair("v", "1.2"));
        deviceParams.add(new BasicNameValuePair("adPosition", slotId));

        deviceParams.add(new BasicNameValuePair("device", Build.MODEL));

        // The user key depends on granted permissions: "<mac>_<imei>" with both, "_<imei>" with
        // only phone state, or just "_" with neither. The result then passes through Md5Util.md5.
        String u = "_";
        try {
            if (AdUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                // If getDeviceId returns null, string concatenation appends the text "null".
                u += imei;
            }
            if (AdUtil.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String mac = wifiInfo.getMacAddress();
                u = mac + u;
            }
            Logger.log("u=", u);
            u = Md5Util.md5(u);
        } catch (Exception e) {
            Logger.log("getUid Exception", e);
        }
        deviceParams.add(new BasicNameValuePair("u", u));

        String net = "";
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            // No active network, a type other than Wi-Fi or mobile, or generation 0 leaves net
            // empty.
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    net = "WIFI";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int subtype = info.getSubtype();
                    int level = toNetworkGeneration(subtype);
                    if (level == 1) {
                        net = "2G";
                    } else if (level == 2) {
                        net = "3G";
                    } else if (level == 3) {
                        net = "4G";
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("getnet Exception", e);
        }
        deviceParams.add(new BasicNameValuePair("net", net));

        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // These sizes are physical pixels, unlike the density-independent size SplashLayout
            // passes to loadAd.
            int displayWidth = dm.widthPixels;
            int displayHeight = dm.heightPixels;
            deviceParams.add(new BasicNameValuePair("sw", displayWidth + ""));
            deviceParams.add(new BasicNameValuePair("sh", displayHeight + ""));
        } catch (Exception e) {
            Logger.log("fetchConfig Exception", e);
        }

        deviceParams.add(new BasicNameValuePair("sys", "android " + Build.VERSION.RELEASE));

        Locale defaultLocale = Locale.getDefault();
        String lang = defaultLocale.getLanguage();
        deviceParams.add(new BasicNameValuePair("lang", lang));

        String appName = context.getPackageName();
        deviceParams.add(new BasicNameValuePair("app", appName));

        // appv is added only after getPackageInfo succeeds, so it is absent when that lookup
        // throws.
        String appVer = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(appName, 0);
            appVer = info.versionName;
            deviceParams.add(new BasicNameValuePair("appv", appVer));
        } catch (Exception e) {
            Logger.log("fetchConfig Exception", e);
        }
        return deviceParams;
    }

    public static HttpClient createHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        // Connection and socket timeouts are both 10000 ms, so a stalled request fails instead of
        // waiting indefinitely.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        return new DefaultHttpClient(params);
    }


    /**
     * 获取系统默认浏览器
     */
    private static String findDefaultBrowser(Context context) {
        // Runs two passes and returns "" when neither finds a listed browser or when an exception
        // occurs. The first pass checks the packages of the user's preferred activities, in the
        // order the system lists them. The second checks every activity able to view an http URL,
        // where the order of browserPackages decides the winner.
        String defaultBrowser = "";
        try {
            PackageManager pm = context.getPackageManager();
            List<IntentFilter> filters = new ArrayList<IntentFilter>();
            List<ComponentName> preferredActivities = new ArrayList<ComponentName>();
            // Fills the two lists with the preferred filters and their matching components; a null
            // package name asks for every package.
            pm.getPreferredActivities(filters, preferredActivities, null);

            Logger.log("IntentFilter", filters.size(), "ComponentName", preferredActivities.size());
            for (ComponentName cn : preferredActivities) {
                Logger.log(cn.getPackageName(), cn.getClassName());
                for (int i = 0; i < browserPackages.length; i++) {
                    if (browserPackages[i].equals(cn.getPackageName())) {
                        Logger.log(browserPackages[i], "规则1 hit!");
                        return browserPackages[i];
                    }
                }
            }
            // Rule 2 looks for any installed activity that can view an http link, not only the
            // default one.
            Intent nonDefaultIntent = new Intent(Intent.ACTION_VIEW);
            nonDefaultIntent.setData(Uri.parse("http://m.baidu.com"));
            List<ResolveInfo> resolveInfoLists = pm.queryIntentActivities(nonDefaultIntent, PackageManager.GET_RESOLVED_FILTER);
            if (resolveInfoLists != null) {
                for (int i = 0; i < browserPackages.length; i++) {
                    for (int j = 0; j < resolveInfoLists.size(); j++) {
                        String pkg = resolveInfoLists.get(j).activityInfo.packageName;
                        if (browserPackages[i].equals(pkg)) {
                            Logger.log(browserPackages[i], "规则2 hit!");
                            return browserPackages[i];
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return defaultBrowser;
    }

    public static boolean hasPermission(Context ctx, String permName) {
        // Any result other than PERMISSION_DENIED is treated as granted.
        boolean res = ctx.checkCallingOrSelfPermission(permName) != PackageManager.PERMISSION_DENIED;
        Logger.log("hasPermission ", res + " | " + permName);
        return res;
    }
}
