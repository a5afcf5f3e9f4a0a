/*
 * Exercises the splash ad view and AdUtil's helpers under Robolectric. The ad loads from the local
 * server into a WebView, its link opens outside and closes the splash, and failures reach the
 * listener as reasons. The remaining tests call AdUtil's static helpers for request parameters,
 * browser choice, SMS links, device id hashing, network generations, permissions and jar images.
 */
package com.amazingreader.quanbenmianfeixiaoshuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.baidu.ssp.mobile.splash.AdListener;
import com.baidu.ssp.mobile.splash.SplashAdView;
import com.baidu.ssp.mobile.util.AdUtil;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Loading the splash ad, its click, and AdUtil's other calls. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    Context app;
    /**
     * Collects close events and failure reasons in the order the listener hears them.
     */
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        // AdUtil keeps its background-browser list in a static field, so each test starts it
        // empty.
        AdUtil.bgBrowsers = new JSONArray();
    }

    /** A splash for the slot in a fresh activity; the listener writes what it hears to heard. */
    SplashAdView splash(String slot) {
        // Each splash gets its own activity and an empty FrameLayout as container; the slot picks
        // which ad the server answers with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        SplashAdView view = new SplashAdView(activity, slot, "app", container);
        view.setListener(new AdListener() {
            public void onClose() { heard.add("close"); }
            public void onFailedReceiveAd(String reason) { heard.add(reason); }
        });
        return view;
    }

    @Test
    public void theAdOfTheSlotShowsAtItsDpSizeAndAClickOpensItsLink() throws Exception {
        TestApp.startServer();
        SplashAdView view = splash("2001");
        // The splash's inner layout is private, so the test reads it by reflection and waits for
        // its one child.
        ViewGroup layout = (ViewGroup) ReflectionHelpers.getField(view, "splashLayout");
        TestApp.waitFor("the ad", 5000, () -> layout.getChildCount() == 1);
        WebView web = (WebView) layout.getChildAt(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML must carry the layout's size in dp, that is pixels divided by the whole-number
        // density: at density 2, 720 by 1280 px gives 360x640.
        int density = (int) app.getResources().getDisplayMetrics().density;
        assertTrue(html, html.contains(layout.getWidth() / density + "x" + layout.getHeight() / density));

        // Following a link from the ad opens it with ACTION_VIEW, closes the splash so close is
        // heard, and detaches its layout.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.20/promo");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://203.0.113.20/promo", opened.getDataString());
        assertEquals("[close]", heard.toString());
        assertNull(layout.getParent());
    }

    @Test
    public void noAdForTheSlotOrNoServiceFailsTheSplash() throws Exception {
        TestApp.startServer();
        // A slot the server has no ad for reports no ad. After serverAt(9), the known slot reports
        // inner error, and both reasons arrive in that order.
        splash("9999");
        TestApp.waitFor("no ad", 5000, () -> !heard.isEmpty());
        TestApp.serverAt(9);
        splash("2001");
        TestApp.waitFor("inner error", 5000, () -> heard.size() == 2);
        assertEquals("[no ad, inner error]", heard.toString());
    }

    @Test
    public void requestParamsDescribeTheDevice() {
        List<String> names = new ArrayList<>();
        for (NameValuePair pair : AdUtil.buildRequestParams(app, "2001")) {
            names.add(pair.getName());
        }
        // AdUtil builds exactly these parameters, in this order, for a slot.
        assertEquals("[v, adPosition, device, u, net, sw, sh, sys, lang, app, appv]", names.toString());
    }

    /**
     * Makes a package look like an installed browser: a launcher activity that also handles http
     * VIEW intents.
     */
    private void installBrowser(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, web);
    }

    @Test
    public void webLinksPreferARunningBrowserThenAKnownOne() throws Exception {
        installBrowser("com.android.chrome");
        installBrowser("com.UCMobile");
        // With two browsers installed and neither running, the link goes to the first package.
        AdUtil.openUrl(app, "http://a.example/1");
        assertEquals("com.android.chrome", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        // Once the second package is reported as a running process, getBackgroundBrowsers lists
        // it, and the next link opens in it with the URL as data.
        ActivityManager.RunningAppProcessInfo uc = new ActivityManager.RunningAppProcessInfo("com.UCMobile", 2, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(uc));
        assertEquals("[\"com.UCMobile\"]", AdUtil.getBackgroundBrowsers(app).toString());
        Intent intent = null;
        AdUtil.openUrl(app, "http://a.example/2");
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.UCMobile", intent.getComponent().getPackageName());
        assertEquals("http://a.example/2", intent.getDataString());
    }

    @Test
    public void smsLinksCarryTheAddressAndTheDecodedBody() {
        // The address is the part before the query, and the body is percent-decoded; a link
        // without a query leaves sms_body unset.
        AdUtil.openUrl(app, "sms:10086?body=hello%20world&x=1");
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("10086", sms.getStringExtra("address"));
        assertEquals("hello world", sms.getStringExtra("sms_body"));
        AdUtil.openUrl(app, "sms:10010");
        sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("10010", sms.getStringExtra("address"));
        assertNull(sms.getStringExtra("sms_body"));
    }

    @Test
    public void deviceHashNetworkTypesAndPermissions() {
        // A null android_id yields a fallback hash, while a real id gives a different 32-character
        // hash. Once the Build fields look like an emulator, the fallback comes back even with an
        // id set.
        Settings.Secure.putString(app.getContentResolver(), "android_id", null);
        String anonymous = AdUtil.getDeviceIdHash(app);
        Settings.Secure.putString(app.getContentResolver(), "android_id", "1234abcd");
        String device = AdUtil.getDeviceIdHash(app);
        assertEquals(32, device.length());
        assertTrue(!device.equals(anonymous));
        ReflectionHelpers.setStaticField(Build.class, "BOARD", "unknown");
        ReflectionHelpers.setStaticField(Build.class, "DEVICE", "generic");
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "generic");
        assertTrue(AdUtil.isEmulator());
        assertEquals(anonymous, AdUtil.getDeviceIdHash(app));

        // Network type codes map to generations as 2→1, 3→2, 13→3 and 15→2, while 0 and 16 both
        // map to 0.
        assertEquals("1 2 3 2 0 0", AdUtil.toNetworkGeneration(2) + " " + AdUtil.toNetworkGeneration(3) + " "
                + AdUtil.toNetworkGeneration(13) + " " + AdUtil.toNetworkGeneration(15) + " "
                + AdUtil.toNetworkGeneration(0) + " " + AdUtil.toNetworkGeneration(16));

        // hasPermission follows what is granted: true for INTERNET after granting it, false for
        // READ_PHONE_STATE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
        assertTrue(AdUtil.hasPermission(app, "android.permission.INTERNET"));
        assertTrue(!AdUtil.hasPermission(app, "android.permission.READ_PHONE_STATE"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapsComeFromJarEntries() throws Exception {
        // Builds a temporary jar with a 4 by 3 PNG and a text entry. Native graphics make the PNG
        // encoding real, and a non-image or a missing entry yields null.
        File jar = File.createTempFile("adlogo", ".jar");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
        zip.putNextEntry(new ZipEntry("logo.png"));
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
        zip.putNextEntry(new ZipEntry("notes.txt"));
        zip.write("not an image".getBytes());
        zip.close();
        Bitmap logo = AdUtil.readBitmapFromJar(new URL("jar:" + jar.toURI() + "!/logo.png"), false);
        assertNotNull(logo);
        assertEquals(4, logo.getWidth());
        assertNull(AdUtil.readBitmapFromJar(new URL("jar:" + jar.toURI() + "!/notes.txt"), false));
        assertNull(AdUtil.readBitmapFromJar(new URL("jar:" + jar.toURI() + "!/missing.png"), false));
    }
}
