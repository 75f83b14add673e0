/*
 * Backs a ListView with a list of search strings: getView inflates or reuses a row, shows the
 * string, and wires the row's delete icon to the listener. The listener receives the row's
 * position and must change the list itself.
 */
package listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.priritor.R;

import java.util.List;

/**
 * The search history list: each row shows a past search and a delete button that tells the
 * listener which row to remove.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    public interface OnHistoryItemRemovedListener {
        void onItemRemoved(int position);
    }

    private final Context context;
    private final List<String> items;
    private final int layoutId;
    private OnHistoryItemRemovedListener listener;

    public SearchHistoryAdapter(Context context, List<String> items, int layoutId) {
        this.context = context;
        // The list is kept by reference, so changes the owner makes to it appear the next time the
        // list is redrawn.
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setOnHistoryItemRemovedListener(OnHistoryItemRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        ((TextView) view.findViewById(R.id.tv_search_history)).setText(items.get(position));
        // A new click listener is set on each bind, so a recycled row reports its current
        // position, not the one it was first built for; with no listener set, a click does
        // nothing.
        view.findViewById(R.id.iv_search_history_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemRemoved(position);
                }
            }
        });
        return view;
    }
}
