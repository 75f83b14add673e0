/*
 * Reads the video id and an initial count from its arguments. It loads the comments with request
 * 40012 when its view is made and posts new ones with request 40015. Both answers come to
 * onHttpResponse: a post clears the box and reloads the list. A list answer replaces the comments
 * and the shown count and, inside DougouPlayerActivity, also passes the count to the player. The
 * comments list and the adapter's text rows are rebuilt together, so a row's position also indexes
 * its comment.
 */
package com.priritor.special.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.activity.DougouCommentReplyActivity;
import com.priritor.special.activity.DougouPlayerActivity;
import com.veldania.priritor.R;
import com.veldania.priritor.circle.model.CommentsForCircleAndNews;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import circlerequest.PostReplyRequest;
import circlerequest.VideoCommentsRequest;
import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * The comment panel of a short video: its comments (a tap opens the comment with its replies),
 * and a box to write a new comment.
 */
public class CommentFragment extends DialogFragment implements HttpResponseListener {

    private final List<CommentsForCircleAndNews> comments = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView countView;
    private EditText input;
    private boolean cut;

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public void close() {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dougou_comment, container, false);
        countView = (TextView) view.findViewById(R.id.tv_comment_count);
        // Shows the count passed in as "getComm_num" until the first list arrives and replaces it;
        // with no arguments the label is empty.
        countView.setText(getArguments() == null ? "" : getArguments().getString("getComm_num", ""));
        input = (EditText) view.findViewById(R.id.et_comment);
        ListView list = (ListView) view.findViewById(R.id.lv_comments);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), DougouCommentReplyActivity.class);
                intent.putExtra("post", comments.get(position));
                intent.putExtra("isDougouVideo", true);
                intent.putExtra("url", videoId());
                // Started from the activity, so the reply screen's result with request code 1 goes
                // to the activity, not to this fragment.
                getActivity().startActivityForResult(intent, 1);
            }
        });
        view.findViewById(R.id.btn_send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Text that is empty after trimming, such as blank or whitespace-only input, is
                // not sent.
                if (text.length() > 0) {
                    PostReplyRequest request = new PostReplyRequest(40015, CommentFragment.this);
                    // Only the token, the video id and the trimmed text come from outside; the
                    // other values are fixed literals for every video comment.
                    request.setParams(UserManager.getInstance().getToken(), videoId(), text, "", "[]", 0, 3,
                            "", "", 0L, 3, false);
                    RequestManager.getInstance().addRequest(request);
                }
            }
        });
        loadComments();
        return view;
    }

    private String videoId() {
        return getArguments() == null ? null : getArguments().getString("videoId");
    }

    private void loadComments() {
        VideoCommentsRequest request = new VideoCommentsRequest(40012, this);
        // Always page 1, so each reload shows the first page again.
        request.setParams(videoId(), 1);
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        // An answer that arrives after the fragment was removed is dropped, since the views and
        // the activity used below may be gone.
        if (!isAdded()) {
            return;
        }
        // Any other request id is taken to be a comment list.
        if (request.getRequestId() == 40015) {
            input.setText("");
            loadComments();
            return;
        }
        HttpResponse response = (HttpResponse) request.getResponse();
        List<CommentsForCircleAndNews> page = new Gson().fromJson(response.getJsonArray(),
                new TypeToken<List<CommentsForCircleAndNews>>() {
                }.getType());
        // Both lists are cleared before filling so they stay the same length. Example: a page of
        // three comments gives rows 0 to 2 and the count "3"; a null page gives no rows and "0".
        comments.clear();
        adapter.clear();
        if (page != null) {
            comments.addAll(page);
            for (CommentsForCircleAndNews c : page) {
                adapter.add(c.getNickname() + ": " + c.getContent());
            }
        }
        countView.setText(String.valueOf(comments.size()));
        if (getActivity() instanceof DougouPlayerActivity) {
            ((DougouPlayerActivity) getActivity()).initCommentData(String.valueOf(comments.size()));
        }
    }

    /**
     * Errors leave the panel as it is, and nothing is retried.
     */
    @Override
    public void onHttpError(HttpRequest request) {
    }
}
