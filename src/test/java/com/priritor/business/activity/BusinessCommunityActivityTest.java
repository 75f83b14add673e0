/*
 * Tests the community screens against a BackendStub on port 18080 that serves a per-test copy of
 * the cloud_chain/community resources. Tests change the stub's answers by rewriting JSON files in
 * that copy, either before a screen loads or before a returned result makes it reload. Screens
 * load asynchronously, so waits on loading use await, which polls a condition while idling the
 * main looper. settle lets pending answers arrive before calls are counted or the stub stops.
 * click clears a static double-click guard, and layout gives views a 480-pixel-wide size so their
 * children exist.
 */
package com.priritor.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gctv.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.im.ac.IMKefuChatActivity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;

import backend.BackendStub;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.ViewGroup;

import com.veldania.priritor.im.ac.IMShareActivity;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.im.ac.IMKefuChatActivity;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A community of the cloud-chain tab opens the community page: its info (35002), channels
 * (150001), IM groups and news tabs (60005); join opens the member profile, a billing stand-in that
 * answers not paid; the page's actions;
 * the IM group list pages, reloads and creates a group.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessCommunityActivityTest {

    /**
     * Gives each test a fresh copy of the answer files, so edits never carry over to the next
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendStub backend;
    /**
     * Root the stub serves from; tests rewrite files under it.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        // A logged-in user with id 5 and a token, parsed by Gson.
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"5\",\"token\":\"t\"}", User.class));
        data = folder.newFolder();
        final java.nio.file.Path from = new File("src/test/resources/cloud_chain/community").toPath();
        // Files.walk visits a folder before its contents, so each directory is copied as an empty
        // folder before the files inside it. The walk starts with the source folder itself, which
        // maps onto data and already exists, so the exists check skips it.
        for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) java.nio.file.Files.walk(from)::iterator) {
            java.nio.file.Path to = data.toPath().resolve(from.relativize(f).toString());
            if (!java.nio.file.Files.exists(to)) {
                java.nio.file.Files.copy(f, to);
            }
        }
        // Port 18080 may still be held by an earlier stub, so binding is retried every 500 ms. The
        // attempt with i equal to 120 rethrows, after 121 tries and about a minute of waiting.
        for (int i = 0; backend == null; i++) {
            try {
                backend = new BackendStub(data).start(18080);
            } catch (java.net.BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        // Pending answers come in before the stub stops, and the user is cleared afterwards.
        settle();
        backend.stop();
        UserManager.getInstance().setUser(null);
    }

    @Test
    public void communityOfTheHomeTabOpensItsPage() throws Exception {
        // Makes starting an activity that the manifest does not declare throw instead of passing
        // silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A community without phone numbers: its call button is hidden as the page opens.
        java.nio.file.Path info = new File(data, "org/communityInfo.json").toPath();
        // Turns the ["10086"] phone list in the copied answer into an empty one before the page
        // asks for it.
        java.nio.file.Files.write(info, new String(java.nio.file.Files.readAllBytes(info), "UTF-8").replace("[\"10086\"]", "[]").getBytes("UTF-8"));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        java.util.List<CloudingConfigBean.CloudingTab> tabs = CloudingConfigBean.getInstance(RuntimeEnvironment.getApplication()).getTabs();
        // Shows each tab whose type is CloudChainHomePageTabFragment; the index comes from the
        // loaded tab configuration.
        for (int i = 0; i < tabs.size(); i++) {
            if ("CloudChainHomePageTabFragment".equals(tabs.get(i).getTabType())) {
                main.showTab(i);
            }
        }
        final RecyclerView organs = (RecyclerView) main.findViewById(R.id.business_header_organ_gridview);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return organs.getAdapter() != null && organs.getAdapter().getItemCount() == 1;
            }
        });
        // A RecyclerView creates no child views until it is measured and laid out; exactly 480
        // wide and up to 800 tall gives it room for its item.
        organs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        organs.layout(0, 0, 480, organs.getMeasuredHeight());
        organs.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessCommunityActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("traders", open.getStringExtra(BusinessCommunityActivity.ORG_ALIAS));

        // Robolectric only records started activities, so the recorded intent is built into a real
        // page here.
        final BusinessCommunityActivity page = Robolectric.buildActivity(BusinessCommunityActivity.class, open).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                View title = page.findViewById(R.id.business_header_im_title);
                ViewPager news = (ViewPager) page.findViewById(R.id.community_vp_container);
                return title != null && ((TextView) title).getText().length() > 0 && news.getAdapter() != null;
            }
        });
        assertEquals("Traders", ((TextView) page.findViewById(R.id.tv_community_name)).getText().toString());
        assertEquals("Main St 1", ((TextView) page.findViewById(R.id.shequn_address)).getText().toString());
        // The call button is INVISIBLE, not GONE, when the phone list is empty.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.shequn_call).getVisibility());
        // The title counts the IM groups in the answer, three here.
        assertEquals("(共3个)", ((TextView) page.findViewById(R.id.business_header_im_title)).getText().toString());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.business_header_channel_gridview)).getAdapter().getItemCount());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.community_vp_container)).getAdapter().getCount());
        // The newest request carries the alias from the intent.
        assertEquals("traders", backend.getCalls().get(backend.getCalls().size() - 1).params.get("org_alias"));

        // Not a member yet (isPay 0): join goes to the member profile, which reloads the page on return.
        View join = page.findViewById(R.id.tv_join_community);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(MineInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("traders", profile.getStringExtra("org_alias"));
        // The profile stands in for the billing service: not paid, and so it answers.
        MineInfoActivity billing = Robolectric.buildActivity(MineInfoActivity.class, profile).setup().get();
        assertEquals("Traders: not paid", ((TextView) billing.findViewById(R.id.plain_page_title)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(billing).getResultCode());
    }

    @Test
    public void imGroupListPagesReloadsAndCreatesAGroup() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessIMGroupActivity.class);
        intent.putExtra("org_alias", "traders");
        intent.putExtra("Role", 1);
        // The screen gets the community alias and role 1 as extras.
        final BusinessIMGroupActivity page = Robolectric.buildActivity(BusinessIMGroupActivity.class, intent).setup().get();
        final android.widget.ListView list = (android.widget.ListView) page.findViewById(android.R.id.list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // The first page of the answer holds two groups, fetched with page 1.
        assertEquals("1", backend.getCalls().get(0).params.get("page"));
        // A group opens its chat, as a group of its community.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        // Positions count list headers, so adding getHeaderViewsCount to 1 picks the second group,
        // whose chat target is 32 with type 1.
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(IMKefuChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(32L, chat.getLongExtra("TARGET_ID", 0));
        assertEquals(1, chat.getIntExtra("TARGET_TYPE", 0));
        assertEquals("traders", chat.getStringExtra("org_alias"));

        // Scrolled to the end: the next page is added below.
        layout(list);
        ((android.widget.AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The layout and the idle scroll state above stand in for a scroll to the end; the count
        // reaching 4 shows that a second page of two was appended.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 4;
            }
        });
        assertEquals("2", backend.getCalls().get(1).params.get("page"));

        ((com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView) page.findViewById(R.id.group_list_view)).setRefreshing();
        // setRefreshing above starts a pull-to-refresh. The wait needs both the third call and the
        // list back at two rows, so page 1 replaced what was there.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return backend.getCalls().size() == 3 && list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("1", backend.getCalls().get(2).params.get("page"));

        // The header's create button opens CreateIMGroupActivity.
        page.findViewById(R.id.business_header_im_create_group).performClick();
        Intent create = shadowOf(page).getNextStartedActivity();
        assertEquals(CreateIMGroupActivity.class.getName(), create.getComponent().getClassName());
    }

    /**
     * The ordinary member's button, then (the profile reloading the page on return) the VIP
     * member's, then a manager's (role 1) page: channel grid, IM group pager (its group's chat brings the members) and its more
     * link, address, phone, share to an IM friend (a member), and the function menu's create group, QR code and shortcut.
     */
    @Test
    public void pageActionsOpenTheirScreens() throws Exception {
        // The two %s take isPay and role, in that order; String.format fills them for each rewrite
        // below.
        String info = "{\"head\":{\"code\":200},\"body\":{\"info\":{\"id\":\"9\",\"organization\":\"Traders\",\"org_alias\":\"traders\","
                + "\"logo_url\":\"\",\"category_type\":\"1\",\"access_auth\":\"1\",\"is_buy_vip\":\"0\",\"is_auth\":true,\"ordinary\":\"Member\","
                + "\"vipName\":\"Gold\",\"contact_tel\":[\"10086\"],\"position_info\":\"Main St 1\",\"is_show\":\"1\"},\"isvip\":{\"isPay\":\"%s\"},\"role\":%s}}";
        File infoFile = new File(data, "org/communityInfo.json");
        // isPay 1 with role 0 first, giving the ordinary member's button.
        java.nio.file.Files.write(infoFile.toPath(), String.format(info, "1", "0").getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCommunityActivity.class);
        intent.putExtra(BusinessCommunityActivity.ORG_ALIAS, "traders");
        final BusinessCommunityActivity page = Robolectric.buildActivity(BusinessCommunityActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView channels = (RecyclerView) page.findViewById(R.id.business_header_channel_gridview);
                return channels != null && channels.getAdapter() != null && channels.getAdapter().getItemCount() == 2
                        && ((TextView) page.findViewById(R.id.business_header_im_title)).getText().length() > 0;
            }
        });
        RecyclerView channels = (RecyclerView) page.findViewById(R.id.business_header_channel_gridview);
        TextView nor = (TextView) page.findViewById(R.id.tv_nor);
        assertEquals("Member", nor.getText().toString());
        click(nor);
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(MineInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The answer is rewritten before the result is delivered, so the reload it triggers reads
        // isPay 2.
        java.nio.file.Files.write(infoFile.toPath(), String.format(info, "2", "0").getBytes("UTF-8"));
        shadowOf(page).receiveResult(profile, Activity.RESULT_OK, null);
        final TextView vip = (TextView) page.findViewById(R.id.tv_vip);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return vip.getVisibility() == View.VISIBLE;
            }
        });
        // After the reload the VIP button replaces the ordinary one and shows vipName.
        assertEquals(View.GONE, nor.getVisibility());
        assertEquals("Gold", vip.getText().toString());
        click(vip);
        profile = shadowOf(page).getNextStartedActivity();
        assertEquals(MineInfoActivity.class.getName(), profile.getComponent().getClassName());
        // Made a manager meanwhile: the buttons go, the function menu gets its managing entries.
        java.nio.file.Files.write(infoFile.toPath(), String.format(info, "2", "1").getBytes("UTF-8"));
        shadowOf(page).receiveResult(profile, Activity.RESULT_OK, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The VIP button going GONE is the sign that the role 1 reload has landed.
                return vip.getVisibility() == View.GONE;
            }
        });

        // Laying out first gives the grid its child views; the first channel opens a page whose
        // source_url comes from the answer.
        layout(channels);
        channels.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1/news", shadowOf(page).getNextStartedActivity().getStringExtra("source_url"));
        ViewPager groups = (ViewPager) page.findViewById(R.id.business_header_im_viewpager);
        // Page 0 of the group pager is a ViewGroup whose first child is the first group.
        layout(groups);
        click(((ViewGroup) groups.getChildAt(0)).getChildAt(0));
        Intent group = shadowOf(page).getNextStartedActivity();
        assertEquals(IMKefuChatActivity.class.getName(), group.getComponent().getClassName());
        // The group's chat opens; its details (35001) bring its members, Ann among them.
        final RecyclerView bar = (RecyclerView) Robolectric.buildActivity(IMKefuChatActivity.class, group).setup().get()
                .findViewById(R.id.rv_shangmai_imlist);
        // Waits only until the chat's member bar has an adapter.
        await(() -> bar.getAdapter() != null);
        // The more link is clicked now; the screen it starts is built below, after settling.
        click(page.findViewById(R.id.business_header_im_more));
        // The VIP's (isPay 2) group list asks its first page with the flag.
        settle();
        // Settling first means before counts every earlier call, so the next call found belongs to
        // the group list alone.
        final int before = backend.getCalls().size();
        Robolectric.buildActivity(BusinessIMGroupActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return backend.getCalls().size() > before;
            }
        });
        assertEquals("org/imGroupList", backend.getCalls().get(before).path);
        assertEquals("1", backend.getCalls().get(before).params.get("page"));
        // is_vip echoes isPay 2 from the current answer.
        assertEquals("2", backend.getCalls().get(before).params.get("is_vip"));
        click(page.findViewById(R.id.shequn_desc_layout));
        // Tapping the address shows this toast in the test environment.
        assertEquals("您还没有下载地图", ShadowToast.getTextOfLatestToast());
        click(page.findViewById(R.id.shequn_call));
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        // The first entry of the call popup dials the number from contact_tel.
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getData().toString());

        // The share step runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        page.findViewById(R.id.iv_share).performClick();
        // The share dialog's option tagged 9 opens IMShareActivity.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(9).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(IMShareActivity.class.getName(), share.getComponent().getClassName());
        // Ann, picked among the friends, gets the community's page in her chat.
        IMShareActivity friends = Robolectric.buildActivity(IMShareActivity.class, share).setup().get();
        // The friend list is the first child of the content view; item 0 is the name itself.
        android.widget.ListView friendList = (android.widget.ListView) ((ViewGroup) friends.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ann", friendList.getAdapter().getItem(0));
        // Picking Ann sends the share. Idling the looper runs the send, and the history queried
        // for 42 then starts with the community name and a newline.
        friendList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ImService.getInstance().queryHistory(42L, -1, 0, 0).get(0).getContent().startsWith("Traders\n"));

        page.findViewById(R.id.iv_community_function).performClick();
        // The function menu is the latest popup; all three entries are clicked on this one view.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.create_community_im_group).performClick();
        assertEquals(CreateIMGroupActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.community_qr_code).performClick();
        assertEquals("traders", shadowOf(page).getNextStartedActivity().getStringExtra("orgs_id"));
        // Granted before the shortcut entry is clicked; the pinned shortcut then carries the alias
        // as its id and the name as its label.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT");
        menu.findViewById(R.id.community_shortcut).performClick();
        List<ShortcutInfo> pinned = page.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("traders", pinned.get(0).getId());
        assertEquals("Traders", pinned.get(0).getShortLabel().toString());
    }

    @Test
    public void aCommunityAnswerWithoutMembershipOpensThePageAndItsMenu() throws Exception {
        // An answer without isvip, ordinary, vipName or access fields, and with role 0; the page
        // must still fill in its name and open its menu.
        java.nio.file.Files.write(new File(data, "org/communityInfo.json").toPath(), ("{\"head\":{\"code\":200},\"body\":{\"info\":{\"id\":\"9\","
                + "\"organization\":\"Traders\",\"org_alias\":\"traders\",\"logo_url\":\"\",\"category_type\":\"1\",\"is_auth\":true,"
                + "\"contact_tel\":[],\"position_info\":\"Main St 1\"},\"role\":0}}").getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCommunityActivity.class);
        intent.putExtra(BusinessCommunityActivity.ORG_ALIAS, "traders");
        final BusinessCommunityActivity page = Robolectric.buildActivity(BusinessCommunityActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                View title = page.findViewById(R.id.business_header_im_title);
                return title != null && ((TextView) title).getText().length() > 0;
            }
        });
        assertEquals("Traders", ((TextView) page.findViewById(R.id.tv_community_name)).getText().toString());
        page.findViewById(R.id.iv_community_function).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** A click on the value fragment, past its one-second double-click guard. */
    private void click(View v) {
        // Zero puts the last click long enough ago for the guard to pass.
        ReflectionHelpers.setStaticField(com.priritor.special.fragment.CloudChainCommunityValueFragment.class, "lastClickTime", 0L);
        v.performClick();
    }

    /**
     * Exactly 480 wide and at most 800 tall, then laid out at the measured height, so lists and
     * pagers create their child views.
     */
    private void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }

    /**
     * Checks the condition first, so it returns at once when it already holds. Otherwise it sleeps
     * 20 ms and idles the main looper each round, and fails after ten seconds with the recorded
     * calls in the message.
     */
    private void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out " + backend.getCalls(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the answers still on their way come in, so none outlives the test. */
    private void settle() throws Exception {
        // Starting at -1 makes the first round run even with no calls. Each round waits 300 ms in
        // 15 steps while idling the looper, and another round follows only if a call came in
        // meanwhile.
        int seen = -1;
        while (seen != backend.getCalls().size()) {
            seen = backend.getCalls().size();
            for (int i = 0; i < 15; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
