/*
 * Shows a list of cities as text rows, recycling each row's TextView through a ViewHolder stored
 * in the view tag. Rows are coloured by whether the city has an appuuid.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gctv.R;
import com.priritor.business.models.TradeCity;
import com.veldania.priritor.im.view.AlphaCitySideBar;

import java.util.ArrayList;

public final class CityAdapter extends BaseAdapter implements AlphaCitySideBar.PositionProvider {

    ArrayList<TradeCity> cities;
    Context context;
    private int selectedIndex = -1;

    public CityAdapter(Context context, ArrayList<TradeCity> citylist) {
        this.cities = citylist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // The holder is built only for a new row; a recycled row returns it from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.ped_city_item_layout, null);
            holder.cityName = (TextView) convertView.findViewById(R.id.cityName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The colour depends only on appuuid. A null or empty value gives light grey #DBDBDB and
        // any other value dark grey #727272, with no special case for "TAG" rows.
        if (!TextUtils.isEmpty(cities.get(position).getAppuuid())) {
            holder.cityName.setTextColor(Color.parseColor("#727272"));
        } else {
            holder.cityName.setTextColor(Color.parseColor("#DBDBDB"));
        }
        holder.cityName.setText(cities.get(position).getShow_name());
        return convertView;
    }

    @Override
    public int getPositionForLetter(String letter) {
        // Always reports -1, so the sidebar gets no position for any letter from this adapter.
        return -1;
    }


    final class ViewHolder {
        TextView cityName;

    }

}
