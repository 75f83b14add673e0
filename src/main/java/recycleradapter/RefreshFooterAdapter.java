package recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

/**
 * A vlayout section of count rows, each inflated from one layout: the "loading more" footer of a
 * list, or a plain section that binds its rows in bindView.
 */
public class RefreshFooterAdapter extends DelegateAdapter.Adapter {

    private final Context context;
    private final LayoutHelper layoutHelper;
    private final int layoutId;
    private final int count;

    public RefreshFooterAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.layoutId = layoutId;
        this.count = count;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RefreshFooterHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((RefreshFooterHolder) holder, position);
    }

    public void bindView(RefreshFooterHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
