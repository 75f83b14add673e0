/*
 * Groups the listener that receives the cloud-chain community results: the guide data, the status
 * of adding an organization, and the community news balls.
 */
package app.callback;

import com.priritor.special.models.entity.CloudChainGuideData;
import com.veldania.priritor.module.HomeBallBean;

import java.util.List;

/**
 * Callbacks of the cloud-chain community data.
 */
public interface CloudChainCallbacks {

    interface CloudChainListener {
        void onGuideData(CloudChainGuideData data);

        void onAddOrgSuccess(String status);

        void onCommunityNewsData(List<HomeBallBean> data);
    }
}
