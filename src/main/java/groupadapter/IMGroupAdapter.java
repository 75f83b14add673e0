/*
 * Backs a list view of IM groups. setData replaces the held groups and addData appends another
 * page, and both refresh the list. getView fills a recycled or newly inflated row with the group's
 * name and logo.
 */
package groupadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priritor.business.models.BusinessIMGroup;
import com.veldania.priritor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a community's IM group list.
 */
public class IMGroupAdapter extends BaseAdapter {

    private final Context context;
    private final List<BusinessIMGroup> groups = new ArrayList<>();

    public IMGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is raw, so its elements are stored as BusinessIMGroup without a check; an element
     * of another type fails only when a row or getGroup reads it.
     */
    @SuppressWarnings("unchecked")
    public void setData(List list) {
        groups.clear();
        groups.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * New groups go after the current rows, so pages show in the order they arrive, and duplicates
     * are kept.
     */
    @SuppressWarnings("unchecked")
    public void addData(List list) {
        groups.addAll(list);
        notifyDataSetChanged();
    }

    public BusinessIMGroup getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different group after setData or a
        // reorder.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old content until it is overwritten below, so every bound field
        // must be set for each position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_im_group, parent, false);
        }
        BusinessIMGroup group = groups.get(position);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getGroup_name());
        ImageLoader.getInstance().displayImage(group.getGroup_logo(), (ImageView) convertView.findViewById(R.id.iv_group_logo));
        return convertView;
    }
}
