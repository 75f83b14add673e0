package app.redpacket;

import com.priritor.special.models.RedPacketPayInfo;
import com.priritor.special.models.RedPacketTypeInfo;

import http.HttpRequest;

public interface RedPacketCallback {
    void checkPaySuccess(RedPacketPayInfo data);
    /**
     * Only the feature-switch lookup reports failure; it receives the failed request.
     */
    void getSwitchFeatureFail(HttpRequest error);
    void getSwitchFeatureSuccess(RedPacketTypeInfo data);
    void sendRedPacketSuccess(String data);
}
