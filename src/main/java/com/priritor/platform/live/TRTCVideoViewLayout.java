/*
 * Keeps a vertical column of TXCloudVideoView items, one for each remote user. Each view carries a
 * white name label filled from the memberNames map. A tap on a user whose ack in the static
 * authInfo map is 1 reports that view's index. A tap on anyone else asks the listener to select
 * that user, and taps on your own view are ignored. The listener is also told when the column
 * gains its first view and when it loses its last one.
 */
package com.priritor.platform.live;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The live-list panel: one video view per remote member, with the member's name. A tap on a
 * member who may be watched (ack 1) selects its view; on any other member it asks for leave.
 */
public class TRTCVideoViewLayout extends LinearLayout {

    public interface LayoutEventListener {
        void onViewIndexChanged(int index);

        void onRemoteUserSelected(String userId);

        void onHasUserChanged(boolean hasUsers);
    }

    /** Who may be watched in the room entered: vid to ack. */
    private static final HashMap<String, Integer> authInfo = new HashMap<>();

    /**
     * Holds the video views in tap and index order; obtainVideoView and removeVideoView keep it in
     * step with the child views.
     */
    private final ArrayList<TXCloudVideoView> videoViews = new ArrayList<>();
    /**
     * Maps a user id to the name on that user's label. Ids with no entry get an empty label.
     */
    private HashMap<String, String> memberNames = new HashMap<>();
    private LayoutEventListener listener;
    private String selfUserId;

    public TRTCVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** A new room: the leave given in the last one is forgotten. */
    public static void onRoomEntered() {
        // authInfo is static, so every instance shares it. Clearing it here means no user may be
        // watched in the new room until auth info arrives.
        authInfo.clear();
    }

    public void setEventListener(LayoutEventListener listener) {
        this.listener = listener;
    }

    public void setSelfUserId(String userId) {
        selfUserId = userId;
    }

    public void setMemberNames(HashMap<String, String> names) {
        // Keeps the caller's map itself, then relabels every existing view so names set after the
        // views were made still appear.
        memberNames = names;
        for (TXCloudVideoView view : videoViews) {
            showName(view);
        }
    }

    public void setAuthInfo(HashMap<String, Integer> info) {
        // Replaces the whole table; any vid missing from the new info falls back to the
        // not-watchable path on tap.
        authInfo.clear();
        authInfo.putAll(info);
    }

    public void setUserAuth(String vid, int ack) {
        // Updates a single vid without touching the others; a later setAuthInfo or onRoomEntered
        // still clears it.
        authInfo.put(vid, ack);
    }

    /** The view of a remote member, made and added when the member has none. */
    public TXCloudVideoView obtainVideoView(String userId) {
        // A user who already has a view gets that same view back, so calling again does not add a
        // duplicate.
        int index = indexOfUserId(userId);
        if (index != -1) {
            return videoViews.get(index);
        }
        TXCloudVideoView view = new TXCloudVideoView(getContext());
        view.setUserId(userId);
        TextView name = new TextView(getContext());
        name.setTextColor(Color.WHITE);
        // The name label sits at the bottom of the video, drawn over it.
        view.addView(name, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Each row is as tall as one third of the screen width, for example 360 px on a 1080 px
        // wide screen.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels / 3));
        // Passing the current size as the index appends the view.
        setVideoViewAt(videoViews.size(), view);
        // A size of 1 right after appending means the column has just stopped being empty.
        if (videoViews.size() == 1 && listener != null) {
            listener.onHasUserChanged(true);
        }
        return view;
    }

    public void removeVideoView(String userId) {
        int index = indexOfUserId(userId);
        if (index == -1) {
            return;
        }
        // The view leaves both the list and the layout, so later indexes shift down by one.
        removeView(videoViews.remove(index));
        if (videoViews.isEmpty() && listener != null) {
            listener.onHasUserChanged(false);
        }
    }

    public int indexOfUserId(String userId) {
        for (int i = 0; i < videoViews.size(); i++) {
            // A null userId never matches, so it always gives -1.
            if (userId != null && userId.equals(videoViews.get(i).getUserId())) {
                return i;
            }
        }
        return -1;
    }

    public TXCloudVideoView getVideoViewAt(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < videoViews.size() ? videoViews.get(index) : null;
    }

    /** Puts a view at a place of the list, where a tap selects it. */
    public void setVideoViewAt(final int index, final TXCloudVideoView view) {
        // A smaller index replaces the list entry only. The old and new views' places in the
        // layout are left unchanged.
        if (index < videoViews.size()) {
            videoViews.set(index, view);
        } else {
            videoViews.add(view);
        }
        showName(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at tap time, because a removal earlier in the list shifts
                // this view's position.
                onVideoClick(videoViews.indexOf(view));
            }
        });
    }

    private void onVideoClick(int index) {
        String userId = videoViews.get(index).getUserId();
        // Taps on your own view, on a view with no user id, or with no listener set do nothing.
        if (listener == null || userId == null || userId.equals(selfUserId)) {
            return;
        }
        Integer ack = authInfo.get(userId);
        // For example, with authInfo {"u7"=1}, a tap on u7 reports its index, while a tap on u8
        // (no entry) or on a user with ack 0 calls onRemoteUserSelected.
        if (ack != null && ack == 1) {
            listener.onViewIndexChanged(index);
        } else {
            listener.onRemoteUserSelected(userId);
        }
    }

    private void showName(TXCloudVideoView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof TextView) {
                // Only TextView children are relabelled; the video surface itself is left alone.
                String name = memberNames.get(view.getUserId());
                ((TextView) view.getChildAt(i)).setText(name == null ? "" : name);
            }
        }
    }
}
