/*
 * Checks the web tabs of MainActivity against a local BackendStub that answers from the /home test
 * data. setUp signs a user in, stores a location, starts the main screen, waits for the home tab
 * to finish loading, and opens the first web tab. The open, click and next helpers share the main,
 * tab and web fields: open swaps them for another tab, click calls the page's JSClick bridge as
 * page script would, and next takes one started activity. Tests then read the URLs loaded into the
 * web view, the started intents, the calls the stub recorded and values kept in PreferenceUtil.
 */
package com.veldania.priritor.ydypt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendStub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.HomeBackend;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.LoginActivity;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.circle.activity.PublishActivity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.platform.ac.SrpWebViewActivity;
import com.veldania.priritor.ui.webview.JavascriptInterface;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.WebUrlStore;
import com.veldania.priritor.ydypt.module.CloudingConfigBean.CloudingTab;
import com.veldania.priritor.ydypt.ui.webview.CGridWebView;

import http.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The web tabs of the main screen: the page they load, its links, images and file input, and the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebGridFragmentTest {

    /**
     * The four tab types used by the loop tests. Each must be a tab type in the app's tab bar
     * config, or open throws. The eachWebTab test indexes its urls array in this same order.
     */
    private static final String[] TYPES = {"interactWebTab", "interactWebTab1", "interactWebTab11", "interactWebTab111"};

    private BackendStub backend;
    private MainActivity main;
    private Fragment tab;
    private CGridWebView web;

    @Before
    public void setUp() throws Exception {
        // The stub must use port 18080 because the expected page URLs begin with that port, so
        // port 0 cannot be used. A BindException means the port is still in use, so binding is
        // retried 121 times, 500 ms apart (about a minute), before the exception is rethrown.
        for (int i = 0; ; i++) {
            try {
                backend = new BackendStub(new File(getClass().getResource("/home").toURI())).start(18080);
                break;
            } catch (java.net.BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        // userId 42 and token tok are what the tests later expect to see as userid, as token in
        // page URLs and in the backend calls.
        signIn("1");
        // These stored location values come back in every tab URL as lat, long, province and the
        // trailing city.
        PreferenceUtil.getInstance().put("KEY_LAT", "22.5");
        PreferenceUtil.getInstance().put("KEY_LNG", "114.1");
        PreferenceUtil.getInstance().put("KEY_PROVINCE", "Guangdong");
        PreferenceUtil.getInstance().put("KEY_CITY", "Shenzhen");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab's balls are the last answer the start waits for
        final ViewGroup balls = (ViewGroup) main.findViewById(R.id.pageCircleIndicator);
        // Waiting here keeps the home tab's start-up requests from overlapping with the tests' own
        // requests and checks.
        HomeBackend.until(() -> balls.getChildCount() > 0);
        // Every test starts on this tab unless it opens another one.
        open("interactWebTab");
    }

    @After
    public void tearDown() {
        // Clearing the user resets the singleton for the next test. Stopping the stub frees port
        // 18080 for the next setUp.
        UserManager.getInstance().setUser(null);
        backend.stop();
    }

    /**
     * Builds the user from JSON with Gson. Only userType changes between calls.
     */
    private static void signIn(String userType) {
        UserManager.getInstance().setUser(new Gson().fromJson(
                "{\"userId\":\"42\",\"userName\":\"ann\",\"token\":\"tok\",\"userType\":\"" + userType + "\"}", User.class));
    }

    /**
     * Finds the index of the first tab whose type matches. It shows that tab, finds its fragment
     * by the tag "tab" plus the index, and takes its grid web view. If no tab matches, it throws
     * an AssertionError that names the type.
     */
    private void open(String type) {
        ArrayList<CloudingTab> tabs = MainApplication.getInstance().getTabBarConfigList();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getTabType().equals(type)) {
                main.showTab(i);
                tab = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
                web = (CGridWebView) tab.getView().findViewById(R.id.wv_grid);
                return;
            }
        }
        throw new AssertionError(type);
    }

    private void click(String json) {
        ((JavascriptInterface) shadowOf(web).getJavascriptInterface("JSClick")).onJSClick(json);
    }

    /**
     * Each call consumes one started activity from the shadow's queue.
     */
    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachWebTabLoadsItsUrlWithUserDeviceAndPlace() {
        // The paths expected for TYPES, in the same order.
        String[] urls = {"web/grid0?userid=42", "web/grid1?from=tab&userid=42", "web/grid2?userid=42", "web/grid3?userid=42"};
        for (int i = 0; i < TYPES.length; i++) {
            open(TYPES[i]);
            String url = shadowOf(web).getLastLoadedUrl();
            // Wifi and imei depend on the device, so only the presence of their keys is checked.
            // The prefix fixes the host, the path and the order of anonymous and wifi.
            assertTrue(url, url.startsWith("http://127.0.0.1:18080/" + urls[i] + "&anonymous=1&wifi="));
            assertTrue(url, url.contains("&imei="));
            assertTrue(url, url.contains("&pfAppName=com.veldania.priritor&appname=priritor"));
            assertTrue(url, url.contains("&type=android&lat=22.5&long=114.1&province=Guangdong"));
            assertTrue(url, url.endsWith("Shenzhen&token=tok"));
            // The failure message is the tab index. The tab's title view must show the tab name
            // from the config.
            assertEquals(main.getCurrentTab() + "", MainApplication.getInstance().getTabBarConfigList().get(main.getCurrentTab()).getTabName(),
                    ((TextView) tab.getView().findViewById(R.id.tv_news_title)).getText().toString());
        }
    }

    /** The tab's own address names no special page (its literal is blank): links load in the tab. */
    @Test
    public void linkLoadsInTheTab() {
        // The hit-test result marks the touch as being on a link, which the client looks at when
        // deciding where to load.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.test/a"));
        // A false return leaves the load to the web view. The test then checks that the tab loaded
        // the URL itself and stored it under WebUrlStore.KEY.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.test/a"));
        assertEquals("http://example.test/a", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://example.test/a", PreferenceUtil.getInstance().getString(WebUrlStore.KEY, null));
    }

    @Test
    public void longPressOnAnImageSavesIt() throws Exception {
        // The expected file is in the public Pictures folder, named after the last segment of the
        // image URL.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pic.png");
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:18080/img/pic.png"));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        // The first item of the long-press dialog is the one that saves the image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The image is fetched from the stub in the background, so the test polls until the file
        // exists before reading it.
        HomeBackend.until(saved::exists);
        assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8").contains("the bytes of a picture"));
    }

    @Test
    public void fileInputGetsThePickedFile() {
        // A one-slot array lets the anonymous callback hand its result out to the test.
        final Uri[][] got = new Uri[1][];
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // A true return means the client keeps the callback and will answer it later.
        assertTrue(chrome.onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        }, null));
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Uri file = Uri.parse("content://media/picked/7");
        // The result goes to the activity that started the chooser. It has to reach the fragment's
        // callback for got to be filled.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, got[0][0]);
    }

    @Test
    public void publishAsksForTheCircleThenOpensThePublishScreen() throws Exception {
        click("{\"category\":\"publishMsg\",\"id\":\"77\",\"srp_id\":\"s9\"}");
        // The publish screen is started only after the circle request has been answered, so the
        // test waits for it to appear.
        HomeBackend.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        BackendStub.Call call = HomeBackend.last(backend, "api/10005");
        assertEquals("tok", call.params.get("token"));
        assertEquals("77", call.params.get("interest_id"));
        Intent publish = next();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("s9", publish.getStringExtra("srp_id"));
        assertEquals("ann", publish.getStringExtra("user_name"));
    }

    @Test
    public void payAndPublishAskAnAnonymousUserToLogIn() {
        // Signs in again with userType 0. The test expects paying and publishing both to start
        // LoginActivity instead.
        signIn("0");
        click("{\"category\":\"mallPay\",\"url\":\"http://shop.test/order/1\"}");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        click("{\"category\":\"publishMsg\",\"id\":\"77\"}");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // A null here shows that the publish click sent no circle request at all.
        assertEquals(null, HomeBackend.last(backend, "api/10005"));
    }

    @Test
    public void mallPayOpensTheOrderToPay() {
        click("{\"category\":\"mallPay\",\"url\":\"http://shop.test/order/1\"}");
        Intent pay = next();
        assertEquals("pay", pay.getStringExtra("type"));
        assertEquals("http://shop.test/order/1", pay.getStringExtra("source_url"));
    }

    /** The pay answer keeps the clicked page's redirect URL, where "return to mall" goes back to. */
    @Test
    public void returnToMallGoesToThePageThePayClickNamed() {
        // The pay flags are put both at the top level and under body. deepCopy is used because
        // adding the object into itself would make it contain itself.
        JsonObject answer = new JsonParser().parse("{\"code\":\"1\",\"aliPayInfo\":true,\"wxPayInfo\":false}").getAsJsonObject();
        answer.add("body", answer.deepCopy());
        for (int i = 0; i < TYPES.length; i++) {
            open(TYPES[i]);
            click("{\"category\":\"mallPay\",\"url\":\"http://shop.test/order/" + i + "\",\"redirecturl\":\"http://shop.test/back/" + i + "\"}");
            // This discards the screen started by the click, so the next() after the answer
            // returns the pay screen.
            next();
            // The request is never sent. It only carries the prepared answer, which is handed
            // straight to the tab's response method.
            HttpRequest request = new HttpRequest(250004, null) {
                @Override
                public String getUrl() {
                    return "";
                }
            };
            request.setResponse(new HttpResponse(answer));
            ((http.HttpResponseListener) tab).onHttpResponse(request);
            Intent pay = next();
            // The pay flags reach the pay screen as the strings "true" and "false".
            assertEquals("false", pay.getStringExtra("wx_pay"));
            assertEquals("true", pay.getStringExtra("ali_pay"));
            click("{\"category\":\"returnMall\"}");
            // The return load runs through the main looper, so the looper is idled before the
            // loaded URL is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("http://shop.test/back/" + i, shadowOf(web).getLastLoadedUrl());
        }
        // This runs after the loop, on the last tab that was opened.
        click("{\"category\":\"continuePay\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://test.example/orderlists.php", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void settingsIdClickKeepsTheMineIds() throws Exception {
        click("{\"category\":\"GET_SETTING_ID\"}");
        // The ids are stored only once the backend's answer has been handled, so the test polls
        // the preferences.
        HomeBackend.until(() -> PreferenceUtil.getInstance().getString("SETTING_ID", null) != null);
        assertEquals("tok", HomeBackend.last(backend, "api/100").params.get("token"));
        assertEquals("setting-5", PreferenceUtil.getInstance().getString("SETTING_ID", null));
        assertEquals("reader-3", PreferenceUtil.getInstance().getString("READER_ID", null));
        assertNotNull(PreferenceUtil.getInstance().getString("MINE_JSON", null));
    }

    @Test
    public void otherClicksOpenTheirPage() {
        click("{\"category\":\"openUrl\",\"url\":\"http://example.test/item\"}");
        Intent page = next();
        assertEquals(SrpWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.test/item", page.getStringExtra("source_url"));
        // An unknown category must start nothing.
        click("{\"category\":\"nothing\"}");
        assertFalse(shadowOf(main).peekNextStartedActivity() != null);
    }
}
