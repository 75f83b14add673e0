/*
 * Shows one group chat in one of two modes chosen by the pick_members extra: a text view with the
 * group's nickname, or a list of member nicknames where the tapped row is returned to the caller.
 * Both modes read the group id from TARGET_ID and look it up through the ImService singleton.
 */
package com.veldania.priritor.im.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.im.util.ChatStateListener;

import java.util.ArrayList;
import java.util.List;

/** A group chat's details: the group's name; with pick_members, its members to @mention. */
public class NewGroupDetailsActivity extends IMBaseActivity {

    /** The chat screen that opened this one, told of changes. */
    public static ChatStateListener mDetailChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pick_members defaults to false, so an intent without it shows the name view; the early
        // return keeps that view from replacing the list.
        if (getIntent().getBooleanExtra("pick_members", false)) {
            // A missing TARGET_ID becomes 0 and is passed to the lookup as is.
            setContentView(memberList(getIntent().getLongExtra("TARGET_ID", 0)));
            return;
        }
        TextView title = new TextView(this);
        title.setText(detailTitle(getIntent().getLongExtra("TARGET_ID", 0)));
        setContentView(title);
    }

    private static String detailTitle(long groupId) {
        Group g = ImService.getInstance().getGroup(groupId);
        // A group not found in the store gives an empty title rather than null.
        return g == null ? "" : g.getGroup_nick_name();
    }

    /** The group's members: the one tapped goes back to the chat as result 1792 ("selMembers"). */
    private ListView memberList(long groupId) {
        // names is built in the same order as members, so list position p maps to members.get(p);
        // for example, tapping the third row returns the third member.
        final List<GroupMembers> members = ImService.getInstance().getGroupMembers(groupId);
        List<String> names = new ArrayList<String>();
        for (GroupMembers m : members) {
            names.add(m.getNick_name());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<GroupMembers> picked = new ArrayList<GroupMembers>();
                picked.add(members.get(position));
                // The pick goes back as a one-element ArrayList, which is Serializable and so fits
                // the Serializable overload of putExtra.
                setResult(1792, new Intent().putExtra("selMembers", picked));
                finish();
            }
        });
        return list;
    }
}
