/*
 * Turns home-screen data into view callbacks and navigation for a HomeListener. handleLiveJump
 * decodes a live-stream JSON item into a BaseDelegatedMod subtype and opens the matching live
 * screen, and openWebView opens a titled web page. requestHomeBall starts request 1001 through
 * HomeModel with this presenter as listener. onHttpResponse dispatches by request id. Home-ball
 * and org-guide replies go to the view first and are then serialized to CacheManager on a
 * background thread under a per-user key, while community-info and banner replies go straight to
 * the view.
 */
package app.feed;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.priritor.business.models.BusinessCommunityInfoResponse;
import com.priritor.business.models.BusinessOrgGuideBean;
import com.priritor.special.models.HomeModel;
import com.priritor.special.models.entity.CloudChainHomeRecommendedData;
import com.veldania.priritor.live.LiveHelper;
import com.veldania.priritor.live.activity.LiveActivity;
import com.veldania.priritor.live.activity.LiveReViewPlayActivity;
import com.veldania.priritor.live.activity.LiveSeriesDetailActivity;
import com.veldania.priritor.live.activity.LiveSkipActivity;
import com.veldania.priritor.live.activity.LiveWebActivity;
import com.veldania.priritor.live.model.BaseDelegatedMod;
import com.veldania.priritor.live.model.ForecastInfo;
import com.veldania.priritor.live.model.LiveAnchorInfo;
import com.veldania.priritor.live.model.LiveForshow;
import com.veldania.priritor.live.model.LiveListInfo;
import com.veldania.priritor.live.model.LiveReviewInfo;
import com.veldania.priritor.live.model.LiveRoom;
import com.veldania.priritor.live.model.LiveSeries;
import com.veldania.priritor.live.model.LiveStatInfo;
import com.veldania.priritor.module.BusinessBannerData;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.utils.UserManager;

import java.util.HashMap;
import java.util.List;

import app.adapter.DelegatedModAdapter;
import app.callback.HomeCallbacks.HomeListener;
import http.HttpRequest;
import http.HttpResponseListener;

public final class HomePresenter implements HttpResponseListener {

    /**
     * Used as the launch context for every activity and web page opened here.
     */
    private Context context;
    private HomeListener view;
    private HomeModel model;

    public HomePresenter(HomeListener view, Context context) {
        model = new HomeModel();
        this.view = view;
        this.context = context;
    }

    /**
     * Handed to onRecommended together with each non-null 35002 reply.
     */
    private CloudChainHomeRecommendedData.BodyBean recommendedBody;

