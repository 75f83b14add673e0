/*
 * Shows a list of channel beans as RecyclerView items from a fixed layout. Each item shows its nav
 * name and an icon loaded by the shared ImageLoader. A tap hands the item's bean to an optional
 * listener. setData swaps the list without notifying, so the caller refreshes the view afterwards.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priritor.business.models.BusinessChannelBean;
import com.veldania.priritor.R;

import java.util.ArrayList;

/**
 * A community's channel grid: icon and name; a tap goes to the click listener.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {

    public interface OnItemClickListener {
        void onNavItemClick(View view, BusinessChannelBean data);
    }

    private final Context context;
    private final String type;
    private ArrayList<BusinessChannelBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public ChannelAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Keeps the given list itself. It must not be null, because getItemCount calls size on it
     * directly.
     */
    public void setData(ArrayList<BusinessChannelBean> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_business_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The bean is final so each item's click handler sends the bean it was bound with.
        // Rebinding a recycled holder replaces the handler.
        final BusinessChannelBean bean = data.get(position);
        holder.name.setText(bean.getNav_name());
        ImageLoader.getInstance().displayImage(bean.getIcon(), holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives
                // clicks. Without a listener the tap is ignored.
                if (listener != null) {
                    listener.onNavItemClick(v, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_channel_icon);
            name = (TextView) view.findViewById(R.id.tv_channel_name);
        }
    }
}
