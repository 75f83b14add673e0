/*
 * Shows search suggestions in a one-column list. search() sends the typed word to a TipPresenter,
 * and onSearchResult parses the reply into a word list that the adapter shares by reference, so
 * the list is changed in place and the adapter is notified. Tapping a suggestion forwards its text
 * to the listener set through setTipClickListener.
 */
package com.priritor.special.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gctv.R;
import com.veldania.priritor.fragment.BaseFragment;

import app.callback.SearchTipCallbacks;
import app.feed.TipPresenter;
import app.redpacket.SearchTipClickListener;
import app.ui.SearchTipAdapter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:搜索框联想 <br>
 */
public class CloudChainSearchTipFragment extends BaseFragment implements SearchTipAdapter.OnItemClickListener, SearchTipCallbacks.SearchTipResultListener {
    private RecyclerView recyclerView;
    private SearchTipAdapter tipAdapter;
    private TipPresenter searchPresenter;
    /**
     * The adapter holds this same list, so it is cleared and refilled rather than replaced.
     */
    private List<String> words;
    private SearchTipClickListener tipClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_chain_search_tip, container, false);
        recyclerView = view.findViewById(R.id.cloud_chain_search_tip_rv);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        words = new ArrayList<>();
        tipAdapter = new SearchTipAdapter(getContext(), words);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        tipAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(tipAdapter);
        searchPresenter = new TipPresenter(this);
    }

    public final void search(String word) {
        searchPresenter.requestTip(word);
    }

    @Override
    public final void onSearchResult(String search) {
        if (!TextUtils.isEmpty(search)) {
            // Every parenthesis is removed, so a reply wrapped as (...) becomes a bare JSON array.
            String result = search.replace("(", "").replace(")", "");
            try {
                JSONArray jsonArray = new JSONArray(result);
                // Suggestions are read from the second element, an array of objects with an "n"
                // field. A reply with fewer than two elements clears the list.
                if (jsonArray.length() > 1) {
                    JSONArray resultArray = (JSONArray) jsonArray.get(1);
                    words.clear();
                    for (int i = 0; i < resultArray.length(); i++) {
                        // The single-argument decode uses the platform default charset. For
                        // example, "a%20b" becomes "a b".
                        String resultWord = URLDecoder.decode((String) ((JSONObject) resultArray.get(i)).get("n"));
                        words.add(resultWord);
                    }
                } else {
                    words.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed reply empties the list instead of leaving stale suggestions on
                // screen.
                words.clear();
            }
            // An empty or null reply skips this block completely, so the previous suggestions stay
            // on screen.
            tipAdapter.notifyDataSetChanged();
        }
    }

    public final void setTipClickListener(SearchTipClickListener tipClickListener) {
        this.tipClickListener = tipClickListener;
    }

    @Override
    public final void onItemClick(View view, int postion, String entry) {
        // The listener must be set before any item is tapped.
        tipClickListener.onTipClick(entry);
    }
}
