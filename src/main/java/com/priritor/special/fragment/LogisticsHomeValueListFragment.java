/*
 * Holds a list of logistics entries and shows each entry's title in a ListView. setLogisticsList
 * can be called before or after the view exists, because it always refills the same backing list.
 * Once onCreateView builds the adapter over that list, later updates only need a data-change
 * notification.
 */
package com.priritor.special.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gctv.R;
import com.priritor.special.models.LogisticsHomeInfo;
import com.veldania.priritor.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The logistics tab's list of the user's logistics.
 */
public class LogisticsHomeValueListFragment extends BaseFragment {

    private final List<LogisticsHomeInfo.WlBean> list = new ArrayList<>();
    private ArrayAdapter<LogisticsHomeInfo.WlBean> adapter;

    /**
     * A null argument just empties the list. Before onCreateView runs, the adapter is null and the
     * notification is skipped; the data still appears once the adapter is built over this list.
     */
    public void setLogisticsList(List<LogisticsHomeInfo.WlBean> wlList) {
        list.clear();
        if (wlList != null) {
            list.addAll(wlList);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_logistics_value_list, container, false);
        adapter = new ArrayAdapter<LogisticsHomeInfo.WlBean>(getContext(), R.layout.item_dianbao_mall, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The inherited row view is cast to TextView, so the item layout's root must be a
                // TextView. Its text is then replaced with the entry's title instead of the
                // entry's toString.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setText(getItem(position).getTitle());
                return tv;
            }
        };
        listView.setAdapter(adapter);
        return listView;
    }
}