    /**
     * Dispatches first on invokeType, then for some types on viewType or liveStatus, and casts mod
     * to the subtype each branch expects. For example, invokeType 10001 with viewType 10004 is
     * read as LiveStatInfo. Its liveStatus 1 opens LiveSkipActivity with the foreshow id and
     * thumbnail, and any other status opens LiveWebActivity with the begin time, host flag and
     * remind flag. Exceptions from parsing or a cast are caught and printed, so a bad item opens
     * nothing.
     */
    public final void handleLiveJump(JsonObject livejson) {
        try {


            GsonBuilder builder = new GsonBuilder();
            // The adapter decides which BaseDelegatedMod subtype Gson builds, and the casts in the
            // branches below depend on that choice.
            builder.registerTypeAdapter(BaseDelegatedMod.class, new DelegatedModAdapter());
            Gson gsonbase = builder.create();

            BaseDelegatedMod mod = gsonbase.fromJson(livejson, BaseDelegatedMod.class);


            if (mod.getInvokeType() == 10000) {
                LiveListInfo liveInfo = (LiveListInfo) mod;
                LiveRoom liveRoom = liveInfo.getLiveRoom();
                // The live room opens only when both anchor info and room are present; otherwise
                // the item is ignored. The anchor id becomes a string by concatenation with an
                // empty string.
                if (liveInfo.getAnchorInfo() != null && liveRoom != null) {
                    LiveActivity.invoke(context, 0, false,
                            liveInfo.getAnchorInfo().getUserId() + "", liveInfo.getAnchorInfo().getNickname(),
                            liveInfo.getAnchorInfo().getUserImage()
                            , liveInfo.getLiveRoom().getRoomId(), liveInfo.getLiveRoom().getWatchCount(),
                            liveInfo.getShortUrl(), liveInfo.getTitle(), liveInfo.getLiveId(), 0);
                }
                return;
            } else if (mod.getInvokeType() == 10001 || mod.getInvokeType() == 85) {//点播

                if (mod.getViewType() == 10004) {
                    LiveStatInfo statInfo = (LiveStatInfo) mod;

                    if (statInfo.getLiveStatus() == 1) {
                        LiveSkipActivity.invoke(context, statInfo.getForeshowId() + "",
                                statInfo.getLiveThumb());
                    } else {
                        LiveWebActivity.invoke(context, statInfo.getUrl(), statInfo.getBeginTime(),
                                statInfo.getTitle(), statInfo.getIsHost() == 1,
                                statInfo.getForeshowId() + "", statInfo.getIsOpenRemind() == 1);
                    }

                } else {

                    // Any viewType other than 10004 is read as ForecastInfo, with the same
                    // liveStatus split.
                    ForecastInfo forecastInfo = (ForecastInfo) mod;
                    if (forecastInfo.getLiveStatus() == 1) {
                        LiveSkipActivity.invoke(context, forecastInfo.getForeshowId() + "",
                                forecastInfo.getLiveThumb());
                    } else {
                        LiveWebActivity.invoke(context, forecastInfo.getUrl(), forecastInfo.getBeginTime(),
                                forecastInfo.getTitle(), forecastInfo.getIsHost() == 1,
                                forecastInfo.getForeshowId() + "", forecastInfo.getIsOpenRemind() == 1);
                    }

                }
                return;

            } else if (mod.getInvokeType() == 10002) {//回看
                LiveForshow forshowInfo = (LiveForshow) mod;
                LiveAnchorInfo liveAnchorInfo = forshowInfo.getAnchorInfo();
                String userName = "";
                if (liveAnchorInfo != null) {
                    userName = liveAnchorInfo.getNickname();
                }

                // The review screen takes a LiveReviewInfo, so the needed fields are copied over
                // and the foreshow id is converted to a string.
                LiveReviewInfo reviewInfo = new LiveReviewInfo();
                reviewInfo.setForeshowId(forshowInfo.getForeshowId() + "");
                reviewInfo.setWatchCount(forshowInfo.getWatchCount());
                reviewInfo.setLiveThumb(forshowInfo.getLiveThumb());
                reviewInfo.setTitle(forshowInfo.getTitle());
                reviewInfo.setAnchorInfo(forshowInfo.getAnchorInfo());
                reviewInfo.setShortUrl(forshowInfo.getShortUrl());
                reviewInfo.setLiveId(forshowInfo.getLiveId());
                LiveReViewPlayActivity.invoke(context, reviewInfo);
                return;
            } else if (mod.getInvokeType() == 10003) {//系列
                LiveSeries series = (LiveSeries) mod;
                if (series != null) {
                    LiveSeriesDetailActivity.invoke(context, series.getForeshowId());
                }
            } else if (mod.getInvokeType() == 10004) {//预告
                // Here viewType 10001 means ForecastInfo and anything else LiveStatInfo. In both
                // cases, chargeType 3 sets the last flag passed to openForeshow.
                if (mod.getViewType() == 10001) {
                    ForecastInfo forecastInfo = (ForecastInfo) mod;
                    LiveHelper.getInstance().openForeshow(context, String.valueOf(forecastInfo.getForeshowId()),
                            forecastInfo.getLiveThumb(), "", forecastInfo.getChargeType() == 3);
                } else {
                    LiveStatInfo statForeshow = (LiveStatInfo) mod;
                    LiveHelper.getInstance().openForeshow(context, String.valueOf(statForeshow.getForeshowId()),
                            statForeshow.getLiveThumb(), "", statForeshow.getChargeType() == 3);
                }
            } else if (mod.getInvokeType() == 10005) {//系列预告
                LiveForshow forshowInfo = (LiveForshow) mod;
                LiveHelper.getInstance().openForeshow(context, String.valueOf(forshowInfo.getForeshowId()),
                        forshowInfo.getLiveThumb(), "", forshowInfo.getChargeType() == 3);
            } else if (mod instanceof ForecastInfo) {
                ForecastInfo forecastInfo = (ForecastInfo) mod;
                if (forecastInfo.getLiveStatus() == 1) {
                    LiveSkipActivity.invoke(context, forecastInfo.getForeshowId() + "",
                            forecastInfo.getLiveThumb());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void openWebView(String url, String title) {
        HashMap<String, String> extra = new HashMap<String, String>();
        // The title travels to the web page in the extras map under the web_title key.
        extra.put("web_title", title);
        AppNavigator.openWebPage(context, url, "interactWeb", extra);
    }

    // The arguments are not used; the home balls are always requested with (true, false).
    public final void requestHomeBall(boolean requestViaHttp, boolean forceCache) {
        model.request(1001, this, true, false);
    }

    @Override
    public final void onHttpResponse(final HttpRequest httpRequest) {

        switch (httpRequest.getRequestId()) {
            case 1001:
                List<HomeBallBean> datas = (List<HomeBallBean>) httpRequest.getResponse();
                final List<HomeBallBean> homes = datas;
                // The extra is unboxed directly, so the request must carry a forceCache value.
                boolean forceCache = (Boolean) httpRequest.getExtra("forceCache");
                view.onHomeBalls(datas, forceCache);
                Log.d("1111111", "cloud homeball onHttpResponse:" + new Gson().toJson(datas));
                // The cache write runs on a background thread after the view is updated. The key
                // includes the user ID, so each user gets its own entry.
                new Thread() {
                    @Override
                    public final void run() {
                        String json = new Gson().toJson(homes);
                        String cacheKey = "homeball" + UserManager.getInstance().getUserId();
                        CacheManager.getInstance().put(0L, cacheKey, json);
                    }
                }.start();
                break;
            case 35002:
                BusinessCommunityInfoResponse data = (BusinessCommunityInfoResponse) httpRequest.getResponse();
                // A null community-info reply is dropped without a view callback.
                if (data != null) {
                    view.onRecommended(recommendedBody, data);
                }
                break;
            case 35012:
                // The bean is final so the cache thread can capture it. After the view receives
                // it, it is cached under remm plus the user id.
                final BusinessOrgGuideBean bean = (BusinessOrgGuideBean) httpRequest.getResponse();
                view.onOrgGuide(bean);
                new Thread() {
                    @Override
                    public final void run() {
                        String json = new Gson().toJson(bean);
                        String cacheKey = "remm" + UserManager.getInstance().getUserId();
                        CacheManager.getInstance().put(0L, cacheKey, json);
                    }
                }.start();
                break;
            case 35013:
                BusinessBannerData bannerData = (BusinessBannerData) httpRequest.getResponse();
                view.onBanner(bannerData);
                break;
        }
    }

    @Override
    public final void onHttpStart(HttpRequest httpRequest) {
    }

    @Override
    public final void onHttpError(HttpRequest httpRequest) {
        // Errors are only logged; the view gets no callback for any request id.
        Log.d("1111111", "RedPacketPresenter onHttpError:");
    }
}
