package app.redpacket;

import com.priritor.special.models.RedPacketPayInfo;
import com.priritor.special.models.RedPacketTypeInfo;

import http.HttpRequest;

public interface RedPacketCallback {
    void checkPaySuccess(RedPacketPayInfo data);
    /**
     * The feature-switch lookup failed; it receives the failed request.
     */
    void getSwitchFeatureFail(HttpRequest error);
    void getSwitchFeatureSuccess(RedPacketTypeInfo data);
    void sendRedPacketSuccess(String data);
    /**
     * A send that made no packet; the user may send again.
     */
    default void sendRedPacketFail(HttpRequest error) {
    }
}
