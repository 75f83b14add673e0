/*
 * Tests editing the subscribed balls against data stored in SubscriptionStore before the activity
 * opens. The first test unchecks one of two items and closes: only the kept item is saved, a
 * refresh broadcast goes out last and the activity finishes. The second puts the screen in its
 * error state, stores new data and taps the loading view to load again.
 */
package com.priritor.platform.newsouyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.veldania.priritor.R;
import com.veldania.priritor.module.SubscribedItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import subscribe.SubscriptionStore;

/** Editing the subscribed balls: unchecked ones are dropped on close, and the balls are told. */
@RunWith(RobolectricTestRunner.class)
public class UserSubscribeActivityTest {

    /**
     * Only srpId and title are set: the list shows the title, and saved items are compared by
     * srpId.
     */
    private static SubscribedItemInfo item(String srpId, String title) {
        SubscribedItemInfo info = new SubscribedItemInfo();
        info.setSrpId(srpId);
        info.setTitle(title);
        return info;
    }

    @Test
    public void closeSavesTheKeptSubscriptionsAndRefreshesTheBalls() {
        // Saved before the activity is built, so its first load reads these two.
        new SubscriptionStore().saveItems(new ArrayList<>(Arrays.asList(item("a", "Tea"), item("b", "Farm"))));
        UserSubscribeActivity activity = Robolectric.buildActivity(UserSubscribeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recy_content);
        // A raw 1000 is an UNSPECIFIED MeasureSpec of size 1000; measure and layout give the list
        // its children so getChildAt(1) exists.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(View.GONE, activity.findViewById(R.id.list_loading).getVisibility());
        // Child 1 is the second item, Farm.
        CheckBox farm = (CheckBox) list.getChildAt(1).findViewById(R.id.subscribe_check);
        assertEquals("Farm", farm.getText().toString());
        // The tap unchecks Farm, leaving only Tea kept.
        farm.performClick();
        activity.findViewById(R.id.btn_close).performClick();
        List<SubscribedItemInfo> saved = new SubscriptionStore().getItems();
        assertEquals(1, saved.size());
        assertEquals("a", saved.get(0).getSrpId());
        // Only the last broadcast matters; earlier ones may come from loading.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("refresh_ball_from_cache", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryOnTheLoadingViewLoadsTheSubscriptionsAgain() {
        UserSubscribeActivity activity = Robolectric.buildActivity(UserSubscribeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The error state comes first, and the new item is stored after it, so one item after the
        // retry shows the list was read again.
        activity.netError();
        new SubscriptionStore().saveItems(new ArrayList<>(Arrays.asList(item("c", "Club"))));
        // Tapping the loading view in its error state loads again.
        activity.findViewById(R.id.list_loading).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recy_content);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.list_loading).getVisibility());
    }
}
