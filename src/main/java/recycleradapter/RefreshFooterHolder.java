/*
 * A plain view holder whose getView looks up a child by id within the row's view, returning null
 * when no child has that id.
 */
package recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of RefreshFooterAdapter.
 */
public class RefreshFooterHolder extends RecyclerView.ViewHolder {

    public RefreshFooterHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
