/*
 * Builds the indexed city list from a bundled JSON text asset. readAssetText reads the asset into
 * one string, Gson maps it onto CityLocalNew, and loadCityList turns each group that has cities
 * into a TradeCityWithIndex. Each TradeCity in a group carries only the keyword, stored as its
 * short name. Groups keep the order they have in the file.
 */
package app.form;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.priritor.business.models.TradeCity;
import com.priritor.business.models.TradeCityWithIndex;
import com.priritor.platform.module.CityLocalNew;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class CityLoader {
  /**
   * Twenty-two index letters: A to Z without I, O, U and V.
   */
  public static final String[] INDEX_LETTERS = {
    "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W",
    "X", "Y", "Z"
  };

  /**
   * Never returns null: a missing asset, malformed JSON or a null parse result ends in the catch,
   * and any groups already added are still returned.
   */
  public static ArrayList<TradeCityWithIndex> loadCityList(Context context) {
    ArrayList<TradeCityWithIndex> cityList = new ArrayList<TradeCityWithIndex>();
    String result = readAssetText(context, "city_json_new.txt");
    try {
      Gson gson = new Gson();
      CityLocalNew cityLocal = gson.fromJson(result, CityLocalNew.class);
      List<CityLocalNew.CitysBean> citys = cityLocal.getCitys();
      if (citys != null && citys.size() > 0) {
        for (int i = 0; i < citys.size(); i++) {
          CityLocalNew.CitysBean citysBean = citys.get(i);
          // Groups with a null or empty city list are skipped, so no returned group is empty.
          if (citysBean.getCity() != null && citysBean.getCity().size() > 0) {
            List<CityLocalNew.CitysBean.CityBean> city = citysBean.getCity();
            ArrayList<TradeCity> list = new ArrayList<>();
            for (int j = 0; j < city.size(); j++) {
              CityLocalNew.CitysBean.CityBean cityBean = city.get(j);
              TradeCity tradeCity = new TradeCity();
              tradeCity.setShort_name(cityBean.getKeyword());
              list.add(tradeCity);
            }
            TradeCityWithIndex tradeCityWithIndex = new TradeCityWithIndex();
            tradeCityWithIndex.setIndex(citysBean.getIndex());
            tradeCityWithIndex.setList(list);
            cityList.add(tradeCityWithIndex);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cityList;
  }

  /**
   * Lines are joined with no separator, so line breaks vanish; any failure yields an empty string
   * rather than partial text.
   */
  private static String readAssetText(Context context, String filename) {
    BufferedReader bufReader = null;
    String content = "";
    String line = "";
    try {
      AssetManager am = context.getResources().getAssets();
      InputStreamReader read = new InputStreamReader(am.open(filename));
      bufReader = new BufferedReader(read);
      while ((line = bufReader.readLine()) != null) content += line;
    } catch (Exception e) {
      e.printStackTrace();
      content = "";
    } finally {
      if (bufReader != null) {
        try {
          bufReader.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return content;
  }
}
