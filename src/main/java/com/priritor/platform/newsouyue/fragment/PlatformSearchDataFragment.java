/*
 * Sends a search for the current keyword and lists the SubscribedItemInfo results; a tap on a row
 * opens its url in WebActivity. A static serial number is attached to each request, so answers to
 * searches that resetSearchState has since superseded are thrown away. The list, adapter and
 * loading view must exist before startSearch or a response arrives, which onCreateView ensures.
 */
package com.priritor.platform.newsouyue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.WebActivity;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.module.SubscribedItemInfo;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.LoadingView;

import java.util.ArrayList;
import java.util.List;

import app.request.SearchRequest;
import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;
import jsonutil.JsonConverter;
import searchadapter.SearchResultAdapter;

/**
 * The results of a search: sends the keyword and lists what the server found; a tap opens it.
 */
public class PlatformSearchDataFragment extends BaseFragment implements HttpResponseListener {

    /**
     * The serial is static, so every instance of this fragment shares it.
     */
    private static int searchSerial;

    private String keyword;
    private ListView list;
    private final List<SubscribedItemInfo> results = new ArrayList<>();

    /** A new search starts; answers of the earlier ones are dropped. */
    public static void resetSearchState() {
        // Bumping the serial makes every request still in flight stale, because their stored
        // serial no longer matches.
        searchSerial++;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        list = (ListView) view.findViewById(R.id.search_result_list);
        // The adapter is given the results list itself, so changing that list and calling
        // notifyDataSetChanged refreshes the rows.
        list.setAdapter(new SearchResultAdapter(getActivity(), results, R.layout.item_platform_search_list));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SubscribedItemInfo item = results.get(position);
                WebActivity.invoke(getActivity(), item.getUrl(), item.getTitle());
            }
        });
        loadingView = new LoadingView(getActivity(), view.findViewById(R.id.ll_data_loading));
        // The page starts idle; loading shows only when a search starts.
        loadingView.hideLoading();
        return view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void clear() {
        results.clear();
        // Before onCreateView has run, list is still null; only the data is cleared.
        if (list != null) {
            ((SearchResultAdapter) list.getAdapter()).notifyDataSetChanged();
        }
    }

    /** Shown with a keyword set: the search it was shown for starts. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing this fragment again with a keyword set runs the search anew; hiding it does
        // nothing.
        if (!hidden && keyword != null) {
            startSearch();
        }
    }

    public void startSearch() {
        // loadingView is set in onCreateView, so this must run after the view exists.
        loadingView.showLoading();
        SearchRequest request = new SearchRequest(0, this);
        request.addSearchParams(keyword);
        // The serial is copied at send time; onHttpResponse compares it with the current value.
        request.putExtra("serial", searchSerial);
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        // For example, a request sent with serial 3 and answered after resetSearchState raised it
        // to 4 is dropped. An answer that arrives after the view is gone is dropped too.
        if (!Integer.valueOf(searchSerial).equals(request.getExtra("serial")) || getView() == null) {
            return;
        }
        // The response body is expected to be a JSON object string. HttpResponse pulls the array
        // out of it for conversion.
        JsonObject json = new JsonParser().parse((String) request.getResponse()).getAsJsonObject();
        List<SubscribedItemInfo> found = (List<SubscribedItemInfo>) JsonConverter.fromJson(new HttpResponse(json).getJsonArray(),
                new TypeToken<List<SubscribedItemInfo>>() {
                }.getType());
        // The old results are replaced, not added to, and a null conversion leaves an empty list.
        results.clear();
        if (found != null) {
            results.addAll(found);
        }
        ((SearchResultAdapter) list.getAdapter()).notifyDataSetChanged();
        // Zero results show the no-data state; otherwise the loading view is simply hidden.
        if (results.isEmpty()) {
            loadingView.showNoData();
        } else {
            loadingView.hideLoading();
        }
    }

    @Override
    public void onHttpError(HttpRequest request) {
        // Errors use the same staleness check, so a failed old search does not cover a newer one.
        if (Integer.valueOf(searchSerial).equals(request.getExtra("serial")) && getView() != null) {
            loadingView.showNetError();
        }
    }
}
