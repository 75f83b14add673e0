/*
 * Drives the goods-picking screen and the goods search screen against a stub backend. The stub's
 * answer file is rewritten before each activity starts, so every request to the live endpoint gets
 * the latest body. Each test builds an activity and polls until the list adapter reaches the
 * expected size. It then checks the parameters of the most recent request, lays out the list so
 * its rows exist, clicks a row and the commit button, and reads the picked goods back from the
 * result intent. The search tests also read and write the search history held by CacheManager,
 * which carries over between activities in a test.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;

import com.priritor.special.models.DougouSelfGoodsInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.common.utils.CacheManager;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Picking the goods to show with a video: the merchant's list, its tips, and the goods search. */
@RunWith(RobolectricTestRunner.class)
public class DougouSelectProductActivityTest {

    /**
     * Set by answer and holding the recorded requests that lastCall reads, so answer must run
     * before lastCall.
     */
    private BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        PublishBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        PublishBackend.stop();
    }

    private void answer(String body) throws Exception {
        // Writes body as the answer for that path and replaces any earlier answer, so a later
        // answer in the same test applies to activities started after it.
        backend = PublishBackend.answer("api/yunyue/live.php", body);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 10 s. Each round idles the main looper so responses posted
        // back to the main thread are handled before the condition is checked again, and the
        // assertion fails the test once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void layout(View v) {
        // RecyclerView creates row views only during layout; without measuring and laying out at a
        // fixed 480×2400, findViewHolderForAdapterPosition would return null and the click would
        // throw.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2400);
    }

    private BackendStub.Call lastCall() {
        // The most recent request. List.get(-1) throws when none was recorded, which is why the
        // history test checks isEmpty first.
        return backend.getCalls().get(backend.getCalls().size() - 1);
    }

    @Test
    public void theMerchantsGoodsArePickedAndReturned() throws Exception {
        // ismerch 1 with two goods means the merchant's list should fill with two rows, Tea then
        // Rice.
        answer("{\"ismerch\":1,\"goodList\":[{\"title\":\"Tea\",\"sales\":\"3\"},{\"title\":\"Rice\",\"sales\":\"1\"}]}");
        final DougouSelectProductActivity activity = Robolectric.buildActivity(DougouSelectProductActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcy_product_list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // The first load asks for page 1 of act livegoods.
        assertEquals("livegoods", lastCall().params.get("act"));
        assertEquals("1", lastCall().params.get("page"));
        layout(list);
        // Clicking the row at position 1 selects Rice, and the commit then hands back only what
        // was selected.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.btn_ok_commit).performClick();

        // The selection comes back as a serializable ArrayList under select_goods, with RESULT_OK.
        ArrayList<DougouSelfGoodsInfo.GoodListBean> picked = (ArrayList<DougouSelfGoodsInfo.GoodListBean>)
                shadowOf(activity).getResultIntent().getSerializableExtra("select_goods");
        assertEquals(1, picked.size());
        assertEquals("Rice", picked.get(0).getTitle());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aUserWhoIsNoMerchantOrHasNoGoodsGetsATip() throws Exception {
        // ismerch 0 shows the exception tip with merch_url formatted into tip_shop_no.
        answer("{\"ismerch\":0,\"merch_url\":\"http://shop/open\"}");
        final DougouSelectProductActivity notMerchant = Robolectric.buildActivity(DougouSelectProductActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return notMerchant.findViewById(R.id.ll_exception_tip).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(notMerchant.getString(R.string.tip_shop_no, "http://shop/open"),
                ((TextView) notMerchant.findViewById(R.id.tv_shop_tip)).getText().toString());

        // A merchant with an empty goodList also gets the tip, but through tip_shop_no_product and
        // with its own merch_url.
        answer("{\"ismerch\":1,\"merch_url\":\"http://shop/mine\",\"goodList\":[]}");
        final DougouSelectProductActivity noGoods = Robolectric.buildActivity(DougouSelectProductActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return noGoods.findViewById(R.id.ll_exception_tip).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(noGoods.getString(R.string.tip_shop_no_product, "http://shop/mine"),
                ((TextView) noGoods.findViewById(R.id.tv_shop_tip)).getText().toString());
    }

    @Test
    public void theGoodsSearchKeepsItsHistoryAndReturnsThePick() throws Exception {
        // The search calls the same endpoint, so the same answer file serves it.
        answer("{\"goodList\":[{\"title\":\"Green tea\",\"sales\":\"9\"}]}");
        final DougouSearchShortVActivity activity = Robolectric.buildActivity(DougouSearchShortVActivity.class).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.search_edit);
        // The trailing space is dropped: both the stored history and the keyword sent read "green
        // tea".
        edit.setText("green tea ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Advances the main looper's clock by 1.5 s so any work the search posted with a delay up
        // to that long runs before the history is read.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("green tea", CacheManager.getInstance().getString(0, DougouSearchShortVActivity.SEARCH_HISTORY, null));

        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcy_data_list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals("searchgoods", lastCall().params.get("act"));
        assertEquals("green tea", lastCall().params.get("keyword"));
        assertEquals("1", lastCall().params.get("page"));
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.btn_ok_commit).performClick();
        ArrayList<DougouSelfGoodsInfo.GoodListBean> picked = (ArrayList<DougouSelfGoodsInfo.GoodListBean>)
                shadowOf(activity).getResultIntent().getSerializableExtra("select_goods");
        assertEquals("Green tea", picked.get(0).getTitle());
    }

    @Test
    public void theGoodsSearchHistoryListsNewestFirst_anEntrySearchesAgain_isRemovedOrAllCleared() throws Exception {
        answer("{\"goodList\":[{\"title\":\"Green tea\",\"sales\":\"9\"}]}");
        // History is stored as one comma-joined string with the newest entry last, and it may hold
        // duplicates.
        CacheManager.getInstance().put(0, DougouSearchShortVActivity.SEARCH_HISTORY, "soy,rice,soy,milk");
        final DougouSearchShortVActivity activity = Robolectric.buildActivity(DougouSearchShortVActivity.class).setup().get();
        android.widget.ListView history = (android.widget.ListView) activity.findViewById(R.id.search_history_list);
        android.widget.ListAdapter entries = history.getAdapter();
        // Worked example: "soy,rice,soy,milk" read newest first is milk, soy, rice, soy. Dropping
        // the repeated soy leaves milk, soy, rice, and the clear-all row makes four.
        assertEquals(4, entries.getCount()); // three entries and the clear-all button
        assertEquals("milk", entries.getItem(0));
        assertEquals("soy", entries.getItem(1));

        // Deleting rice from the row at position 2 rewrites the stored string. It must read
        // "soy,milk", so the duplicate soy is gone from storage as well.
        entries.getView(2, null, history).findViewById(R.id.iv_search_history_delete).performClick(); // rice
        assertEquals("soy,milk", CacheManager.getInstance().getString(0, DougouSearchShortVActivity.SEARCH_HISTORY, null));

        // With the list now milk, soy, position 1 is soy, and clicking it runs a new search for
        // that word.
        history.performItemClick(null, 1, 1); // soy
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for a request carrying keyword soy; the isEmpty check keeps lastCall from
                // failing before any request arrives.
                return !backend.getCalls().isEmpty() && "soy".equals(lastCall().params.get("keyword"));
            }
        });
        assertEquals("searchgoods", lastCall().params.get("act"));
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.rcy_data_list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter().getItemCount() == 1;
            }
        });
        // The repeated search appends soy at the end even though soy is already stored, giving
        // "soy,milk,soy".
        assertEquals("soy,milk,soy", CacheManager.getInstance().getString(0, DougouSearchShortVActivity.SEARCH_HISTORY, null));

        // The last row of the history adapter is the clear-all button; clicking it empties the
        // stored string and hides the history area.
        history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history).performClick();
        assertEquals("", CacheManager.getInstance().getString(0, DougouSearchShortVActivity.SEARCH_HISTORY, null));
        assertEquals(View.GONE, activity.findViewById(R.id.history_search_root).getVisibility());
    }
}
