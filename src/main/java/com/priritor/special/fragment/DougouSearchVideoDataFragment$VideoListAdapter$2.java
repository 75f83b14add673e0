package com.priritor.special.fragment;

import android.content.Intent;
import android.view.View;

import com.priritor.special.activity.DougouPlayerActivity;

final class DougouSearchVideoDataFragment$VideoListAdapter$2 implements View.OnClickListener {
    final DougouSearchVideoDataFragment.VideoListAdapter adapter;
    final int position;

    /**
     * The position is fixed when the listener is created at bind time.
     */
    DougouSearchVideoDataFragment$VideoListAdapter$2(DougouSearchVideoDataFragment.VideoListAdapter adapter, int i) {
        this.adapter = adapter;
        position = i;
    }

    @Override
    public final void onClick(View view) {
        // The player gets the keyword, page index, hasMore flag and clicked position along with
        // the video data; cid is always sent empty.
        Intent intent = new Intent(this.adapter.context, DougouPlayerActivity.class);
        intent.putExtra("cid", "");
        intent.putExtra("keyword", DougouSearchVideoDataFragment.keyword);
        intent.putExtra("dougouinfo", this.adapter.dougouInfo);
        intent.putExtra("page_index", this.adapter.fragment.pageIndex);
        intent.putExtra("hasMore", this.adapter.fragment.hasMore);
        intent.putExtra("play_position", this.position);
        this.adapter.context.startActivity(intent);
    }
}
