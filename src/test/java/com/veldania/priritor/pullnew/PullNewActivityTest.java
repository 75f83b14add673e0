/*
 * Runs the invite landing end to end. Each test starts at the splash with an invite code on the
 * clipboard, follows the launch into MainActivity and waits until PullNewActivity is started, then
 * builds the landing from that intent. LandingBackend records the landing's requests, so the tests
 * check paths and parameters through backend.call and the logged-in user held by UserManager. The
 * slider check is passed by calling the web view's JSClick interface directly with a status.
 * awaitCall and LandingBackend.await poll until asynchronous work lands.
 */
package com.veldania.priritor.pullnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priritor.business.activity.BusinessAddMobileActivity;
import com.priritor.business.activity.BusinessCommunityActivity;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.activity.SplashActivity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.ui.webview.JavascriptInterface;
import com.veldania.priritor.utils.UserManager;

import app.form.LandingBackend;
import app.form.PullNewManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The invitation landing: phone and SMS code behind the slider check, then going to the app joins
 * the community; skipping creates an account (51001) whose relation card binds a phone (51008);
 * account and password; third-party logins.
 */
@RunWith(RobolectricTestRunner.class)
public class PullNewActivityTest {

    private LandingBackend backend;
    private PullNewActivity landing;
    /**
     * Number of requests already recorded when setup ends. A test compares against it to show that
     * a series of taps sent no request.
     */
    private int calls;

