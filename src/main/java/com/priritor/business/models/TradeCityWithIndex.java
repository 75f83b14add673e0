/*
 * Groups the TradeCity entries that share one index string, so a city picker can show them under a
 * single letter heading.
 */
package com.priritor.business.models;

import java.util.ArrayList;

/**
 * The cities under one index letter.
 */
public class TradeCityWithIndex {

    private String index;
    private ArrayList<TradeCity> list;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public ArrayList<TradeCity> getList() {
        return list;
    }

    public void setList(ArrayList<TradeCity> list) {
        this.list = list;
    }
}
