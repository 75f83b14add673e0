/*
 * Fills one list from two presenters. Index answers (150001, 150002) arrive at getDataSuccess and
 * getDataFail with their request id, and news answers arrive at getNewsSuccess. Both add to the
 * same goods list that backs the adapter. The loading view shows progress, an empty result or a
 * network error, and its retry reloads with 150002.
 */
package com.priritor.special.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gctv.R;
import com.priritor.special.models.RobotMallIndexInfo;
import com.priritor.special.models.RobotMallNewsInfo;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.platform.ac.SrpWebViewActivity;
import com.veldania.priritor.ui.LoadingView;

import java.util.ArrayList;
import java.util.List;

import app.feed.RobotMallIndexPresenter;
import app.feed.RobotMallNewsPresenter;
import app.redpacket.RobotMallViewCallBack;

/**
 * The mall tab's page: the robot mall's goods (150001 first load, 150002 reload on retry, which
 * replaces the list) and its mall data (150003); a tapped item opens its page.
 */
public class DianBaoMallMainFragment extends BaseFragment implements RobotMallViewCallBack {

    private RobotMallIndexPresenter indexPresenter;
    private RobotMallNewsPresenter newsPresenter;
    private final List<RobotMallIndexInfo.Goods> goods = new ArrayList<>();
    private ArrayAdapter<RobotMallIndexInfo.Goods> adapter;
    private String searchUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dianbao_mall_main, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_mall);
        // The adapter is built on the goods list itself, so changes to goods show after
        // notifyDataSetChanged. super.getView inflates item_dianbao_mall as a TextView, and its
        // text is then replaced by the item's title.
        adapter = new ArrayAdapter<RobotMallIndexInfo.Goods>(getContext(), R.layout.item_dianbao_mall, goods) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setText(getItem(position).getTitle());
                return tv;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), SrpWebViewActivity.class);
                // The tapped row's position indexes goods, which the adapter shows in the same
                // order.
                intent.putExtra("source_url", goods.get(position).getUrl());
                startActivity(intent);
            }
        });
        loadingView = new LoadingView(getContext(), view.findViewById(R.id.ll_data_loading));
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void clickRefresh() {
                loadingView.showLoading();
                indexPresenter.loadIndex(150002);
            }
        });
        indexPresenter = new RobotMallIndexPresenter(getContext(), this);
        newsPresenter = new RobotMallNewsPresenter(getContext(), this);
        loadingView.showLoading();
        indexPresenter.loadIndex(150001);
        newsPresenter.loadMallData(150003);
        return view;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    @Override
    public void getDataSuccess(int requestId, RobotMallIndexInfo info) {
        if (info == null) {
            return;
        }
        // Keeps the last search URL any answer gave; an answer without one leaves it unchanged.
        if (info.getSearch_url() != null) {
            searchUrl = info.getSearch_url();
        }
        // Only the retry request clears the list first. Example: 10 goods plus 3 news items, then
        // a retry answer with 8 goods, leaves 8 items.
        if (requestId == 150002) {
            goods.clear();
        }
        if (info.getList() != null) {
            goods.addAll(info.getList());
        }
        adapter.notifyDataSetChanged();
        // An answer that leaves the list empty shows the no-data state; otherwise the loading view
        // is hidden.
        if (goods.isEmpty()) {
            loadingView.showNoData();
        } else {
            loadingView.hideLoading();
        }
    }

    @Override
    public void getDataFail(int requestId) {
        // A failure while goods are already shown keeps them and shows no error.
        if (goods.isEmpty()) {
            loadingView.showNetError();
        }
    }

    @Override
    public void getNewsSuccess(RobotMallNewsInfo info) {
        // News items are appended after the goods, without touching the loading state.
        if (info != null && info.getList() != null) {
            goods.addAll(info.getList());
            adapter.notifyDataSetChanged();
        }
    }
}
