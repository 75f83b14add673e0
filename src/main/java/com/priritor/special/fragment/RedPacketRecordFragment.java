/*
 * Loads the red packet records for the showtype given to newInstance and lists each one as a name
 * line and an amount-and-time line. onCreateView binds a SimpleAdapter to the shared rows list,
 * shows the loading state and sends the first request. onHttpResponse rebuilds rows from the body
 * and switches the loading view to either the list or the no-data state. onHttpError shows the
 * network-error state. The loading view's retry goes through the same clickRefresh call as the
 * first load.
 */
package com.priritor.special.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gctv.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.request.MyRedPacketRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * One list of "my red packets" (38008): showtype 1 the received ones, 0 the sent ones. Each row
 * shows the body's list item: its name, then its amount and time.
 */
public class RedPacketRecordFragment extends BaseFragment implements HttpResponseListener, LoadingView.LoadingListener {

    private ListView listView;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    /**
     * showtype is stored in the arguments bundle, which Android keeps when it re-creates the
     * fragment; clickRefresh reads it back from there.
     */
    public static RedPacketRecordFragment newInstance(int showtype) {
        RedPacketRecordFragment fragment = new RedPacketRecordFragment();
        Bundle args = new Bundle();
        args.putInt("showtype", showtype);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_red_packet_record, container, false);
        listView = (ListView) view.findViewById(R.id.lv_red_packet_record);
        listView.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[] { "name", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
        loadingView = new LoadingView(context, view.findViewById(R.id.ll_data_loading));
        loadingView.setLoadingListener(this);
        loadingView.showLoading();
        clickRefresh();
        return view;
    }

    @Override
    public void clickRefresh() {
        // showtype is sent as a string, so 1 becomes "1". The last argument is always "1", and
        // each response replaces rows rather than appending to them.
        MyRedPacketRequest.requestMyRedPacket(context, this, String.valueOf(getArguments().getInt("showtype")), "1");
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        // Responses that arrive after the fragment is detached are dropped, since listView and
        // loadingView belong to a view that may no longer be shown.
        if (!isAdded()) {
            return;
        }
        JsonObject body = ((HttpResponse) request.getResponse()).getBody();
        // A missing body or a body without a "list" key is treated as an empty array, which ends
        // in the no-data state.
        JsonArray list = body == null || !body.has("list") ? new JsonArray() : body.getAsJsonArray("list");
        rows.clear();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", text(item, "name"));
            // For example, an amount of "5.00" and a time of "12:30" give the detail "5.00
            // 12:30", joined by two spaces.
            row.put("detail", text(item, "amount") + "  " + text(item, "time"));
            rows.add(row);
        }
        ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
        if (rows.isEmpty()) {
            loadingView.showNoData();
        } else {
            loadingView.hideLoading();
        }
    }

    @Override
    public void onHttpError(HttpRequest request) {
        if (isAdded()) {
            loadingView.showNetError();
        }
    }

    /**
     * Missing keys and JSON nulls both become empty strings, so a row never shows the text "null".
     */
    private static String text(JsonObject item, String key) {
        JsonElement e = item.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
