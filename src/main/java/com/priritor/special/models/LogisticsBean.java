package com.priritor.special.models;

import java.util.ArrayList;

/**
 * Car types and lengths, or one waybill's transport, order, positions and page.
 */
public class LogisticsBean {

    private ArrayList<TransportInfo> car_long;
    private ArrayList<TransportInfo> car_type;
    private ArrayList<TransportInfo> transportInfos;
    private OrderInfo orderInfo;
    private ArrayList<String> degree;
    private String jumpUrl;

    public void setCar_long(ArrayList<TransportInfo> car_long) {
        this.car_long = car_long;
    }

    public void setCar_type(ArrayList<TransportInfo> car_type) {
        this.car_type = car_type;
    }

    public void setTransportInfos(ArrayList<TransportInfo> transportInfos) {
        this.transportInfos = transportInfos;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setDegree(ArrayList<String> degree) {
        this.degree = degree;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * A gson bean of the waybill's order; callers read none of its fields.
     */
    public static class OrderInfo {
    }
}
