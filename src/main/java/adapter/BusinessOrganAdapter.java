/*
 * Binds a list of community beans to RecyclerView rows. Each row is inflated from a settable
 * layout, shows the organization name, and loads the logo through the shared ImageLoader. A tap
 * hands the bound bean to an optional listener. setData replaces the list and setItemLayout the
 * layout, but neither notifies the view, so the caller refreshes it afterwards.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gctv.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priritor.business.models.BusinessOrganBean;

import java.util.ArrayList;

/**
 * A grid of communities: logo and name; a tap tells the OrganClickListener.
 */
public class BusinessOrganAdapter extends RecyclerView.Adapter<BusinessOrganAdapter.Holder> {

    public interface OrganClickListener {
        void onOrganClick(View v, BusinessOrganBean organ);
    }

    private final Context context;
    private ArrayList<BusinessOrganBean> data = new ArrayList<>();
    private OrganClickListener listener;
    /**
     * This is the default row layout. onCreateViewHolder reads it on every inflation, so a change
     * made with setItemLayout only affects holders created after it.
     */
    private int itemLayout = R.layout.business_item_small_community;

    public BusinessOrganAdapter(Context context) {
        this.context = context;
    }

    public void setOnOrganClickListener(OrganClickListener listener) {
        this.listener = listener;
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    /**
     * Keeps the caller's list itself, not a copy. A null list is allowed, because getItemCount
     * then reports zero rows.
     */
    public void setData(ArrayList<BusinessOrganBean> data) {
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The bean is final so the click listener captures the bean of this bind. A recycled
        // holder gets a new listener on its next bind.
        final BusinessOrganBean organ = data.get(position);
        holder.name.setText(organ.getOrganization());
        ImageLoader.getInstance().displayImage(organ.getLogo_url(), holder.logo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the row is tapped, so one set after binding still
                // takes effect. With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onOrganClick(v, organ);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.iv_community_logo);
            name = (TextView) itemView.findViewById(R.id.tv_community_name);
        }
    }
}
