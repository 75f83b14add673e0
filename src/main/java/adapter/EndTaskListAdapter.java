/*
 * Fills a ListView from a list of ended-task items using the platform's two-line row. The first
 * line shows the title and the second the end time. Rows are recycled through convertView.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.priritor.module.EndTaskResult;

import java.util.List;

/** The ended tasks, a title and end time a row. */
public class EndTaskListAdapter extends BaseAdapter {

    private final Context context;
    private final List<EndTaskResult.EndTaskItem> items;

    public EndTaskListAdapter(Context context, List<EndTaskResult.EndTaskItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows, so getItem and getView are only asked for positions below
        // this count.
        return items == null ? 0 : items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both text views, so a row is only inflated when none is
        // given.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        EndTaskResult.EndTaskItem item = items.get(position);
        ((TextView) v.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) v.findViewById(android.R.id.text2)).setText(item.getEndTime());
        return v;
    }
}
