package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.priritor.business.models.BusinessCommunityInfoResponse;
import com.priritor.business.models.BusinessOrgGuideBean;
import com.priritor.special.models.entity.CloudChainHomeRecommendedData;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.module.BusinessBannerData;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.UserManager;

import backend.BackendStub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback.HomeCallbacks;

/**
 * The home balls (1001) reach the view and are cached under the key the home tab reads back:
 * "homeball" and the user's id.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePresenterTest {

    @Test
    public void homeBallsReachTheViewAndTheCacheUnderTheUsersId() throws Exception {
        BackendStub backend = new BackendStub(new File("src/test/resources/issue5/backend")).start(0);
        System.setProperty(UrlConfig.HOST_PROPERTY, backend.getHost());
        try {
            UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"u42\"}", User.class));
            final List<HomeBallBean> shown = new ArrayList<>();
            HomePresenter presenter = new HomePresenter(new HomeCallbacks.HomeListener() {
                public void onOrgGuide(BusinessOrgGuideBean data) {
                }

                public void onRecommended(CloudChainHomeRecommendedData.BodyBean data, BusinessCommunityInfoResponse r) {
                }

                public void onBanner(BusinessBannerData data) {
                }

                public void onHomeBalls(List<HomeBallBean> data, boolean cache) {
                    shown.addAll(data);
                }
            }, RuntimeEnvironment.getApplication());
            presenter.requestHomeBall(true, false);
            String cached = "";
            long end = System.currentTimeMillis() + 10000;
            while (cached.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                cached = CacheManager.getInstance().getString(0L, "homeball" + UserManager.getInstance().getUserId(), "");
            }
            assertEquals("cloudchain/homeBalls", backend.getCalls().get(0).path);
            assertEquals(1, shown.size());
            assertEquals("News", shown.get(0).getTitle());
            assertTrue(cached.contains("\"News\""));
        } finally {
            backend.stop();
            System.clearProperty(UrlConfig.HOST_PROPERTY);
        }
    }
}
