/*
 * Builds a vertical page with a centred title and a web view below it, and shows one home ball on
 * it at a time. setActivity must run first, then initView, which creates both child views with
 * that activity, then bindData. bindData sets the title, and shows and loads the web view only
 * when the ball's address is non-empty. The ListManager is paused when the page is left and
 * resumed when it is selected.
 */
package com.veldania.priritor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.priritor.adapter.baselistadapter.ListManager;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.module.HomeBallBean;

/**
 * The page of one home ball: its title, and for a web ball (one with an address) the web page.
 * A page is kept and bound again to another ball when the pager reuses it.
 */
public class AFragmentBaseView extends LinearLayout {

    private Activity activity;
    private TextView title;
    private WebView web;
    private final ListManager listManager = new ListManager();
    private HomeBallBean ball;

    public AFragmentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void initView() {
        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        web = new WebView(activity);
        // The web view stays hidden until a ball with an address is bound, so a plain ball shows
        // only its title.
        web.setVisibility(GONE);
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bindData(HomeBallBean ball, BaseTabFragment fragment) {
        this.ball = ball;
        title.setText(ball.getTitle());
        boolean isWeb = ball.getUrl() != null && ball.getUrl().length() > 0;
        // The web view is hidden again on each rebind, so a page kept from an earlier web ball
        // does not show under a plain ball.
        web.setVisibility(isWeb ? VISIBLE : GONE);
        if (isWeb) {
            web.loadUrl(ball.getUrl());
        }
    }

    public HomeBallBean getBall() {
        return ball;
    }

    public ListManager getListManager() {
        return listManager;
    }

    public void onSelected(boolean refresh) {
        listManager.setPaused(false);
    }

    public void pause() {
        listManager.setPaused(true);
    }

    public void release(boolean clear) {
        web.stopLoading();
    }

    public void refreshFont() {
        // Setting the same text again makes the title lay itself out anew with the current text
        // settings.
        title.setText(title.getText());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
