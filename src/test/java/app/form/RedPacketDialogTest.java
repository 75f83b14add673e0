/*
 * Builds each receive dialog on a plain activity with fixed arguments, a status and a shown text,
 * then reads its views by id. Codes 3004 to 3008 each give a reason and hide the open button, 200
 * offers opening, and 500 shows a toast.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.priritor.special.activity.RedPacketRecordActivity;
import com.veldania.priritor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The receive dialog: its status texts, the opened amount, the detail link. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RedPacketDialog show(int status, boolean showDetail) {
        // display comes last, after the status and the detail flag are set.
        return RedPacketDialog.create(activity, null, "Ann", "op9").setStatus(status).setShowDetail(showDetail)
                .setShowText("Happy new year").display();
    }

    private static String text(RedPacketDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void eachClosedStatusSaysWhyAndHidesTheOpenButton() {
        String[] texts = { "等待对方领取!", "该红包已超过24小时，如已领取，可在“我的红包”中查看", "已领取!", "手慢了，红包派完了", "跨App不能领取!" };
        int[] detail = { View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE };
        // Status 3004 + i goes with texts[i] and detail[i]. For example, 3005 expects the second
        // text and a visible detail link.
        for (int i = 0; i < texts.length; i++) {
            RedPacketDialog dialog = show(3004 + i, false);
            assertEquals(texts[i], text(dialog, R.id.tv_content));
            assertEquals(View.GONE, dialog.findViewById(R.id.fl_rp_dismantle).getVisibility());
            // The message names the status, so a failure shows which code broke.
            assertEquals("status " + (3004 + i), detail[i], dialog.findViewById(R.id.tv_rp_detail).getVisibility());
            dialog.dismiss();
        }

        show(500, false);
        // Status 500 is checked through the latest toast, not through the dialog's text.
        assertEquals("网络异常!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingShowsTheAmountToTwoPlacesOnce() {
        RedPacketDialog dialog = show(200, true);
        final int[] opened = { 0 };
        dialog.setDismantleListener(new RedPacketDialog.OnDismantleListener() {
            public void onDismantle() {
                opened[0]++;
            }
        });
        assertEquals("Happy new year", text(dialog, R.id.tv_content));
        // Clicking the open button must call the listener exactly once.
        dialog.findViewById(R.id.iv_dismantle_red).performClick();
        assertEquals(1, opened[0]);

        // The amount text 1.005 must show as 1.01, with the half rounded up at two places.
        dialog.showResult(1, "1.005", 200);
        assertEquals("1.01", text(dialog, R.id.tv_rp_amount));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_rp_amount).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_rp_detail).getVisibility());
        // After opening, the button no longer takes clicks, so the packet cannot be opened twice.
        assertFalse(dialog.findViewById(R.id.iv_dismantle_red).isClickable());
    }

    @Test
    public void theDetailLinkOpensTheRecordsAndCloses() {
        RedPacketDialog dialog = show(3006, false);
        // 3006 is one of the statuses that show the detail link.
        dialog.findViewById(R.id.tv_rp_detail).performClick();

        assertEquals(RedPacketRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the records also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