    @Before
    public void open() throws Exception {
        // Clears any user left by an earlier test so the landing opens logged out.
        UserManager.getInstance().setUser(null);
        // Resets the PullNewManager singleton through reflection, so nothing cached by a previous
        // test's instance carries over.
        ReflectionHelpers.setStaticField(PullNewManager.class, "instance", null);
        backend = new LandingBackend();
        // As the app starts with an invite code on the clipboard (51003 opens the landing).
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "¥AB12CD34EF¥"));
        // The splash waits its delay on the main looper. Idling for SPLASH_DELAY_MS lets it start
        // MainActivity, whose intent is then used to build that activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY_MS));
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        final Intent[] intent = new Intent[1];
        // The landing is started asynchronously, so this polls the application's started
        // activities until one targets PullNewActivity. Each check takes the next intent, so
        // intents for other activities are consumed and skipped.
        LandingBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null && PullNewActivity.class.getName().equals(intent[0].getComponent().getClassName());
            }
        });
        landing = Robolectric.buildActivity(PullNewActivity.class, intent[0]).setup().get();
        calls = backend.stub.getCalls().size();
    }

    @After
    public void close() throws Exception {
        // Stopping the backend and clearing the user keep each test independent of the others.
        backend.stop();
        UserManager.getInstance().setUser(null);
    }

    private void type(int id, String text) {
        ((EditText) landing.findViewById(id)).setText(text);
    }

    /** Types the phone, opens the slider check and lets its page report the result. */
    private void passSlider(String phone, String status) {
        type(R.id.et_u_phone, phone);
        landing.findViewById(R.id.btn_verify_code).performClick();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.webView_slide_modify).getVisibility());
        // The page is reached through Robolectric's record of the interface added under "JSClick".
        // onJSClick is fed a JSON result carrying the status and the slider's session, token and
        // signature fields.
        JavascriptInterface page = (JavascriptInterface) shadowOf((android.webkit.WebView) landing.findViewById(R.id.webView_slide_modify)).getJavascriptInterface("JSClick");
        page.onJSClick("{\"status\":\"" + status + "\",\"csessionid\":\"cs\",\"nc_token\":\"nt\",\"sig\":\"sg\"}");
    }

    private void awaitCall(final String path) throws Exception {
        LandingBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // backend.call returns null until a request with that path has been recorded.
                return backend.call(path) != null;
            }
        });
    }

    /** The text under the view's colour span, without the spaces around it. */
    public static String coloured(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Only the first ForegroundColorSpan is used. A view with no such span throws
        // ArrayIndexOutOfBoundsException, and text that is not Spanned fails the cast.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim();
    }

    @Test
    public void phoneCodeBehindTheSliderLogsInAndGoingToTheAppJoinsTheCommunity() throws Exception {
        // The inviter's name appears coloured in the invite line as soon as the landing opens.
        assertEquals("Ann", coloured((TextView) landing.findViewById(R.id.tv_receive_invite)));
        landing.findViewById(R.id.btn_login_account).performClick();
        // Status "0" is a failed slide. The test expects a toast and the slider view hidden again
        // before it tries the passing status "1".
        passSlider("13800138000", "0");
        assertEquals("验证失败,请重新获取验证码^_^", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, landing.findViewById(R.id.webView_slide_modify).getVisibility());
        passSlider("13800138000", "1");
        // The code request carries the phone, type 6 and the nc_token the slider reported.
        awaitCall("user/send.code.token.groovy");
        assertEquals("13800138000", backend.call("user/send.code.token.groovy").params.get("phone"));
        assertEquals("6", backend.call("user/send.code.token.groovy").params.get("type"));
        assertEquals("nt", backend.call("user/send.code.token.groovy").params.get("nc_token"));

        type(R.id.et_u_pwd, "0321");
        landing.findViewById(R.id.btn_submit).performClick();
        // Once ZsorgCli/laxinInvite is recorded, the test expects the login request and the stored
        // user id to be in place as well.
        awaitCall("ZsorgCli/laxinInvite");
        assertEquals("0321", backend.call("user/login.groovy").params.get("verifyNum"));
        assertEquals("88", UserManager.getInstance().getUserId());
        assertEquals("900", backend.call("ZsorgCli/laxinInvite").params.get("friendid"));
        // The friend card shows only after the invite answer is handled, hence a separate poll
        // before checking the relation card.
        LandingBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return landing.findViewById(R.id.ll_invite_friend_info).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, landing.findViewById(R.id.rl_module_relation).getVisibility());
        assertEquals("Ann", coloured((TextView) landing.findViewById(R.id.tv_invite_friend_info)));

        landing.findViewById(R.id.btn_goto_app).performClick();
        // The landing finishes at once, but the community screen is started later. Its intent is
        // therefore polled for, and other started activities are skipped.
        assertTrue(landing.isFinishing());
        final Intent[] community = new Intent[1];
        LandingBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && BusinessCommunityActivity.class.getName().equals(next.getComponent().getClassName())) {
                    community[0] = next;
                }
                return community[0] != null;
            }
        });
        // The org alias sent in the join request is the one handed to the community screen as
        // ORG_ALIAS.
        assertEquals("traders", backend.call("business/join.groovy").params.get("org_alias"));
        assertEquals("traders", community[0].getStringExtra(BusinessCommunityActivity.ORG_ALIAS));
    }

    @Test
    public void skippingCreatesAnAccountWhoseRelationCardBindsAPhone() throws Exception {
        // Skipping needs no input. The relation card showing marks that the created account, id 77
        // with token tk77, has been stored.
        landing.findViewById(R.id.tv_ignore_create).performClick();
        LandingBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return landing.findViewById(R.id.rl_module_relation).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, landing.findViewById(R.id.btn_bind_phone).getVisibility());
        assertEquals("77", UserManager.getInstance().getUserId());
        assertEquals("tk77", UserManager.getInstance().getToken());

        // Binding reuses the slider and code inputs, but its code request carries type 4 instead
        // of the login's 6.
        landing.findViewById(R.id.btn_bind_phone).performClick();
        passSlider("13900139000", "1");
        awaitCall("user/send.code.token.groovy");
        assertEquals("4", backend.call("user/send.code.token.groovy").params.get("type"));
        type(R.id.et_u_pwd, "5678");
        landing.findViewById(R.id.btn_submit).performClick();
        // After business/silence.join.groovy is recorded, the test expects bindMobile to carry the
        // typed phone and code, and the landing to be finishing.
        awaitCall("business/silence.join.groovy");
        assertEquals("13900139000", backend.call("WebApi/bindMobile").params.get("mobile"));
        assertEquals("5678", backend.call("WebApi/bindMobile").params.get("verifyNum"));
        assertTrue(landing.isFinishing());
    }

    @Test
    public void accountAndPasswordLogsIn() throws Exception {
        landing.findViewById(R.id.btn_login_account).performClick();
        // tv_switch_login swaps the code form for the account form, which has its own username and
        // password fields.
        landing.findViewById(R.id.tv_switch_login).performClick();
        type(R.id.et_login_username, "bo");
        type(R.id.et_login_pwd, "secret");
        landing.findViewById(R.id.btn_submit).performClick();
        awaitCall("ZsorgCli/laxinInvite");
        assertEquals("bo", backend.call("user/login.groovy").params.get("name"));
        assertEquals("secret", backend.call("user/login.groovy").params.get("password"));
        assertEquals("88", UserManager.getInstance().getUserId());
    }

    /**
     * Weibo, QQ and WeChat are not on the phone: each says so and signs nobody in. The app's own
     * account, typed in its dialog, logs in; without a phone in the answer it goes to binding one.
     */
    @Test
    public void thirdPartyLogins() throws Exception {
        // Opens the third-party panel. The first three entries only show a toast, and the
        // unchanged request count afterwards shows that none of them reached the backend.
        landing.findViewById(R.id.btn_login_account).performClick();
        landing.findViewById(R.id.tv_third_login).performClick();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.ll_third_login).getVisibility());
        landing.findViewById(R.id.ll_sina_login).performClick();
        assertEquals("登录失败,您还没有安装新浪微博!", ShadowToast.getTextOfLatestToast());
        landing.findViewById(R.id.ll_qq_login).performClick();
        assertEquals("登录失败,您还没有安装QQ!", ShadowToast.getTextOfLatestToast());
        landing.findViewById(R.id.ll_wchat_login).performClick();
        assertEquals("登录失败,您还没有安装微信!", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, backend.stub.getCalls().size());

        // The app's own login opens a dialog. With an empty account its button shows a toast, and
        // that toast is expected not to be cancelled.
        landing.findViewById(R.id.ll_priritor_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_login_register).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        ((EditText) dialog.findViewById(R.id.et_login_username)).setText("bo");
        ((EditText) dialog.findViewById(R.id.et_login_pwd)).setText("secret");
        // The answered user travels to BusinessAddMobileActivity as the serializable USER extra,
        // and UserManager stays empty.
        dialog.findViewById(R.id.btn_login_register).performClick();
        final Intent[] next = new Intent[1];
        LandingBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the landing's own started activities, unlike setup, which reads the
                // application's.
                next[0] = shadowOf(landing).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals("bo", backend.call("user/login.groovy").params.get("name"));
        assertEquals(BusinessAddMobileActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("88", ((User) next[0].getSerializableExtra("USER")).userId());
        assertNull(UserManager.getInstance().getUser());
    }
}
