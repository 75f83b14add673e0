/*
 * Shows search tip strings in a RecyclerView and reports taps to one listener. Each holder keeps
 * the listener that was current when the holder was created. setOnItemClickListener must therefore
 * be called before rows are built for clicks to reach it.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gctv.R;

import java.util.List;

public final class SearchTipAdapter extends RecyclerView.Adapter {

    private List<String> tips;
    private Context context;
    private OnItemClickListener listener;

    public SearchTipAdapter(Context context, List<String> tips) {
        this.context = context;
        this.tips = tips;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_cloud_chain_search_tip, null);
        // The listener is captured now, so a listener set later does not reach holders that
        // already exist.
        return new TipViewHolder(view, listener);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TipViewHolder tipViewHolder = (TipViewHolder) holder;
        tipViewHolder.tipText.setText(tips.get(position));
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String tip);
    }

    public final class TipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tipText;
        private OnItemClickListener listener;

        public TipViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            tipText = (TextView) itemView.findViewById(R.id.tv_tip);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time and used both as the reported position and as the
            // index for fetching the tip from the adapter's list. With no listener set, this call
            // throws NullPointerException.
            listener.onItemClick(v, getPosition(), tips.get(getPosition()));
        }
    }
}
