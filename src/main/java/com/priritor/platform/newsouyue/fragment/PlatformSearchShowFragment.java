/*
 * Shows saved search words, which are kept as one comma-separated string in CacheManager, in
 * reverse of their stored order. A tap passes the word to the host PlatformSearchAllActivity to
 * search again.
 */
package com.priritor.platform.newsouyue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.priritor.platform.newsouyue.activity.PlatformSearchAllActivity;
import com.veldania.priritor.R;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search history (newest first); a tap searches the word again.
 */
public class PlatformSearchShowFragment extends BaseFragment {

    private final List<String> words = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history, container, false);
        ListView list = (ListView) view.findViewById(R.id.search_history_list);
        // The adapter is backed by the words list itself, so refreshHistory can rebuild it in
        // place.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.item_search_history, R.id.search_item_title, words);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position maps straight into words, because the list has no header rows.
                search(words.get(position));
            }
        });
        refreshHistory();
        return view;
    }

    /** Searches the tapped word again on the host screen. */
    protected void search(String word) {
        ((PlatformSearchAllActivity) getActivity()).searchResult(word);
    }

    public void refreshHistory() {
        words.clear();
        // A missing entry comes back as null and an empty string is skipped, so neither adds a
        // word.
        String history = CacheManager.getInstance().getString(0L, "searchHistory", null);
        if (history != null && history.length() > 0) {
            List<String> saved = new ArrayList<>(Arrays.asList(history.split(",")));
            // The stored order is walked backwards; for example "a,b,c" shows as c, b, a, putting
            // the last-saved word first.
            for (int i = saved.size() - 1; i >= 0; i--) {
                words.add(saved.get(i));
            }
        }
        // The adapter is null before onCreateView, so an earlier call only fills words;
        // onCreateView then calls this again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
