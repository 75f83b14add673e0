/*
 * Holds the parsed local city list: index groups, each holding the cities under one index string,
 * with only a keyword read for each city.
 */
package com.priritor.platform.module;

import java.util.List;

/**
 * The bundled city list: groups of cities by index letter.
 */
public class CityLocalNew {

    private List<CitysBean> citys;

    public List<CitysBean> getCitys() {
        return citys;
    }

    public static class CitysBean {

        private String index;
        private List<CityBean> city;

        public String getIndex() {
            return index;
        }

        public List<CityBean> getCity() {
            return city;
        }

        public static class CityBean {

            private String keyword;

            public String getKeyword() {
                return keyword;
            }
        }
    }
}
