/*
 * Shows the saved search history as a list, most recent query first, with a footer button that
 * clears it all. The history lives in CacheManager as one comma-separated string under the
 * activity's SEARCH_HISTORY key, and it is turned into the historyItems list whenever loadHistory
 * runs. Tapping a row hands the query to the SearchHistoryListener. Removing a row through the
 * adapter, or clearing the list, writes the change back to the cache and hides the history root
 * once nothing is left.
 */
package com.priritor.special.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gctv.R;
import com.priritor.special.activity.DougouSearchShortVHomeActivity;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.utils.DensityUtil;

import listadapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class DougouSearchVideoHistoryFragment extends BaseFragment {
    private ListView historyListView;
    SearchHistoryListener listener;
    /**
     * The cache key under which the history string is read and written.
     */
    String historyKey = DougouSearchShortVHomeActivity.SEARCH_HISTORY;
    /**
     * Holds the newest query at index 0 and at most 20 entries, and is rebuilt each time
     * loadHistory runs.
     */
    List<String> historyItems;
    private SearchHistoryAdapter historyAdapter;
    private View rootView;

    // Stores the history as a comma-separated string, oldest entry first
    static void saveHistoryList(DougouSearchVideoHistoryFragment fragment) {
        String s = "";
        // Walks the list from its end because index 0 is the newest entry, so the string ends with
        // the newest; for the list [c, b] this writes "b,c".
        for (int i = fragment.historyItems.size() - 1; i >= 0; i--) {
            if (!StringUtils.isEmpty(s)) {
                s += ",";
            }
            s += fragment.historyItems.get(i);
        }
        CacheManager.getInstance().put(0L, fragment.historyKey, s);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain both search_history_list and history_search_root.
        View root = inflater.inflate(R.layout.fragment_search_show, container, false);
        historyListView = (ListView) root.findViewById(R.id.search_history_list);
        rootView = root.findViewById(R.id.history_search_root);
        Button button = new Button(this.getActivity());
        button.setText("清除全部搜索记录");
        button.setTextColor(this.getResources().getColor(R.color.color_txt_gray));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        button.setBackgroundColor(0);
        button.setPadding(0, DensityUtil.dip2px(this.getActivity(), 20.0f), 0, DensityUtil.dip2px(this.getActivity(), 20.0f));
        // The footer sits after every row, so row positions still match indexes in historyItems.
        historyListView.addFooterView(button);

        historyListView.setOnItemClickListener(new HistoryItemClickListener(this));

        button.setOnClickListener(new ClearHistoryClickListener(this));
        this.loadHistory();
        return root;
    }

    /**
     * Reads the cached string back in reverse order, so the last item stored becomes index 0, and
     * then builds a new adapter on the new list.
     */
    public final void loadHistory() {
        historyItems = new ArrayList<String>();
        String s = CacheManager.getInstance().getString(0L, historyKey, null);
        if (s != null && !StringUtils.isEmpty(s)) {
            String[] split = s.split(",");
            // Reading from the end keeps only the newest copy of a duplicate; for "a,b,a" the loop
            // adds a, adds b, then skips a, giving [a, b].
            for (int i = split.length - 1; i >= 0; i--) {
                String s2 = split[i];
                if (!historyItems.contains(s2)) {
                    historyItems.add(s2);
                }
            }
        }
        // Keeps only the 20 newest entries; subList is a view, so later removals pass through to
        // the list behind it.
        if (historyItems.size() > 20) {
            historyItems = historyItems.subList(0, 20);
        }
        historyAdapter = new SearchHistoryAdapter(getActivity(), historyItems, R.layout.item_search_list);
        historyAdapter.setOnHistoryItemRemovedListener(new SearchHistoryAdapter.OnHistoryItemRemovedListener() {
            @Override
            public final void onItemRemoved(int position) {
                // Removes the row, hides the root when the list is empty, redraws, and saves the
                // shortened history to the cache.
                if (historyItems != null) {
                    historyItems.remove(position);
                    if (historyItems.isEmpty()) {
                        rootView.setVisibility(View.GONE);
                    }
                    historyAdapter.notifyDataSetChanged();
                    DougouSearchVideoHistoryFragment.saveHistoryList(DougouSearchVideoHistoryFragment.this);
                }
            }
        });
        historyListView.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        // An empty or missing cache entry leaves the list empty, so the whole history area is
        // hidden.
        if (historyItems.isEmpty()) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public final void setListener(SearchHistoryListener searchShowView) {
        listener = searchShowView;
    }

    /**
     * Shows the history area again without reloading the list.
     */
    public final void showHistoryRoot() {
        if (this.rootView != null && this.rootView.getVisibility() != View.VISIBLE) {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }

    public interface SearchHistoryListener {
        void saveHistory(String query);

        void searchResult(String query);

        void setIsFromUserInput(boolean f);
    }

    static final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
        final DougouSearchVideoHistoryFragment fragment;

        HistoryItemClickListener(DougouSearchVideoHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
            // setListener must run before any row is tapped, because listener is read here with no
            // null check.
            fragment.listener.setIsFromUserInput(false);
            String s = fragment.historyItems.get(i);
            fragment.listener.searchResult(s);
            fragment.listener.saveHistory(s);
        }
    }

    static final class ClearHistoryClickListener implements View.OnClickListener {
        final DougouSearchVideoHistoryFragment fragment;

        ClearHistoryClickListener(DougouSearchVideoHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            // Writes an empty string to the cache, so the reload below finds no entries and hides
            // the root.
            CacheManager.getInstance().put(0L, fragment.historyKey, "");
            fragment.historyItems = new ArrayList();
            fragment.loadHistory();
        }
    }
}
