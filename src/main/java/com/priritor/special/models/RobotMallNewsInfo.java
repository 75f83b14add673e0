package com.priritor.special.models;

import java.util.List;

/**
 * The robot mall's news: the same items as the goods list.
 */
public class RobotMallNewsInfo {

    private List<RobotMallIndexInfo.Goods> list;

    public List<RobotMallIndexInfo.Goods> getList() {
        return list;
    }
}
