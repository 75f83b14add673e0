/*
 * Holds its own list of delegated models, which callers replace, append to or clear, and draws
 * each row as a plain padded TextView showing the model's title.
 */
package liveadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.priritor.live.model.BaseDelegatedMod;
import com.veldania.priritor.live.model.LiveListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a live list: each live's title.
 */
public class LiveListAdapter extends BaseAdapter {

    private final Context context;
    private final List<BaseDelegatedMod> dataList = new ArrayList<BaseDelegatedMod>();

    public LiveListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list itself, so changes made through it change what the adapter shows.
     */
    public List<BaseDelegatedMod> getDataList() {
        return dataList;
    }

    /**
     * Clears the adapter's list and then copies the given items into it; none of the three
     * mutators notifies the view, so the caller must still tell it to redraw.
     */
    public void setDataList(List<BaseDelegatedMod> list) {
        dataList.clear();
        dataList.addAll(list);
    }

    public void addDataList(List<BaseDelegatedMod> list) {
        dataList.addAll(list);
    }

    public void clearData() {
        dataList.clear();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView; a model that is not a LiveListInfo,
        // or that has a null title, shows an empty row.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        BaseDelegatedMod mod = dataList.get(position);
        String title = mod instanceof LiveListInfo ? ((LiveListInfo) mod).getTitle() : null;
        row.setText(title == null ? "" : title);
        row.setPadding(24, 24, 24, 24);
        return row;
    }
}
