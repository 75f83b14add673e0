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
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A community of the cloud-chain tab opens the community page: its info (35002), channels
 * (150001), IM groups and news tabs (60005); join opens the member profile; the IM group list
 * pages and reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessCommunityActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"5\",\"token\":\"t\"}", User.class));
        for (int i = 0; backend == null; i++) {
            try {
                backend = new BackendStub(new File("src/test/resources/issue5/community")).start(18080);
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
        settle();
        backend.stop();
        UserManager.getInstance().setUser(null);
    }

    @Test
    public void communityOfTheHomeTabOpensItsPage() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        java.util.List<CloudingConfigBean.CloudingTab> tabs = CloudingConfigBean.getInstance(RuntimeEnvironment.getApplication()).getTabs();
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
        organs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        organs.layout(0, 0, 480, organs.getMeasuredHeight());
        organs.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessCommunityActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("traders", open.getStringExtra(BusinessCommunityActivity.ORG_ALIAS));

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
        assertEquals("(共3个)", ((TextView) page.findViewById(R.id.business_header_im_title)).getText().toString());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.business_header_channel_gridview)).getAdapter().getItemCount());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.community_vp_container)).getAdapter().getCount());
        assertEquals("traders", backend.getCalls().get(backend.getCalls().size() - 1).params.get("org_alias"));

        // Not a member yet (isPay 0): join goes to the member profile, which reloads the page on return.
        View join = page.findViewById(R.id.tv_join_community);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(MineInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("traders", profile.getStringExtra("org_alias"));
    }

    @Test
    public void imGroupListPagesAndReloads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessIMGroupActivity.class);
        intent.putExtra("org_alias", "traders");
        intent.putExtra("Role", 0);
        final BusinessIMGroupActivity page = Robolectric.buildActivity(BusinessIMGroupActivity.class, intent).setup().get();
        final android.widget.ListView list = (android.widget.ListView) page.findViewById(android.R.id.list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        assertEquals(View.GONE, page.findViewById(R.id.business_header_im_create_group).getVisibility());
        assertEquals("1", backend.getCalls().get(0).params.get("page"));
        // A group opens its chat, as a group of its community.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(IMKefuChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(32L, chat.getLongExtra("TARGET_ID", 0));
        assertEquals(1, chat.getIntExtra("TARGET_TYPE", 0));
        assertEquals("traders", chat.getStringExtra("org_alias"));

        ((com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView) page.findViewById(R.id.group_list_view)).setRefreshing();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return backend.getCalls().size() == 2;
            }
        });
        assertEquals("1", backend.getCalls().get(1).params.get("page"));
    }

    private void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the answers still on their way come in, so none outlives the test. */
    private void settle() throws Exception {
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
