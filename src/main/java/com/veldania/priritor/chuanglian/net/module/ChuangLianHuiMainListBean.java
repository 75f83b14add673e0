/*
 * Holds one response's shop dashboard data: a single ShopUrlBean of link strings, a list of
 * per-shop ShopInfoBean figures and a list of ProfitListBean day entries. ItemShowListBean is a
 * separate nested type that none of the outer fields refer to. Every value is kept as a String
 * except one boolean, so amounts and counts must be parsed by whoever reads them. No getter here
 * guards against null, unlike the slide and industry getters in ChuangLianGouMainListBean.
 */
package com.veldania.priritor.chuanglian.net.module;

import com.veldania.priritor.DontObfuscateInterface;

import java.util.List;

public class ChuangLianHuiMainListBean implements DontObfuscateInterface {

    /**
     * This is a single object rather than a list, and getShop_url returns null if it was never
     * set, so callers must check it before reading any link.
     */
    private ShopUrlBean shop_url;
    /**
     * May hold several shops. The getter returns the stored list itself, so changes made through
     * it change this bean, and null comes back when unset.
     */
    private List<ShopInfoBean> shop_info;
    /**
     * Day entries stay in whatever order they were set, and nothing here sorts them or checks that
     * days are unique.
     */
    private List<ProfitListBean> profit_list;

    public ShopUrlBean getShop_url() {
        return shop_url;
    }

    public void setShop_url(ShopUrlBean shop_url) {
        this.shop_url = shop_url;
    }

    public List<ShopInfoBean> getShop_info() {
        return shop_info;
    }

    public void setShop_info(List<ShopInfoBean> shop_info) {
        this.shop_info = shop_info;
    }

    public List<ProfitListBean> getProfit_list() {
        return profit_list;
    }

    public void setProfit_list(List<ProfitListBean> profit_list) {
        this.profit_list = profit_list;
    }

    /**
     * Each field is a link kept as text with no format check, so an empty or null value reaches
     * the caller unchanged.
     */
    public static class ShopUrlBean implements DontObfuscateInterface{
        private String cashout; //现金提现地址
        private String cashList;
        private String memberStatistics; //会员统计
        private String nomemberStatistics;   //非会员统计
        private String commissionStatistics; //佣金统计
        private String integralStatistics;   //积分统计
        private String newMembers;   //新增会员
        private String earningsStatistics;   //收益统计

        public String getCashout() {
            return cashout;
        }

        public void setCashout(String cashout) {
            this.cashout = cashout;
        }

        public String getCashList() {
            return cashList;
        }

        public void setCashList(String cashList) {
            this.cashList = cashList;
        }

        public String getMemberStatistics() {
            return memberStatistics;
        }

        public void setMemberStatistics(String memberStatistics) {
            this.memberStatistics = memberStatistics;
        }

        public String getNomemberStatistics() {
            return nomemberStatistics;
        }

        public void setNomemberStatistics(String nomemberStatistics) {
            this.nomemberStatistics = nomemberStatistics;
        }

        public String getCommissionStatistics() {
            return commissionStatistics;
        }

        public void setCommissionStatistics(String commissionStatistics) {
            this.commissionStatistics = commissionStatistics;
        }

        public String getIntegralStatistics() {
            return integralStatistics;
        }

        public void setIntegralStatistics(String integralStatistics) {
            this.integralStatistics = integralStatistics;
        }

        public String getNewMembers() {
            return newMembers;
        }

        public void setNewMembers(String newMembers) {
            this.newMembers = newMembers;
        }

        public String getEarningsStatistics() {
            return earningsStatistics;
        }

        public void setEarningsStatistics(String earningsStatistics) {
            this.earningsStatistics = earningsStatistics;
        }
    }


    /**
     * Fields come in today_ and count_ groups for income, members, commission and integral. All
     * are stored as strings, so arithmetic or comparison needs parsing first, and a null or
     * non-numeric value must be handled by the caller.
     */
    public static class ShopInfoBean implements DontObfuscateInterface {

        private String shop_name;
        /**
         * The field name is spelled this way and its getter and setter repeat the same spelling,
         * so renaming one means renaming all three to keep them matched.
         */
        private String today_no_merber_income;
        private String today_member_income;
        private String today_member_count;
        private String today_member_comm;
        private String today_shop_integral;
        /**
         * Unlike the other fields it follows neither the today_ nor the count_ pattern, and it is
         * a plain string with no date parsing here.
         */
        private String sconut_ctime;
        private String count_member_income;
        private String count_no_member_income;
        /**
         * The count_ group has a withdraw entry with no today_ counterpart, so the two groups do
         * not match one-to-one.
         */
        private String count_withdraw;
        private String count_member;
        private String count_member_comm;
        private String count_shop_integral;

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getToday_no_merber_income() {
            return today_no_merber_income;
        }

