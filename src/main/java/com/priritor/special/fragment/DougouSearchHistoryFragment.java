/*
 * Shows saved search keywords, newest first and at most 20, and passes a tapped keyword to the
 * SearchShowView callback for searching and saving. The history is stored in CacheManager as one
 * comma-separated string, oldest first. loadHistory rebuilds the list and adapter on each call.
 * Removing one entry rewrites the stored string, and the clear-all footer stores an empty string
 * and reloads. setCallback must be called before the user taps an entry.
 */
package com.priritor.special.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gctv.R;
import com.priritor.special.activity.DougouSearchShortVActivity;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.utils.DensityUtil;

import listadapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class DougouSearchHistoryFragment extends BaseFragment {
    private ListView listView;
    List<String> historyList;
    private SearchHistoryAdapter adapter;
    private View rootView;
    SearchShowView callback;
    String historyKey = DougouSearchShortVActivity.SEARCH_HISTORY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_show, container, false);
        listView = (ListView) root.findViewById(R.id.search_history_list);
        rootView=root.findViewById(R.id.history_search_root);

        // The clear-all button sits under the list as a footer and is added before loadHistory
        // sets the adapter.
        Button button = new Button(getActivity());
        button.setText("清除全部搜索记录");
        button.setTextColor(getResources().getColor(R.color.color_txt_gray));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setBackgroundColor(0);
        button.setPadding(0,DensityUtil.dip2px(getActivity(),20.0F),0,DensityUtil.dip2px(getActivity(),20.0F));
        listView.addFooterView(button);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                callback.setIsFromUserInput(false);
                String s=historyList.get(i);
                callback.searchResult(s);
                callback.saveHistory(s);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty stored string, loadHistory finds no entries and hides the history
                // panel.
                CacheManager.getInstance().put(0L,historyKey,"");
                historyList = new ArrayList<>();
                loadHistory();
            }
        });

        loadHistory();
        return root;
    }

    public void loadHistory(){
        historyList = new ArrayList();
        String history = CacheManager.getInstance().getString(0L, historyKey, (String) null);
        String[] hisArray;
        if(history != null && !StringUtils.isEmpty(history)) {
            hisArray = history.split(",");

            // Reading from the end turns the oldest-first string into newest first, and a repeated
            // keyword keeps only its newest place. For example, "a,b,a,c" becomes c, a, b.
            for (int i = hisArray.length - 1; i >= 0; --i) {
                String his = hisArray[i];
                if (!historyList.contains(his)) {
                    historyList.add(his);
                }
            }
        }

        // The cap of 20 is applied after duplicates are removed.
        if (historyList.size() > 20) {
            historyList = historyList.subList(0, 20);
        }

        adapter = new SearchHistoryAdapter(getActivity(), historyList, R.layout.item_search_list);
        adapter.setOnHistoryItemRemovedListener(new SearchHistoryAdapter.OnHistoryItemRemovedListener() {
            @Override
            public void onItemRemoved(int index) {
                if (historyList != null) {
                    // index is the entry's position in historyList, the same list the adapter
                    // displays.
                    historyList.remove(index);
                    if (historyList.isEmpty()) {
                        rootView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();

                    // store the remaining entries oldest first, comma separated
                    String temp = "";
                    // Walking backwards restores oldest-first order; for the list c, a, b this
                    // stores "b,a,c".
                    for (int i = historyList.size() - 1; i >= 0; i--) {
                        if (!StringUtils.isEmpty(temp)) {
                            temp += ",";
                        }
                        temp += historyList.get(i);
                    }

                    CacheManager.getInstance().put(0L, historyKey, temp);
                }
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if(historyList.isEmpty()) {
            rootView.setVisibility(View.GONE);
        }else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public interface SearchShowView{
        void setIsFromUserInput(boolean isFromInput);
        void searchResult(String key);
        void saveHistory(String key);
    }

    public void setCallback(SearchShowView callback){
        this.callback = callback;
    }

    public void showHistoryView(){
        // rootView is null until onCreateView runs, so calls before that do nothing.
        if(rootView!=null&&rootView.getVisibility()!=View.VISIBLE){
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
