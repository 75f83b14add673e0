/*
 * Declares the home-screen callback contract. An implementer of the nested listener receives org
 * guide data, recommended content paired with video categories, banner data, and a list of home
 * ball entries with a cache flag.
 */
package app.callback;

import com.priritor.business.models.BusinessCommunityInfoResponse;
import com.priritor.business.models.BusinessOrgGuideBean;
import com.priritor.special.models.entity.CloudChainHomeRecommendedData;
import com.veldania.priritor.module.BusinessBannerData;
import com.veldania.priritor.module.HomeBallBean;

import java.util.List;

/**
 * 首页回掉
 */
public interface HomeCallbacks {

    /**
     * 首页回调, 包括推荐,轮播,球
     */
    interface HomeListener {
        void onOrgGuide(BusinessOrgGuideBean data);
        void onRecommended(CloudChainHomeRecommendedData.BodyBean data, BusinessCommunityInfoResponse videoCategories);
        void onBanner(BusinessBannerData data);
        void onHomeBalls(List<HomeBallBean> data, boolean cache);
    }

}
