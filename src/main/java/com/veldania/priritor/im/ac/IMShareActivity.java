package com.veldania.priritor.im.ac;

import android.content.Context;
import android.content.Intent;

import com.veldania.priritor.im.module.ImShareVideoDetail;

/**
 * Picks the IM friend to send a shared item to.
 */
public class IMShareActivity extends IMBaseActivity {

    public static void startSYIMFriendActWithVideoDetail(Context context, ImShareVideoDetail detail) {
        Intent intent = new Intent(context, IMShareActivity.class);
        intent.putExtra("videoDetail", detail);
        context.startActivity(intent);
    }
}
