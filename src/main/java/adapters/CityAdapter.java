/*
 * Flattens groups of cities into one row list at construction: each group's index string, followed
 * by its cities. A row's class decides its view type and layout. Index rows show the string, while
 * city rows show the short name and report taps to an optional listener. Rows are built only once,
 * so later changes to the groups are not shown.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priritor.business.models.TradeCity;
import com.priritor.business.models.TradeCityWithIndex;
import com.veldania.priritor.R;

import java.util.ArrayList;

/**
 * The city list of the city picker: each group's index letter, then its cities.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.Holder> {

    public interface OnCityClickListener {
        void cityClick(TradeCity city);
    }

    private static final int TYPE_INDEX = 0;
    private static final int TYPE_CITY = 1;

    private final Context context;
    private final ArrayList<TradeCityWithIndex> data;
    /**
     * Holds a mix of Strings for index headers and TradeCity objects. getItemViewType and
     * onBindViewHolder both test the class of each entry.
     */
    private final ArrayList<Object> rows = new ArrayList<Object>();
    private OnCityClickListener listener;

    public CityAdapter(Context context, ArrayList<TradeCityWithIndex> data) {
        this.context = context;
        this.data = data;
        // For example, groups A[Anqing, Anshan] and B[Baotou] give the rows A, Anqing, Anshan, B,
        // Baotou, five in all. A null data list throws here.
        for (TradeCityWithIndex group : data) {
            rows.add(group.getIndex());
            rows.addAll(group.getList());
        }
    }

    public ArrayList<TradeCityWithIndex> getData() {
        return data;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a TradeCity is treated as an index row, which onBindViewHolder
        // then casts to String.
        return rows.get(position) instanceof TradeCity ? TYPE_CITY : TYPE_INDEX;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CITY ? R.layout.item_clg_city : R.layout.item_clg_city_index;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Object row = rows.get(position);
        // Only city rows get a click listener. Holders are pooled by view type, so an index holder
        // never carries one.
        if (row instanceof TradeCity) {
            holder.name.setText(((TradeCity) row).getShort_name());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.cityClick((TradeCity) row);
                    }
                }
            });
        } else {
            holder.name.setText((String) row);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // Both layouts must contain tv_city_name, because one Holder type serves both index
            // and city rows.
            name = (TextView) itemView.findViewById(R.id.tv_city_name);
        }
    }
}
