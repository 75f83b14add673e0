/*
 * Shows a list of SubscribedItemInfo in an adapter view, one row per item built from the given
 * layout, with the item's title in search_item_title. A row that the view hands back is reused, so
 * each bind sets the title again.
 */
package searchadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.module.SubscribedItemInfo;

import java.util.List;

/**
 * The rows of search suggestions or results: each item's title.
 */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    private final List<SubscribedItemInfo> items;
    private final int layout;

    public SearchResultAdapter(Context context, List<SubscribedItemInfo> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when the items before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) view.findViewById(R.id.search_item_title)).setText(items.get(position).getTitle());
        return view;
    }
}
