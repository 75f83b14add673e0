/*
 * Checks ShareTypes' fixed share lists. excludeQqZone keeps declaration order, toShareIds and
 * toTitles map the lists element by element, the report entry sits at index 6 of
 * allTypesWithReport, and allTypes leaves it out.
 */
package com.priritor.platform.utils;

import static org.junit.Assert.*;

import com.veldania.priritor.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTypesTest {

    @Test
    public void thePanelListsKeepDeclarationOrderAndLeaveOutTheReportExceptWhereAsked() {
        List<NewShareType> noQq = ShareTypes.excludeQqZone();
        assertEquals(Arrays.asList(NewShareType.搜悦好友, NewShareType.微博, NewShareType.微信, NewShareType.朋友圈, NewShareType.兴趣圈), noQq);
        // The ids map position by position, so the first type gives 9 and the last gives 10.
        assertArrayEquals(new int[]{9, 1, 2, 3, 10}, ShareTypes.toShareIds(noQq));
        assertArrayEquals(new String[]{"微信", "朋友圈", "微博"}, ShareTypes.toTitles(ShareTypes.weixinWeiboFriends()));
        assertEquals(R.drawable.new_icon_share_jubao, ShareTypes.toIconResIds(ShareTypes.allTypesWithReport())[6]);
        assertFalse(ShareTypes.allTypes().contains(NewShareType.举报));
    }
}
