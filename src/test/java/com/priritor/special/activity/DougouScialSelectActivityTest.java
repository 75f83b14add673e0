/*
 * Tests DougouScialSelectActivity in multi-select mode, opened with the extras the player's
 * select-use button sets, against ShortVideoBackend's answer of two communities. Submitting with
 * nothing picked must send no ChoSVideo request and keep the activity open. Picking both must send
 * their aliases as a JSON array, along with source and relation_id.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldania.priritor.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Select-use from the player: the video is put into several of my communities (100009). */
@RunWith(RobolectricTestRunner.class)
public class DougouScialSelectActivityTest extends ShortVideoBackend {

    /** Clicks an item as laid out now (a click redraws the list). */
    private static void click(RecyclerView list, int position) {
        // Measured and laid out before every click, because a click redraws the list and its view
        // holders have to be found again.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theVideoGoesToEveryPickedCommunity_noneIsNotSent() throws Exception {
        // Logged in as 7, which the org list request sends as user_id.
        logIn("7");
        // what the player's select-use button puts
        Intent intent = new Intent().putExtra("type", 1).putExtra("source", "org.a")
                .putExtra("isMoreCheck", true).putExtra("relation_id", "v1");
        final DougouScialSelectActivity activity = Robolectric.buildActivity(DougouScialSelectActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcy_social_list);
        // Waits for both communities from getUserOrgs to fill the list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("7", calls("interface/getUserOrgs").get(0).params.get("user_id"));

        // the first community comes picked: taking it off leaves none
        click(list, 0);
        // With nothing picked, submit neither sends ChoSVideo nor finishes.
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(calls("interface/ChoSVideo").isEmpty());
        assertFalse(activity.isFinishing());

        // Picks the first community again, then the second.
        click(list, 0);
        click(list, 1);
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(activity.isFinishing());
        // The aliases are sent in list order as a JSON array.
        assertEquals("[\"org.a\",\"org.b\"]", calls("interface/ChoSVideo").get(0).params.get("org_alias"));
        assertEquals("org.a", calls("interface/ChoSVideo").get(0).params.get("source"));
        assertEquals("v1", calls("interface/ChoSVideo").get(0).params.get("relation_id"));
    }
}
