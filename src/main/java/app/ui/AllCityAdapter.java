/*
 * Feeds a city list to a list widget and answers letter lookups for the AlphaCitySideBar. getView
 * recycles rows through a ViewHolder kept in the view tag and greys out some entries.
 * getPositionForLetter looks the letter up in a map that the owner supplies through
 * setLetterIndexes, so a letter resolves to a row only once that map holds it.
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
import java.util.HashMap;

public final class AllCityAdapter extends BaseAdapter implements AlphaCitySideBar.PositionProvider {

    ArrayList<TradeCity> cities;
    /**
     * Starts as an empty map, so every letter returns -1 until setLetterIndexes replaces it.
     */
    HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();
    Context context;

    public AllCityAdapter(Context context, ArrayList<TradeCity> citylist) {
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
        // A holder is created only for a freshly inflated row; a recycled row hands back the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.ped__allcity_item_layout, null);
            holder.cityName = (TextView) convertView.findViewById(R.id.cityName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row is drawn light grey (#DBDBDB) only when its appuuid is null or empty and its
        // pinyin is not exactly "TAG". A "TAG" row stays dark grey (#727272) even without an
        // appuuid.
        if (TextUtils.isEmpty(cities.get(position).getAppuuid()) && !"TAG".equals(cities.get(position).getPinyin())) {
            holder.cityName.setTextColor(Color.parseColor("#DBDBDB"));
        } else {
            holder.cityName.setTextColor(Color.parseColor("#727272"));
        }


        holder.cityName.setText(cities.get(position).getShow_name());
        return convertView;
    }

    final class ViewHolder {
        TextView cityName;
    }


    /**
     * The map is stored as given and not copied. Passing null is allowed and makes every lookup
     * return -1.
     */
    public void setLetterIndexes(HashMap<String, Integer> _letters) {
        this.letterIndexes = _letters;
    }

    @Override
    public int getPositionForLetter(String letter) {
        // Returns -1 when the map is null or has no entry for the letter.
        if (letterIndexes != null && letterIndexes.containsKey(letter))
            return letterIndexes.get(letter);
        else
            return -1;
    }


}
