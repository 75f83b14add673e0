/*
 * Moves one loading area between states through a shared show step. Loading shows the spinner and
 * text; net error and no data show only text; hideLoading hides the whole area. A tap retries only
 * when the spinner is hidden and a listener is set. It first switches back to loading, so a second
 * tap before the answer does nothing.
 */
package com.veldania.priritor.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * The loading area of a screen (layout_loading): a progress while data loads, then hidden, or a
 * message that retries when tapped.
 */
public class LoadingView {

    public interface LoadingListener {
        void clickRefresh();
    }

    private final Context context;
    private final View view;
    private final View progress;
    private final TextView message;
    private LoadingListener listener;

    public LoadingView(Context context, View view) {
        this.context = context;
        this.view = view;
        this.progress = view.findViewById(R.id.pb_loading);
        this.message = (TextView) view.findViewById(R.id.tv_loading);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinner visibility marks the loading state. A hidden area takes no taps, so
                // retries come only from the error and no-data states.
                if (progress.getVisibility() != View.VISIBLE && listener != null) {
                    // Switched before the callback so that taps during the retry are ignored.
                    showLoading();
                    listener.clickRefresh();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        show(true, R.string.loading);
    }

    public void showNetError() {
        show(false, R.string.loading_net_error);
    }

    public void showNoData() {
        show(false, R.string.loading_no_data);
    }

    public void hideLoading() {
        view.setVisibility(View.GONE);
    }

    private void show(boolean loading, int textRes) {
        view.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the text takes the spinner's space.
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        message.setText(context.getString(textRes));
    }
}
