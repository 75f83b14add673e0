/*
 * Drives the screen that edits subscriptions. init creates the store, createAdapter builds the
 * list, loadData fills items from the store on the main thread, and save writes back only the
 * checked items. items and kept are parallel lists, shared by the adapter and by save. init must
 * run before loadData or save, because store is null until then.
 */
package subscribepresenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veldania.priritor.R;
import com.veldania.priritor.module.SubscribedItemInfo;

import java.util.ArrayList;
import java.util.List;

import subscribe.SubscriptionStore;
import subscribecallback.SubscribeCallback;

/**
 * Edits the user's subscribed balls: lists them, each with a check to keep it, and saves the kept
 * ones back to the store.
 */
public class SubscribePresenter {

    private final Context context;
    private final SubscribeCallback callback;
    private SubscriptionStore store;
    private final List<SubscribedItemInfo> items = new ArrayList<>();
    /**
     * kept.get(i) says whether items.get(i) stays, and both lists are cleared and filled together.
     */
    private final List<Boolean> kept = new ArrayList<>();
    private Adapter adapter;

    public SubscribePresenter(Context context, SubscribeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void init() {
        store = new SubscriptionStore();
    }

    /** Reads the store after the screen is built, as an answer would come. */
    public void loadData(boolean refresh, boolean fromCache) {
        // The refresh and fromCache flags are not read. The load is posted, so it runs after the
        // main-thread work already queued, such as building the screen.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private void load() {
        items.clear();
        kept.clear();
        List<SubscribedItemInfo> saved = store.getItems();
        if (saved != null) {
            for (SubscribedItemInfo item : saved) {
                items.add(item);
                // Every loaded item starts checked, so saving without changes writes the same list
                // back.
                kept.add(true);
            }
        }
        // The adapter is null until createAdapter runs. When it is made later, it reads the filled
        // lists directly.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        callback.hideLoading();
    }

    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new Adapter();
        return adapter;
    }

    public void save() {
        List<SubscribedItemInfo> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // For example, with items A, B and C and only B unchecked, A and C are saved and the
            // store's index becomes 2.
            if (kept.get(i)) {
                result.add(items.get(i));
            }
        }
        store.saveItems(result);
        callback.saveFinish(true);
    }

    final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_user_subscribe, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CheckBox check = (CheckBox) holder.itemView.findViewById(R.id.subscribe_check);
            // The old listener is cleared first, so that setting the check on a reused row does
            // not write into another position's flag.
            check.setOnCheckedChangeListener(null);
            check.setText(items.get(position).getTitle());
            check.setChecked(kept.get(position));
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is captured at bind time, so the lists must keep their order while
                    // rows are shown.
                    kept.set(position, isChecked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