        public void setToday_no_merber_income(String today_no_merber_income) {
            this.today_no_merber_income = today_no_merber_income;
        }

        public String getToday_member_income() {
            return today_member_income;
        }

        public void setToday_member_income(String today_member_income) {
            this.today_member_income = today_member_income;
        }

        public String getToday_member_count() {
            return today_member_count;
        }

        public void setToday_member_count(String today_member_count) {
            this.today_member_count = today_member_count;
        }

        public String getToday_member_comm() {
            return today_member_comm;
        }

        public void setToday_member_comm(String today_member_comm) {
            this.today_member_comm = today_member_comm;
        }

        public String getToday_shop_integral() {
            return today_shop_integral;
        }

        public void setToday_shop_integral(String today_shop_integral) {
            this.today_shop_integral = today_shop_integral;
        }

        public String getSconut_ctime() {
            return sconut_ctime;
        }

        public void setSconut_ctime(String sconut_ctime) {
            this.sconut_ctime = sconut_ctime;
        }

        public String getCount_member_income() {
            return count_member_income;
        }

        public void setCount_member_income(String count_member_income) {
            this.count_member_income = count_member_income;
        }

        public String getCount_no_member_income() {
            return count_no_member_income;
        }

        public void setCount_no_member_income(String count_no_member_income) {
            this.count_no_member_income = count_no_member_income;
        }

        public String getCount_withdraw() {
            return count_withdraw;
        }

        public void setCount_withdraw(String count_withdraw) {
            this.count_withdraw = count_withdraw;
        }

        public String getCount_member() {
            return count_member;
        }

        public void setCount_member(String count_member) {
            this.count_member = count_member;
        }

        public String getCount_member_comm() {
            return count_member_comm;
        }

        public void setCount_member_comm(String count_member_comm) {
            this.count_member_comm = count_member_comm;
        }

        public String getCount_shop_integral() {
            return count_shop_integral;
        }

        public void setCount_shop_integral(String count_shop_integral) {
            this.count_shop_integral = count_shop_integral;
        }
    }

    /**
     * Stores one day and money pair. Both are strings, so turning day into a date or o_money into
     * a number is left to the reader, and neither value is checked.
     */
    public static class ProfitListBean implements DontObfuscateInterface {

        private String day;
        private String o_money;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getO_money() {
            return o_money;
        }

        public void setO_money(String o_money) {
            this.o_money = o_money;
        }

    }

    /**
     * Describes one row with a left and a right cell, each holding a title, value and url. No
     * field in the outer class refers to this type, so instances must be created and filled on
     * their own through the setters.
     */
    public static class ItemShowListBean implements DontObfuscateInterface{
        /**
         * Defaults to false. The accessors isSigle and setSigle follow the JavaBeans boolean
         * pattern, so bean introspection names this property sigle rather than isSigle.
         */
        private boolean isSigle;
        private String left_title;
        private String left_value;
        private String left_url;
        private String right_title;
        private String right_value;
        private String right_url;

        public boolean isSigle() {
            return isSigle;
        }

        /**
         * The parameter is named sigle, so the assignment reaches the field without a this prefix.
         */
        public void setSigle(boolean sigle) {
            isSigle = sigle;
        }

        public String getLeft_title() {
            return left_title;
        }

        public void setLeft_title(String left_title) {
            this.left_title = left_title;
        }

        /**
         * The accessors are ordered title, url, value, while the fields are ordered title, value,
         * url. The order has no effect on behaviour.
         */
        public String getLeft_url() {
            return left_url;
        }

        public void setLeft_url(String left_url) {
            this.left_url = left_url;
        }

        public String getLeft_value() {
            return left_value;
        }

        public void setLeft_value(String left_value) {
            this.left_value = left_value;
        }

        public String getRight_title() {
            return right_title;
        }

        public void setRight_title(String right_title) {
            this.right_title = right_title;
        }

        public String getRight_url() {
            return right_url;
        }

        public void setRight_url(String right_url) {
            this.right_url = right_url;
        }

        public String getRight_value() {
            return right_value;
        }

        public void setRight_value(String right_value) {
            this.right_value = right_value;
        }
    }
}
