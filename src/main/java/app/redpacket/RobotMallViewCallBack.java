/*
 * Receives robot-mall index data or a failure, each keyed by request id, plus news data, which has
 * neither an id nor a failure call.
 */
package app.redpacket;

import com.priritor.special.models.RobotMallIndexInfo;
import com.priritor.special.models.RobotMallNewsInfo;

/**
 * The view of the robot-mall presenters.
 */
public interface RobotMallViewCallBack {
    void getDataSuccess(int requestId, RobotMallIndexInfo info);

    void getDataFail(int requestId);

    void getNewsSuccess(RobotMallNewsInfo info);
}
