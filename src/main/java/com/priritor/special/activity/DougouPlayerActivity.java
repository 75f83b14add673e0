/*
 * Plays a vertical, page-by-page feed of short videos, one full-screen item per page, with like,
 * join, comment, share, delete, product and record actions on each item. The list comes from
 * intent extras or from paged VideosByCidRequest calls, and onHttpResponse appends their results
 * to videoList. Near the end of the list, the scroll listener asks for the next page. When
 * MyLayoutManager reports a selected page, playVideoAt copies that page's holder views into the
 * activity fields and fetches or reuses its ShortVideoInfo; bindGoodsPanel then calls
 * startPlayback. pausePlayback, onResume and onPageRelease coordinate through the shared paused,
 * resumeNeeded and savedPosition fields.
 */
package com.priritor.special.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bh.VideoProxy;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.platform.utils.LoginNavigator;
import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.priritor.special.fragment.CommentFragment;
import com.priritor.special.models.DougouSelfGoodsInfo;
import com.priritor.special.models.DougouSubListInfo;
import com.priritor.special.models.ShortVideoInfo;
import com.priritor.special.models.SocialInfo;
import com.priritor.special.models.VideoInfoNumsBean;
import com.priritor.special.views.LoadingDialog;
import com.priritor.special.views.widget.BallProgressBar;
import com.priritor.special.views.widget.CornerBorderTransform;
import com.priritor.special.views.widget.FullWindowVideoView;
import com.priritor.special.views.widget.MusicView;
import com.priritor.special.views.widget.MyLayoutManager;
import com.priritor.special.views.widget.NetworkState;
import com.priritor.special.views.widget.OnViewPagerListener;
import com.priritor.special.views.widget.ProgressView;
import com.tuita.sdk.PlatformInfo;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.activity.ShareTargetListener;
import com.veldania.priritor.circle.ui.CircleNavigator;
import com.veldania.priritor.circle.view.KeyboardHeightHelper;
import com.veldania.priritor.circle.view.KeyboardStatus;
import com.veldania.priritor.im.ac.IMShareActivity;
import com.veldania.priritor.im.module.ImShareVideoDetail;
import com.veldania.priritor.im.util.ImageLoadOptions;
import com.veldania.priritor.im.util.PhotoUtils;
import com.veldania.priritor.module.SearchResultItem;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.share.ShareDialogHelper;
import com.veldania.priritor.share.ShareFriendHelper;
import com.veldania.priritor.share.ShareQzoneHelper;
import com.veldania.priritor.share.ShareWeiboHelper;
import com.veldania.priritor.share.ShareWeixinHelper;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.utils.ActivityUtils;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.BitmapUtils;
import com.veldania.priritor.utils.NetworkUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.UserManager;

import ei.ImageLoader;

import business.JoinBusinessRequest;

import app.request.DeleteVideoRequest;
import app.request.UserOrgsRequest;
import app.request.VideoForwardCountRequest;
import app.request.VideoInfoRequest;
import app.request.VideoLikeCountRequest;
import app.request.VideosByCidRequest;

import hg.ShareContent;
import config.AppConfig;

import io.CancelLikeRequest;
import io.LikeRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * Acts as its own Handler callback for the progress message and as the share dialog's target
 * listener; requests built with this activity as listener come back to onHttpResponse and
 * onHttpError below.
 */
@SuppressLint("NewApi")
public class DougouPlayerActivity extends BaseAppCompatActivity implements Handler.Callback, ShareTargetListener {

    /**
     * Intent extra key for the category id that requestVideoPage sends with every page request.
     */
    public static final String BUNDLE_KEY_CID = "cid";
    public static final int DEVICE_COME_FROM = 3;
    /**
     * Page size of the feed. A page shorter than this ends paging, and sharing to chat turns the
     * current index into a page number with it.
     */
    public static final int PAGE_COUNT = 10;

    private VideoProxy proxy;
    /**
     * Views of the page that is currently playing. playVideoAt copies them from that page's
     * holder, so they stay null until a bound page is first selected.
     */
    FullWindowVideoView videoView;
    BallProgressBar loadingBar;
    ProgressView progressView;

    private String userId;
    private String keyword;
    /**
     * played is set once startPlayback has started a URI, buffering follows the MediaPlayer
     * buffering info events, and paused is set by pausePlayback and consumed by the next
     * onPageRelease.
     */
    boolean played, buffering, paused;
    KeyboardHeightHelper keyboardHelper;
    /**
     * Becomes -1 when startPlayback sets a URI and 1 on the first info event; while it is negative
     * and no error occurred, single taps are ignored.
     */
    int renderState = 0;
    /**
     * The what value of the delayed message that starts the progress bar one second after playback
     * begins; onInfo and onPageRelease remove it.
     */
    private final int progressMessage = 1000;
    /**
     * Index in videoList to play first, taken from the intent and defaulting to 0.
     */
    int playPosition;
    /**
     * True while another page may exist. The scroll listener clears it before requesting, so only
     * one page request is queued at a time, and the page response sets it again.
     */
    boolean hasMore;
    private String orgAlias;

    /**
     * Next page number to request; starts at the intent's value or 1 and grows by one after each
     * full page.
     */
    private int pageIndex = 1;
    /**
     * Position of the page being played, -1 until playVideoAt runs. It stops the same page from
     * being replayed and tells async callbacks whether their page is still current.
     */
    int currentIndex = -1;
    /**
     * Set by the error listener. It makes a tap restart progress instead of resuming it, stops
     * completion looping and blocks the delayed progress start.
     */
    boolean hasError;
    Handler handler;
    /**
     * Set by pausePlayback so onResume restarts the current page only after this activity paused
     * it.
     */
    private boolean resumeNeeded;
    RecyclerView recyclerView;
    private LinearLayout titleBar;

    private LinearLayout noDataView;

    private MyLayoutManager layoutManager;

    private VideoAdapter adapter;
    ImageView playButton, thumbView;
    /**
     * Backing list of VideoAdapter, which adds one footer row after it once it holds two or more
     * items.
     */
    ArrayList<DougouSubListInfo> videoList = new ArrayList<>();
    DougouSubListInfo currentInfo;
    /**
     * ShortVideoInfo per list position, so returning to a page skips the info request.
     */
    HashMap<Integer, ShortVideoInfo> videoCache = new HashMap<>();

    /**
     * From the "DELETE" extra; when true every item shows its delete button.
     */
    private boolean deleteMode = false;
    private String shareImageUrl;
    /**
     * Thumbnail passed into the share content; getNewsShareContent refills it from the image
     * caches on each share.
     */
    private Bitmap shareThumb;
    private ShareDialogHelper shareHelper;
    private String cid;
    private boolean pendingInitialLoad;
    /**
     * Static, so it outlives this activity; set while a share is under way and cleared when the
     * forward broadcast arrives or the activity finishes.
     */
    public static boolean shareStatus;
    /**
     * Replaced by prepareCommentFragment whenever the current page changes, so it holds the
     * current item's arguments.
     */
    private CommentFragment commentFragment;
    private String deleteId;
    /**
     * Static; onCreate resets it to false and the organisation response sets it. onBindViewHolder
     * reads it to show the select button.
     */
    public static boolean hasCommunity = false;
    /**
     * Static and only ever set to true here, so the network notice in startPlayback appears at
     * most once per process.
     */
    public static boolean IS_SHOW_4G_ACCESS = false;

    GestureDetector gestureDetector;

    ShortVideoInfo currentVideo;
    ObjectAnimator rotateAnimator;
    MusicView musicView;
    /**
     * Millisecond position that startPlayback seeks to. pausePlayback saves it, and playVideoAt
     * resets it to 0 for a new page.
     */
    private int savedPosition;
    /**
     * Null while unregistered; registerNetStatusReceiver and finish use that to register and
     * unregister it once.
     */
    DougouPlayerActivity.NetStatusReceiver netReceiver;
    /**
     * Created on first use by showProcessDialog and dismissed by the delete request callbacks.
     */
    private ProgressDialog progressDialog;


    /**
     * Holds the views of one video page and builds the music icon animation. The animation is a
     * linear 0 to 360 degree turn every 6000 ms, repeated without end, which startPlayback starts
     * and the pause paths pause.
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        public FullWindowVideoView videoView;
        public ImageView thumbImage;
        public ImageView playImage;
        public ProgressView progressView;
        public ImageView musicIcon;
        public ImageView backButton;
        public RecyclerView goodsList;
        public LinearLayout shopPanel;
        public TextView productTitle;
        public TextView userName;
        public TextView descText;
        public ImageView socialPhoto;
        public ImageView addSocialButton;
        public RelativeLayout likeArea;
        public ImageView likeIcon;
        public TextView likeCount;
        public RelativeLayout commentArea;
        public TextView commentCount;
        public RelativeLayout shareArea;
        public TextView shareCount;
        public BallProgressBar loadingBar;
        public TextView deleteButton, selectUseButton, publishButton;
        public MusicView musicView;
        ObjectAnimator rotateAnimator;
        public LinearLayout productPanel;

        public VideoViewHolder(View rootView) {
            super(rootView);

            videoView = itemView.findViewById(R.id.video_view);
            thumbImage = itemView.findViewById(R.id.img_thumb);
            playImage = itemView.findViewById(R.id.img_play);
            progressView = itemView.findViewById(R.id.progress);
            musicIcon = itemView.findViewById(R.id.iv_music);
            backButton = itemView.findViewById(R.id.iv_go_back);
            goodsList = itemView.findViewById(R.id.rcv_recommend_product);
            shopPanel = itemView.findViewById(R.id.ll_shop_comment_content);
            productTitle = itemView.findViewById(R.id.tv_product_title);
            userName = itemView.findViewById(R.id.tv_user_name);
            descText = itemView.findViewById(R.id.tv_desc);
            socialPhoto = itemView.findViewById(R.id.iv_social_photo);
            addSocialButton = itemView.findViewById(R.id.iv_add_social);

            likeArea = itemView.findViewById(R.id.rl_click_like);
            likeIcon = itemView.findViewById(R.id.iv_like);
            likeCount = itemView.findViewById(R.id.tv_like_num);

            commentArea = itemView.findViewById(R.id.rl_comment);
            commentCount = itemView.findViewById(R.id.tv_comment_num);

            shareArea = itemView.findViewById(R.id.rl_share);
            shareCount = itemView.findViewById(R.id.tv_share_num);

            loadingBar = itemView.findViewById(R.id.item_progress_bar);

            musicView = itemView.findViewById(R.id.musicView);
            deleteButton = itemView.findViewById(R.id.tv_delete);
            selectUseButton = itemView.findViewById(R.id.tv_select_use);
            publishButton = itemView.findViewById(R.id.tv_publish);
            productPanel = itemView.findViewById(R.id.ll_product_content);
            // Each new page shows its loading bar until the rendering-start info event hides it.
            loadingBar.setVisibility(View.VISIBLE);
            rotateAnimator = ObjectAnimator.ofFloat(musicIcon, "rotation", 0, 360);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(6000);
        }

    }

    /**
     * Adapter for the paged feed: rows 0 to size-1 are video pages and row size, when present, is
     * a loading footer.
     */
    final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int VIEW_TYPE_PLAY = 0;
        private static final int VIEW_TYPE_FOOTER = 1;

        public VideoAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_FOOTER:
                    View footerView = LayoutInflater.from(mContext).inflate(R.layout.rcv_list_footer, parent, false);
                    return new FooterViewHolder(footerView);
                case VIEW_TYPE_PLAY:
                default:
                    View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_video_player, parent, false);
                    return new VideoViewHolder(rootView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the row just past the last video is a footer. For example, with 5 videos, rows
            // 0 to 4 play and row 5 is the footer.
            return position == videoList.size() ? VIEW_TYPE_FOOTER : VIEW_TYPE_PLAY;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof FooterViewHolder) {
                ((FooterViewHolder) viewHolder).loadingBar.setVisibility(View.VISIBLE);
            } else {
                final DougouSubListInfo bean = videoList.get(position);
                // Clears the like in-flight flag each time the item is bound, so a flag left from
                // an earlier binding cannot block new taps.
                bean.setClicking(false);
                final VideoViewHolder holder = (VideoViewHolder) viewHolder;
                // Pages other than the current one get their cover back at full opacity;
                // startPlayback fades it out on the first info event.
                if (currentIndex != position) {
                    holder.thumbImage.animate().alpha(1).start();
                }
                holder.likeArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logged-out users are paused and sent to login instead of liking.
                        if (!AppNavigator.isLoggedIn()) {
                            pausePlayback();
                            LoginNavigator.startLogin(mContext, true);
                            return;
                        }
                        // Ignores taps while a like or unlike request for this item is pending;
                        // each callback clears the flag.
                        if (bean.isClicking()) {
                            return;
                        }
                        bean.setClicking(true);
                        // "1" means the user already likes the video, so the tap sends an unlike.
                        if ("1".equals(bean.getIs_like())) {
                            CancelLikeRequest request = new CancelLikeRequest(40027, new HttpResponseListener() {
                                @Override
                                public void onHttpStart(HttpRequest request) {

                                }

                                @Override
                                public void onHttpError(HttpRequest request) {
                                    // On failure the item returns to the liked state and the flag
                                    // is cleared, so the user can tap again.
                                    bean.setIs_like("1");
                                    holder.likeIcon.setImageResource(R.drawable.icon_praise_select);
                                    bean.setClicking(false);
                                }

                                @Override
                                public void onHttpResponse(HttpRequest request) {
                                    bean.setIs_like("0");
                                    // With decline false and isMinus true, formatCount subtracts
                                    // one, e.g. "12" becomes "11", and the result is written back
                                    // into the bean.
                                    bean.setLike_num(formatCount(bean.getLike_num(), false, true));
                                    holder.likeCount.setText(bean.getLike_num());
                                    holder.likeIcon.setImageResource(R.drawable.btn_dianz);
                                    bean.setClicking(false);
                                }
                            });
                            request.setLikeParams("", "", bean.getVideo_id(), UserManager.getInstance().getUserId(), 3, 1, 0, bean.getTitle(), "", "", "", "", 0, bean.getVideo_id());
                            RequestManager.getInstance().addRequest(request);
                        } else {
                            LikeRequest request = new LikeRequest(40009, new HttpResponseListener() {
                                @Override
                                public void onHttpStart(HttpRequest request) {

                                }

                                @Override
                                public void onHttpError(HttpRequest request) {
                                    // On failure the item returns to the not-liked state.
                                    bean.setIs_like("0");
                                    holder.likeIcon.setImageResource(R.drawable.btn_dianz);
                                    bean.setClicking(false);
                                }

                                @Override
                                public void onHttpResponse(HttpRequest request) {
                                    bean.setIs_like("1");
                                    // Adds one to the stored count, e.g. "12" becomes "13", and
                                    // keeps the formatted text in the bean.
                                    bean.setLike_num(formatCount(bean.getLike_num(), false, false));
                                    holder.likeCount.setText(bean.getLike_num());
                                    holder.likeIcon.setImageResource(R.drawable.icon_praise_select);
                                    bean.setClicking(false);
                                }
                            });
                            request.setLikeParams("", "", bean.getVideo_id(), UserManager.getInstance().getUserId(), 3, 1, 0, bean.getTitle(), "", "", "", "", 0, bean.getVideo_id());
                            RequestManager.getInstance().addRequest(request);
                        }
                    }
                });
                //选用
                holder.selectUseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pauses before opening the selection screen, which gets the video's alias
                        // as source and the item id as relation id.
                        pausePlayback();
                        Intent intent = new Intent(mContext, DougouScialSelectActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("source", bean.getVideo_alias());
                        intent.putExtra("isMoreCheck", true);
                        intent.putExtra("relation_id", bean.getId());
                        startActivity(intent);
                    }
                });
                // hasCommunity may still be false here if the organisation list has not arrived;
                // the 100005 response then updates the current page directly.
                if (hasCommunity) {
                    holder.selectUseButton.setVisibility(View.VISIBLE);
                } else {
                    holder.selectUseButton.setVisibility(View.GONE);
                }
                //删除
                boolean isSetDeleteButtonVisible = userId.equals(bean.getUserId()) ||
                        "1".equals(bean.getIs_vorgm_admin()) || deleteMode;
                // The button shows for the item's author, for items whose admin flag is "1", or
                // for every item in delete mode.
                if (isSetDeleteButtonVisible) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(mContext)
                                    .setMessage("")
                                    .setCancelable(false)
                                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            dialog.dismiss();
                                            // The blocking progress dialog stays up until the
                                            // delete request answers; both callbacks dismiss it.
                                            showProcessDialog();
                                            DeleteVideoRequest request = new DeleteVideoRequest(100010,
                                                    new HttpResponseListener() {
                                                        @Override
                                                        public void onHttpStart(HttpRequest request) {

                                                        }

                                                        @Override
                                                        public void onHttpError(HttpRequest request) {
                                                            progressDialog.dismiss();
                                                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void onHttpResponse(HttpRequest request) {
                                                            progressDialog.dismiss();
                                                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                                                            // A successful delete closes the player rather than
                                                            // removing the page from the list.
                                                            finish();
                                                        }

                                                    });
                                            // The second parameter is "1" when the current user
                                            // authored the item and "2" otherwise, e.g. an admin
                                            // deleting another user's video.
                                            request.addDeleteParams(bean.getId(), userId.equals(bean.getUserId()) ? "1" : "2");
                                            RequestManager.getInstance().addRequest(request);
                                        }
                                    })
                                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    });
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }
                //发布短视频
                holder.publishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback pauses before the login check, so a logged-out user is paused
                        // too.
                        pausePlayback();
                        if (!AppNavigator.isLoggedIn()) {
                            LoginNavigator.startLogin(mContext, true);
                            return;
                        }
                        startRecord();
                    }
                });
                // Centre-crops the circle photo with a white 2.0 border from
                // CornerBorderTransform, showing a gray placeholder until it loads.
                Glide.with((Activity) mContext)
                        .asBitmap()
                        .load(bean.getImageUrl())
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_gray).
                                transform(new CornerBorderTransform(2.0f, getResources().getColor(R.color.white))))
                        .into(holder.socialPhoto);
                holder.socialPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pausePlayback();
                        CircleNavigator.openCircle(mContext, bean.getVideo_alias(), "");
                    }
                });
                // Counts of 10000 and up show in units of ten thousand through formatNumber, e.g.
                // "25000" shows as "2.5".
                holder.likeCount.setText(formatCount(bean.getLike_num(), true, true));
                holder.commentArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // commentFragment is rebuilt whenever the current page changes, so this
                        // shows comments for the page being played.
                        commentFragment.show(getFragmentManager(), "comment");
                    }
                });

                holder.shareArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The share helper is created on the first tap and reused; its picks come
                        // back through onShareTargetPicked.
                        if (shareHelper == null) {
                            shareHelper = new ShareDialogHelper(DougouPlayerActivity.this, DougouPlayerActivity.this, "43");
                        }
                        shareHelper.show();
                    }
                });
                holder.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                holder.commentCount.setText(formatCount(bean.getComm_num(), true, false));
                holder.shareCount.setText(formatCount(bean.getForward_num(), true, false));
                String name = StringUtils.formatNickname(bean.getNickName());
                holder.userName.setText("@" + name);
                holder.descText.setText(bean.getTitle());
                // "1" means the user already joined the item's circle, so the join button is
                // hidden but keeps its space.
                boolean isFollowed = "1".equals(bean.getIs_vorgm());
                if (isFollowed) {
                    holder.addSocialButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.addSocialButton.setBackgroundResource(R.drawable.btn_add);
                    holder.addSocialButton.setVisibility(View.VISIBLE);
                    holder.addSocialButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppNavigator.isLoggedIn()) {
                                pausePlayback();
                                LoginNavigator.startLogin(DougouPlayerActivity.this, true);
                                return;
                            }
                            JoinBusinessRequest request = new JoinBusinessRequest(51007, new HttpResponseListener() {
                                @Override
                                public void onHttpStart(HttpRequest httpRequest) {

                                }

                                @Override
                                public void onHttpError(HttpRequest httpRequest) {

                                }

                                @Override
                                public void onHttpResponse(HttpRequest httpRequest) {
                                    // On success the button swaps to its selected image and fades
                                    // out over 2000 ms. The list item is marked joined so that a
                                    // rebind hides the button.
                                    holder.addSocialButton.setBackgroundResource(R.drawable.btn_add_select);
                                    holder.addSocialButton.animate().alpha(0f).scaleX(1.0f).scaleY(1.0f).setDuration(2000).start();
                                    videoList.get(position).setIs_vorgm("1");
                                }

                            });
                            request.setParams(bean.getVideo_alias(), UserManager.getInstance().getUserId(), "1", "0");
                            RequestManager.getInstance().addRequest(request);
                        }
                    });
                }
                // Sets the like icon from the bean; VideoCountListener later replaces it with
                // server data for the selected page.
                if ("1".equals(bean.getIs_like())) {
                    holder.likeIcon.setImageResource(R.drawable.icon_praise_select);
                } else {
                    holder.likeIcon.setImageResource(R.drawable.btn_dianz);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Adds the footer row only from two videos upward: 1 video gives 1 row, 5 videos give
            // 6 rows.
            int count = videoList.size();
            count = (videoList.size() >= 2 ? 1 : 0) + count;
            return count;
        }

    }

    /**
     * Lists the products attached to the current video in the page's goods list, keeping the list
     * it is given as its data.
     */
    final class GoodsAdapter extends RecyclerView.Adapter {
        private ArrayList<DougouSelfGoodsInfo.GoodListBean> goodsList = new ArrayList<>();

        public GoodsAdapter(ArrayList<DougouSelfGoodsInfo.GoodListBean> goodListBeans) {
            this.goodsList = goodListBeans;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dougou_show_product, parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            final DougouSelfGoodsInfo.GoodListBean bean = goodsList.get(position);
            Glide.with((Activity) mContext)
                    .asBitmap()
                    .load(bean.getThumb())
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_gray))
                    .into(goodsHolder.imageView);
            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A product without a URL only shows a toast; otherwise playback pauses before
                    // the URL opens.
                    if (TextUtils.isEmpty(bean.getUrl())) {
                        Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                    } else {
                        pausePlayback();
                        AppNavigator.openUrl((Context) mContext, bean.getUrl(), (SearchResultItem) null);
                    }
                }
            });
            // The price text comes from the string resource, filled with the bean's market price.
            goodsHolder.priceView.setText(getString(R.string.tip_dougou_product_price, bean.getMarketprice()));
            goodsHolder.titleView.setText(bean.getTitle());
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }

        final class GoodsViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private ImageView imageView;
            private TextView priceView;
            private ImageView goDetailIcon;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.tv_product_name);
                this.imageView = itemView.findViewById(R.id.iv_product_photo);
                this.priceView = itemView.findViewById(R.id.tv_product_price);
                this.goDetailIcon = itemView.findViewById(R.id.iv_go_detail);
            }
        }

    }

    /**
     * 上拉加载视图
     */
    static final class FooterViewHolder extends RecyclerView.ViewHolder {
        BallProgressBar loadingBar;

        FooterViewHolder(View itemView) {
            super(itemView);

            loadingBar = itemView.findViewById(R.id.ball_progress_bar);
        }
    }

    /**
     * Opens the player on a single video built from the given fields; onCreate reads it back under
     * "dougouinfoSingle" when no list extra is present.
     */
    public static void invoke(Context context, String videoID, String image_url, String imageUrl, String title,
                              String comm_num, String like_num, String forward_num, String video_alias,
                              String is_vorgm, String keyword, String nickName) {

        Intent intent = new Intent(context, DougouPlayerActivity.class);
        DougouSubListInfo bean = new DougouSubListInfo();
        bean.setId(videoID);
        bean.setImageUrl(imageUrl);
        bean.setImg_url(image_url);
        bean.setTitle(title);
        bean.setComm_num(comm_num);
        bean.setLike_num(like_num);
        bean.setForward_num(forward_num);
        bean.setVideo_alias(video_alias);
        bean.setIs_vorgm(is_vorgm);
        bean.setNickName(nickName);
        intent.putExtra("dougouinfoSingle", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the player window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dougou_player);
        // Shared VideoProxy from the application; startPlayback plays the URL it returns for each
        // video URL.
        proxy = MainApplication.getProxy(getApplicationContext());
        setWindowImmersiveState();
        titleBar = findViewById(R.id.title_bar_content);

        noDataView = findViewById(R.id.ll_no_data);

        // Runs on the main thread with this activity as callback, so the delayed progress message
        // reaches handleMessage.
        handler = new Handler(this);
        recyclerView = findViewById(R.id.rv_page_scroll);
        layoutManager = new MyLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new VideoAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Prefetches when the last visible row is within 4 of the end. For example, with
                // 11 rows (10 videos plus the footer), reaching row 7 requests the next page after
                // 100 ms.
                if (hasMore) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int position = lm.findLastVisibleItemPosition();
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    if (position > 0 && position >= itemCount - 4 && hasMore) {
                        // Cleared before the delayed request so later scroll events cannot queue a
                        // second one; the page response decides whether more follow.
                        hasMore = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestVideoPage();
                            }
                        }, 100);

                    }
                }
            }
        });
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Drops any pending progress start so it cannot fire for the page being left.
                handler.removeMessages(progressMessage);
                // Child index of the page leaving the screen: when moving forward it is the first
                // attached child, when moving back the second.
                final int index = isNext ? 0 : 1;
                // A page change right after pausePlayback only clears the paused flag and leaves
                // the old page's player unreleased.
                if (paused) {
                    paused = false;
                    return;
                }
                if (musicView != null) {
                    musicView.stopSpawning();
                }

                View itemView = recyclerView.getChildAt(index);
                int childCount = recyclerView.getChildCount();
                if (itemView == null) {
                    return;
                }

                FullWindowVideoView videoView = itemView.findViewById(R.id.video_view);
                if (videoView == null) {
                    return;
                }

                ImageView thumbImage = itemView.findViewById(R.id.img_thumb);
                ImageView playImage = itemView.findViewById(R.id.img_play);
                ProgressView progressView = itemView.findViewById(R.id.progress);
                progressView.clearProgress();

                // Releases the old page's player, restores its cover and hides its play icon, so
                // the page starts over if selected again.
                videoView.release();
                thumbImage.animate().alpha(1).start();
                playImage.animate().alpha(0).start();

            }

            @Override
            public void onPageSelected(final int position, boolean isBottom) {
                // Pages reported at the bottom edge, and reselection of the current page, are
                // ignored.
                if (isBottom) {
                    return;
                }
                if (position == currentIndex) {
                    return;
                }
                playVideoAt(position);

                //请求更多点赞、评论、转发数
                VideoLikeCountRequest request = new VideoLikeCountRequest(100013, new VideoCountListener(position));
                // playVideoAt has just set currentInfo, so the count request targets the newly
                // selected item; the listener keeps the position to update that row.
                request.addVideoId(currentInfo.getId());
                RequestManager.getInstance().addRequest(request);
            }
        });

        // userId is compared with each item's author to decide whether its delete button shows.
        userId = UserManager.getInstance().getUserId();
        keyword = getIntent().getStringExtra("keyword");
        commentFragment = new CommentFragment();
        cid = getIntent().getStringExtra(BUNDLE_KEY_CID);
        deleteMode = getIntent().getBooleanExtra("DELETE", false);
        DougouSubListInfo bean = (DougouSubListInfo) getIntent().getSerializableExtra("dougouinfoSingle");
        orgAlias = getIntent().getStringExtra("org_alias");
        playPosition = getIntent().getIntExtra("play_position", 0);
        pageIndex = getIntent().getIntExtra("page_index", 1);
        hasMore = getIntent().getBooleanExtra("hasMore", false);
        ArrayList<DougouSubListInfo> list = (ArrayList<DougouSubListInfo>) getIntent().getSerializableExtra("dougouinfo");
        // Three start modes: a list with a start position, a single bean, or nothing. In the last
        // mode the first page is fetched and played when it arrives.
        if (list != null && list.size() > 0) {
            videoList.addAll(list);
            recyclerView.scrollToPosition(playPosition);
            adapter.notifyDataSetChanged();
            // playPosition must be a valid index into the list passed in, since it is read here
            // straight away.
            currentInfo = list.get(playPosition);
            prepareCommentFragment(true);
        } else {
            if (bean != null) {
                videoList.add(bean);
                currentInfo = bean;
                adapter.notifyDataSetChanged();
                Bundle arg = new Bundle();
                arg.putString("videoUrl", bean.getVideo_id());
                commentFragment.setArguments(arg);
            } else {
                // pendingInitialLoad makes the first page response play item 0.
                pendingInitialLoad = true;
                LoadingDialog.show(this);
                requestVideoPage();
            }
        }

        // Waits 100 ms so the RecyclerView has laid out the start page before playVideoAt looks up
        // its holder; on an empty list playVideoAt does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideoAt(playPosition);
            }
        }, 100);




        // Requests the organisation list after one second; the result decides whether the select
        // button shows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestSocialInfo();
            }
        }, 1000);

        // Requests fresh like, comment and forward counts for the start page when that page exists
        // in the list.
        if (videoList.size() > playPosition) {
            final int index = playPosition;
            if (currentInfo != null) {
                VideoLikeCountRequest request = new VideoLikeCountRequest(100013, new VideoCountListener(index));
                request.addVideoId(currentInfo.getId());
                RequestManager.getInstance().addRequest(request);
            }
        }
        // Reset because the field is static and may still hold a value from an earlier player.
        hasCommunity = false;
        // A "FORWARD_SHORT_VIDEO" broadcast makes forwardReceiver report a forward; finish
        // unregisters it.
        IntentFilter forwardFilter = new IntentFilter();
        forwardFilter.addAction("FORWARD_SHORT_VIDEO");
        registerReceiver(forwardReceiver, forwardFilter);

        registerNetStatusReceiver();

        // Mirrors keyboard visibility into the shared KeyboardStatus flag.
        keyboardHelper = new KeyboardHeightHelper(this);
        keyboardHelper.setKeyboardListener(new KeyboardHeightHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                KeyboardStatus.shown = true;
            }

            @Override
            public void onKeyboardHidden(int height) {
                KeyboardStatus.shown = false;
            }
        });
    }

    /** Shows a page's like, comment and share counts when they come, and keeps them in its item. */
    final class VideoCountListener implements HttpResponseListener {
        private final int position;

        VideoCountListener(int position) {
            this.position = position;
        }

        @Override
        public void onHttpStart(HttpRequest request) {
        }

        @Override
        public void onHttpError(HttpRequest request) {
        }

        @Override
        public void onHttpResponse(HttpRequest request) {
            HttpResponse response = (HttpResponse) request.getResponse();
            Gson gson = new Gson();
            VideoInfoNumsBean bean = gson.fromJson(response.getBody(), new TypeToken<VideoInfoNumsBean>() {
            }.getType());
            // The row may be off screen, in which case the holder is null; the list item is
            // updated either way, so a later bind shows the new counts.
            VideoViewHolder holder = (VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (holder != null) {
                if ("1".equals(bean.getIs_like())) {
                    holder.likeIcon.setImageResource(R.drawable.icon_praise_select);
                } else {
                    holder.likeIcon.setImageResource(R.drawable.btn_dianz);
                }
                holder.likeCount.setText(formatCount(bean.getLike_num(), true, false));
                holder.commentCount.setText(formatCount(bean.getComm_num(), true, false));
                holder.shareCount.setText(formatCount(bean.getForward_num(), true, false));
            }
            DougouSubListInfo subListInfo = videoList.get(position);
            subListInfo.setLike_num(bean.getLike_num());
            subListInfo.setComm_num(bean.getComm_num());
            subListInfo.setForward_num(bean.getForward_num());
            subListInfo.setIs_like(bean.getIs_like());
        }
    }

    // 切换到指定位置的视频并开始加载播放
    private void playVideoAt(final int index) {
        // Reselecting the current page does nothing, so its player is not reset.
        if (index == currentIndex) {
            return;
        }
        // Indexes past the end of the list, e.g. playPosition on an empty list, are ignored.
        if (videoList.size() > index) {
            final DougouSubListInfo bean = videoList.get(index);
            if (index == currentIndex && videoView != null) {
                if (videoView.isPlaying()) {
                    return;
                }
            }
            currentIndex = index;
            // A newly selected page begins at 0 ms.
            savedPosition = 0;
            currentInfo = videoList.get(index);
            prepareCommentFragment(true);
            // The holder is null when the row is not laid out yet; the activity's view fields then
            // keep pointing at the previous page.
            final VideoViewHolder holder = (VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(index);
            if (holder != null && holder.itemView != null) {
                videoView = holder.videoView;
                if (videoView != null) {
                    videoView.requestFocus();
                    playButton = holder.playImage;
                    thumbView = holder.thumbImage;
                    progressView = holder.progressView;
                    loadingBar = holder.loadingBar;
                    rotateAnimator = holder.rotateAnimator;
                    musicView = holder.musicView;
                    // The cover stays opaque until startPlayback's first info event fades it.
                    thumbView.animate().alpha(1f).start();
                    // A new detector per page captures this holder, so taps act on the product
                    // panels of the page being played.
                    gestureDetector = new GestureDetector(DougouPlayerActivity.this, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            // Any touch down collapses the product list back to the shop panel.
                            holder.goodsList.setVisibility(View.GONE);
                            holder.shopPanel.setVisibility(View.VISIBLE);
                            return true;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            return true;
                        }


                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return false;
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            // 视频暂停/播放状态切换
                            if (videoView == null || (renderState < 0 && !hasError) || (buffering && videoView.isPlaying())) {
                                // Taps are ignored before the first frame renders unless an error
                                // occurred, and while buffering with the player still reporting
                                // that it plays.
                                return false;
                            }

                            // A tap on a playing video that is not buffering pauses everything.
                            // When the video has products, the tap also swaps the shop panel for
                            // the product list.
                            if (videoView.isPlaying() && !buffering) {
                                playButton.animate().alpha(0.5f).scaleX(0.4f).scaleY(0.4f).start();
                                videoView.pause();
                                progressView.pauseProgress();
                                rotateAnimator.pause();
                                musicView.stopSpawning();
                                if (currentVideo.getShop_info() == null || !(currentVideo.getShop_info().size() >0)){
                                    return true;
                                }
                                holder.shopPanel.setVisibility(View.GONE);
                                holder.goodsList.setVisibility(View.VISIBLE);
                            } else {
                                // If nothing has started yet, the tap starts playback through
                                // startPlayback.
                                if (!played) {
                                    startPlayback();
                                    return false;
                                }
                                // Type 0 is handled as no connection, the same test startPlayback
                                // makes.
                                if (NetworkState.getNetworkType(DougouPlayerActivity.this) == 0) {
                                    Toast.makeText(DougouPlayerActivity.this, "当前无网络可用,请检查网络!", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                                playButton.animate().alpha(0f).scaleX(1.0f).scaleY(1.0f).start();
                                videoView.start();
                                rotateAnimator.resume();
                                musicView.startSpawning();

                                // After an error the progress bar restarts rather than resumes.
                                if (hasError) {
                                    progressView.startProgress();
                                } else {
                                    progressView.resumeProgress();
                                }
                            }
                            return true;
                        }
                    });
                    // Touches on the video view go to this page's gesture detector.
                    videoView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return gestureDetector.onTouchEvent(motionEvent);
                        }
                    });

                }
            }

            // Looked up again for bindGoodsPanel; it can be null when the row is not laid out.
            final VideoViewHolder holder2 = (VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(index);
            // The cache is keyed by list position, not by video id.
            if (!videoCache.containsKey(index)) {
                VideoInfoRequest request = new VideoInfoRequest(100008, new HttpResponseListener() {
                    @Override
                    public void onHttpStart(HttpRequest httpRequest) {

                    }

                    @Override
                    public void onHttpError(HttpRequest httpRequest) {

                    }

                    @Override
                    public void onHttpResponse(HttpRequest httpRequest) {
                        HttpResponse response = (HttpResponse) httpRequest.getResponse();
                        Gson gson = new Gson();
                        ShortVideoInfo bean = gson.fromJson(response.getBody(), new TypeToken<ShortVideoInfo>() {
                        }.getType());
                        // A response that arrives after the user moved to another page is dropped
                        // without caching, so the page requests again if reselected.
                        if (index != currentIndex) {
                            return;
                        }
                        currentVideo = bean;
                        videoCache.put(index, currentVideo);
                        bindGoodsPanel(holder2);
                    }
                });
                request.addVideoId(bean.getId());
                RequestManager.getInstance().addRequest(request);
            } else {
                currentVideo = videoCache.get(index);
                bindGoodsPanel(holder2);
            }
        }
    }

    // 打开短视频录制
    private void startRecord() {
        MainAppCompatActivity.ISHOME = false;
        // Opens the recorder with fixed settings: front camera, 1 to 60 seconds, 25 frames per
        // second, beauty level 80 and H.264 software encoding.
        AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                .setResolutionMode(3)
                .setRatioMode(2)
                .setRecordMode(2)
                .setFilterList(ActivityUtils.getFilterList(this))
                .setBeautyLevel(80)
                .setBeautyStatus(true)
                .setCameraType(CameraType.FRONT)
                .setFlashType(FlashType.ON)
                .setNeedClip(true)
                .setMaxDuration(60 * 1000)
                .setMinDuration(1000)
                .setVideoQuality(VideoQuality.HD)
                .setGop(5)
                .setVideoCodec(VideoCodecs.H264_SOFT_OPENH264)
                .setFrameRate(25)
                .setCropMode(VideoDisplayMode.FILL)
                .setSortMode(0)
                .build();
        // Without a network the method returns without recording, after the callers have already
        // paused playback.
        if (NetworkUtil.isNetworkAvailable()) {
            AliyunVideoRecorder.startRecord(this, recordParam, UserManager.getInstance().getToken());
        }
    }

    /**
     * Used when no videos exist. It shows the title bar with its right button starting the
     * recorder (after login), and sizes the state bar view to the status bar height.
     */
    private void showEmptyTitle() {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.findViewById(R.id.iv_right_btn).setVisibility(View.GONE);
        ((TextView) titleBar.findViewById(R.id.btn_right)).setText("");
        titleBar.findViewById(R.id.ll_right_btn).setVisibility(View.VISIBLE);
        titleBar.findViewById(R.id.ll_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayback();
                // 没有登录
                if (!AppNavigator.isLoggedIn()) {
                    LoginNavigator.startLogin(mContext, true);
                    return;
                }
                startRecord();
            }
        });
        // The window is immersive, so a view of status-bar height keeps the title bar below the
        // status bar.
        int statusBarHeight = StatusBarHelper.getStatusBarHeight((Context) this);
        View stateBar = findViewById(R.id.state_bar);
        stateBar.setVisibility(View.VISIBLE);
        stateBar.setBackgroundResource(R.color.white);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stateBar.getLayoutParams();
        params.height = statusBarHeight;
        stateBar.setLayoutParams(params);
    }

    /**
     * Asks for the current user's organisations; the 100005 branch of onHttpResponse sets
     * hasCommunity from the result.
     */
    final void requestSocialInfo() {
        UserOrgsRequest request = new UserOrgsRequest(100005, this);
        request.addUserId();
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Fetches page pageIndex of category cid, with keyword (empty when none) and orgAlias; the
     * 100002 branch appends the result.
     */
    final void requestVideoPage() {
        VideosByCidRequest request = new VideosByCidRequest(100002, this);
        request.setCategoryPageKeywordOrg(cid, pageIndex, StringUtils.isEmpty(keyword) ? "" : keyword, orgAlias);
        RequestManager.getInstance().addRequest(request);
    }



    /**
     * Handles ordered "net_status_action" broadcasts: when "net_status" is "net_status_no" it
     * shows a notice and stops the broadcast from reaching lower-priority receivers.
     */
    public class NetStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("net_status_action")){
                String intentStr = intent.getStringExtra("net_status");
                if (intentStr.equalsIgnoreCase("net_status_no")){
                    ToastUtil.show(context, "");
                    abortBroadcast();
                }
            }
        }
    }

    /**
     * Shows the first product's title in the page's product panel and fills the goods list with
     * all products, then starts playback. It reads currentVideo, so it runs only after that field
     * is set.
     */
    private void bindGoodsPanel(VideoViewHolder holder) {
        String videoUrl = currentVideo.getVideo_url();
        // Videos without products hide the panel; playback starts either way.
        if (currentVideo.getShop_info() == null || currentVideo.getShop_info().size() == 0) {
            holder.productPanel.setVisibility(View.GONE);
        } else {
            final DougouSelfGoodsInfo.GoodListBean goodsBean = currentVideo.getShop_info().get(0);
            holder.productTitle.setText(goodsBean.getTitle());
            holder.productPanel.setVisibility(View.VISIBLE);
            holder.shopPanel.setVisibility(View.VISIBLE);
            holder.goodsList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            holder.goodsList.setNestedScrollingEnabled(true);
            holder.goodsList.setAdapter(new GoodsAdapter(currentVideo.getShop_info()));

            // Tapping the panel opens the product list and pauses playback the same way a pause
            // tap does.
            holder.productPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if((currentVideo.getShop_info().size() >0)){
                        holder.shopPanel.setVisibility(View.GONE);
                        holder.goodsList.setVisibility(View.VISIBLE);
                    }
                    playButton.animate().alpha(0.5f).scaleX(0.4f).scaleY(0.4f).start();
                    videoView.pause();
                    progressView.pauseProgress();
                    musicView.stopSpawning();
                    // ObjectAnimator.pause exists from API 19, hence the version check.
                    if (Build.VERSION.SDK_INT >= 19) {
                        rotateAnimator.pause();
                    }
                }
            });
        }
        startPlayback();
    }

    final void startPlayback() {
        // Clears both flags before any early return, so a start cut short by the network check
        // leaves played false and a later tap calls startPlayback again.
        hasError = false;
        played = false;
        // Type 1 plays without notice, type 0 stops with a toast, and any other type plays after a
        // one-time notice.
        if (NetworkState.getNetworkType(this) != 1) {
            if (NetworkState.getNetworkType(this) == 0) {
                playButton.animate().alpha(0.5f).scaleX(0.4f).scaleY(0.4f).start();
                Toast.makeText(this, "当前无网络可用,请检查网络!", Toast.LENGTH_SHORT).show();
                return;
            } else if (!IS_SHOW_4G_ACCESS) {
                IS_SHOW_4G_ACCESS = true;
                ToastUtil.show(DougouPlayerActivity.this,"");
            }

        }

        if (videoView == null) {
            return;
        }

        // Marks the page as not yet rendered, so taps are ignored until the first info event.
        renderState = -1;
        playButton.animate().alpha(0f).scaleX(1.0f).scaleY(1.0f).start();
        // With video info, the proxy URL plays from savedPosition; without it, the URI stored in
        // the view's tag is used.
        if (currentVideo != null) {
            String proxyUrl = proxy.getProxyUrl(currentVideo.getVideo_url());
            videoView.setVideoUri(Uri.parse(proxyUrl));
            videoView.seekTo(savedPosition);
        } else {
            videoView.setVideoUri((Uri) videoView.getTag());
        }
        videoView.start();
        rotateAnimator.start();
        musicView.startSpawning();
        played = true;
        // One second later handleMessage starts the progress bar unless an error occurred; the
        // rendering-start event cancels this and drives progress itself.
        Message msg = Message.obtain();
        msg.what = progressMessage;
        handler.sendMessageDelayed(msg, 1000);

        videoView.setInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Any info event fades the cover out and marks the page rendered.
                thumbView.animate().alpha(0).setDuration(200).start();
                renderState = 1;
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // On the first rendered frame the player is started if it is not playing,
                    // keeping its current position.
                    if (!videoView.isPlaying()) {
                        mp.seekTo(videoView.getCurrentPosition());
                        mp.start();
                    }

                    loadingBar.setVisibility(View.GONE);

                    if (videoView.isPlaying()) {
                        // Replaces the delayed start with a fresh progress run from 0 ms.
                        handler.removeMessages(progressMessage);
                        progressView.stopProgress();
                        progressView.updateProgress(0, videoView);
                        hasError = false;
                        buffering = false;
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // The buffering flag blocks pause taps until the buffering-end event clears
                    // it.
                    buffering = true;
                    progressView.pauseProgress();
                    progressView.startProgress();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    buffering = false;
                    progressView.updateProgress(videoView.getCurrentPosition(), videoView);
                    // Restarts the music icon's turn from 0 degrees once buffering ends.
                    if (rotateAnimator != null) {
                        rotateAnimator.start();
                        musicView.startSpawning();
                    }
                }
                return false;
            }
        });
        videoView.setCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                // Loops the video from the start when it ends while not playing and without an
                // error.
                if (arg0 != null && !arg0.isPlaying() && !hasError) {
                    videoView.seekTo(0);
                    videoView.start();
                    rotateAnimator.resume();
                    musicView.startSpawning();
                    progressView.updateProgress(0, videoView);
                    videoView.getCurrentPosition();
                }
            }
        });
        videoView.setErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                progressView.stopProgress();
                // hasError lets the next tap restart progress and stops completion from looping
                // the video.
                hasError = true;
                playButton.animate().alpha(0.5f).scaleX(0.4f).scaleY(0.4f).start();
                if (NetworkState.getNetworkType(DougouPlayerActivity.this) == 0) {
                    Toast.makeText(DougouPlayerActivity.this, "当前无网络可用,请检查网络!", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the comment sheet when it is showing, otherwise leaves the player.
        if (commentFragment.isVisible()) {
            commentFragment.close();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only after pausePlayback ran and a page has been selected; startPlayback sets
        // the URI again and seeks to savedPosition.
        if (currentIndex >= 0 && resumeNeeded) {
            resumeNeeded = false;
            paused = false;
            if (!videoView.isPlaying()) {
                startPlayback();
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the app through Home or a similar user action pauses the video.
        pausePlayback();
    }

    final void pausePlayback() {
        // Both flags are set even with no video: resumeNeeded for onResume, paused for the next
        // onPageRelease.
        resumeNeeded = true;
        paused = true;
        if (videoView != null) {
            playButton.animate().alpha(0.5f).scaleX(0.4f).scaleY(0.4f).start();
            videoView.pause();
            progressView.pauseProgress();
            rotateAnimator.pause();
            musicView.stopSpawning();
            // Saves the position so that the next startPlayback resumes at the same point.
            savedPosition = videoView.playbackPosition;
        }
        if (progressView != null) {
            progressView.pauseProgress();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the progress message does anything, and every message is reported as handled.
        if (msg != null && progressMessage == msg.what) {
            if (videoView == null) {
                return false;
            }

            if (!hasError && progressView != null) {
                progressView.startProgress();
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result for request code 1 the comment fragment is rebuilt with
        // initializeComment false.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1) {
            prepareCommentFragment(false);
        }
    }

    /**
     * Sets the current page's comment count to the given text exactly as passed, with no
     * formatting.
     */
    public void initCommentData(String num) {
        VideoViewHolder holder = (VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(currentIndex);
        if (holder != null) {
            holder.commentCount.setText(num);
        }
    }

    /**
     * Registers once, with a high priority, so this receiver sees ordered "net_status_action"
     * broadcasts before lower-priority receivers.
     */
    public void registerNetStatusReceiver() {
        if (netReceiver == null) {
            IntentFilter inf = new IntentFilter();
            inf.addAction("net_status_action");
            inf.setPriority(111120);
            netReceiver = new DougouPlayerActivity.NetStatusReceiver();
            registerReceiver(netReceiver, inf);
        }
    }

    @Override
    public void finish() {
        // The activity is marked finishing first; cleanup then pauses, releases the player, drops
        // handler messages and unregisters both receivers, with any exception caught and ignored.
        super.finish();
        try {
            pausePlayback();
            shareStatus = false;
            if (videoView != null) {
                videoView.release();
            }
            if (progressView != null) {
                progressView.clearProgress();
            }
            // Drops the pending progress message so handleMessage does not run after finishing.
            handler.removeCallbacksAndMessages(null);

            if (forwardReceiver != null) {
                unregisterReceiver(forwardReceiver);
            }
            if (netReceiver != null) {
                unregisterReceiver(netReceiver);
                netReceiver = null;
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onShareTargetPicked(int index) {
        // Needs external storage and a network before anything else happens.
        if (!ActivityUtils.isSdCardAvailable()) {
            Toast.makeText(MainApplication.getInstance(),
                    getString(R.string.sdcard_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        RequestManager.getInstance();
        if (!RequestManager.isNetworkAvailable(mContext)) {
            ToastUtil.show(mContext, getString(R.string.nonetworkerror), Toast.LENGTH_SHORT);
            return;
        }
        playButton.animate().alpha(0.5f).scaleX(0.4f).scaleY(0.4f).start();
        videoView.pause();
        progressView.pauseProgress();
        rotateAnimator.pause();
        musicView.stopSpawning();
        // Pauses, builds the share content and keeps the item id in shareId, so the forward
        // broadcast counts the right video.
        final ShareContent content = getNewsShareContent();
        pausePlayback();
        content.setShareType(ShareContent.TYPE_VIDEO);
        shareStatus = true;
        shareId = currentInfo.getId();
        // Each picked target index goes to one share helper. Index 9 opens the chat share screen,
        // 14 opens the report screen, and other indexes only pause.
        switch (index) {
            case 2:
                ShareWeiboHelper.getInstance().share(content, false);
                break;
            case 3:
                ShareWeiboHelper.getInstance().share(content, true);
                break;
            case 11:
                ShareWeixinHelper.getInstance().share(this, content);
                break;
            case 1:
                ShareFriendHelper.init();
                ShareFriendHelper.share(this, content);
                break;
            case 12:
                ShareQzoneHelper.getInstance().share(this, content);
                break;
            case 9:
                if (!AppNavigator.isLoggedIn()) {
                    LoginNavigator.startLogin(mContext, true);
                } else {
                    // Turns the 0-based index into a 1-based page of PAGE_COUNT items: index 9
                    // gives position 10 and page 1; index 10 gives position 11 and page 2.
                    int position = currentIndex + 1;
                    int page = 1;
                    if (position % PAGE_COUNT == 0) {
                        page = position / PAGE_COUNT;
                    } else {
                        page = position / PAGE_COUNT + 1;
                    }
                    ImShareVideoDetail videoDetail = new ImShareVideoDetail(AppConfig.getSiteId(), content.getTitle(),
                            content.getUrl(), content.getContent(),
                            currentInfo.getImg_url(), currentInfo.getImageUrl(), currentInfo.getVideo_id(),
                            currentInfo.getComm_num(), currentInfo.getLike_num(),
                            currentInfo.getForward_num(),currentInfo.getVideo_alias(),
                            currentInfo.getIs_vorgm(), page + "", keyword,
                            currentInfo.getId(),cid,currentInfo.getNickName());
                    IMShareActivity.startSYIMFriendActWithVideoDetail(this, videoDetail);
                }
                break;
            case 14:
                DougouReportActivity.invoke(this, currentInfo.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Id of the item last shared; forwardReceiver sends it, and the 100012 branch compares it with
     * the current item.
     */
    public String shareId;

    public ShareContent getNewsShareContent() {
        shareImageUrl = currentInfo.getImg_url();
        if (!TextUtils.isEmpty(shareImageUrl)) {
            // Takes the thumbnail from the memory cache first, then from the image loader's file
            // cache after starting a load through PhotoUtils.
            shareThumb = com.facebook.drawee.view.ImageMemoryCache.getCachedBitmap(shareImageUrl);
            if (shareThumb == null) {
                PhotoUtils.loadImage(PhotoUtils.UriType.HTTP, shareImageUrl, new ImageView(this), ImageLoadOptions.DEFAULT);
                try {
                    File file = ImageLoader.getInstance().getFileCache().getFile(shareImageUrl);
                    shareThumb = BitmapUtils.decodeFile(file != null ? file.getAbsolutePath() : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String BASE_SHARE_URL = UrlConfig.getCloudingHost() + "Interface/vdetail?id=";
        String title = "";
        String content;
        // The link is built from the cloud host, the item id and the platform app name.
        String url = BASE_SHARE_URL + currentInfo.getId() + "&pfAppName=" + PlatformInfo.getAppName(MainApplication.getInstance());
        String nickName = "";
        // The sender's nickname is used only when the user type is not "0".
        if(!"0".equals(UserManager.getInstance().getUserType())){
            nickName = UserManager.getInstance().getNickName();
        }
        title = nickName + "分享给你一条短视频，快来看看吧！";
        String currentContent = "";
        try {
            // Titles may be URL-encoded. Decoding turns escapes and plus signs into text, and a
            // malformed escape keeps the raw title.
            currentContent = URLDecoder.decode(currentInfo.getTitle(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            currentContent = currentInfo.getTitle(); // a plain % is not an escape
        }
        // With a title, the video's title becomes the share title and the invitation line becomes
        // the body; without one, the invitation line is the body and the title.
        if (!TextUtils.isEmpty(currentContent)) {
            content = title;
            title = currentContent;
        } else {
            content = title;
        }
        ShareContent shareContent = new ShareContent(title, url, shareThumb, content, shareImageUrl);
        shareContent.setShareUrl(url);
        return shareContent;
    }

    /**
     * On the forward broadcast, reports a forward of shareId. The current index travels as an
     * extra, so the response updates the page only if that page is still current.
     */
    BroadcastReceiver forwardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            shareStatus = false;
            VideoForwardCountRequest request = new VideoForwardCountRequest(100012, DougouPlayerActivity.this);
            request.addVideoId(shareId);
            request.putExtra("", currentIndex);
            RequestManager.getInstance().addRequest(request);

        }
    };

    /**
     * Shared by every request built with this activity as listener (pages, organisations, forward
     * counts); whichever fails, the empty view shows only when no videos are loaded.
     */
    @Override
    public void onHttpError(HttpRequest httpRequest) {
        super.onHttpError(httpRequest);
        LoadingDialog.dismiss();
        Log.e("ddd", "player info error");
        if (videoList.size() == 0) {
            showEmptyTitle();
            noDataView.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpResponse(HttpRequest httpRequest) {
        super.onHttpResponse(httpRequest);
        LoadingDialog.dismiss();
        // Routes by request id: 100002 carries a page of videos, 100005 the user's organisations,
        // and 100012 a recorded forward.
        switch (httpRequest.getRequestId()) {
            case 100002:
                HttpResponse response = (HttpResponse) httpRequest.getResponse();
                Gson gson = new Gson();
                List<DougouSubListInfo> bean = gson.fromJson(response.getJsonArray(), new TypeToken<List<DougouSubListInfo>>() {
                }.getType());

                // A short page ends paging; a full page advances to the next one. For example, 10
                // items with pageIndex 1 set it to 2 and keep hasMore true.
                if (bean.size() < PAGE_COUNT) {
                    hasMore = false;
                } else {
                    pageIndex++;
                    hasMore = true;
                }

                // Items matching deleteId are dropped before being appended.
                videoList.addAll(filterDeleteVideo(bean));

                if (currentIndex < videoList.size() - 1) {
                    // Rebinds the rows after the current page. For example, currentIndex 3 with 20
                    // videos rebinds rows 4 to 19; before any page plays (currentIndex -1), every
                    // row is rebound.
                    adapter.notifyItemRangeChanged(currentIndex + 1, videoList.size() - currentIndex - 1);
                }
                // In the no-extras start mode, the first video plays after the 100 ms layout
                // delay.
                if (pendingInitialLoad) {
                    pendingInitialLoad = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playVideoAt(0);
                        }
                    }, 100);
                }

                ArrayList<DougouSubListInfo> videoInfos = videoList;
                if (videoInfos.size() == 0) {
                    showEmptyTitle();
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    titleBar.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                }
                // The organisation list is requested again after every page.
                requestSocialInfo();
                break;
            case 100005:
                response = (HttpResponse) httpRequest.getResponse();
                gson = new Gson();
                ArrayList<SocialInfo> socialInfos = gson.fromJson(response.getJsonArray(), new TypeToken<List<SocialInfo>>() {
                }.getType());
                // hasCommunity needs a non-empty organisation list and at least one video.
                if (socialInfos == null || socialInfos.size() <= 0 || videoList.size() <= 0) {
                    hasCommunity = false;
                } else {
                    hasCommunity = true;
                }
                if (currentIndex >= 0) {
                    final VideoViewHolder holder = (VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(currentIndex);
                    if (holder != null) {
                        if (hasCommunity) {
                            holder.selectUseButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectUseButton.setVisibility(View.GONE);
                        }
                    }
                }

                break;
            case 100012:
                // Counts the forward only while the current page is still the shared item; adding
                // one turns e.g. "7" into "8".
                if (currentInfo.getId().equals(shareId)) {
                    currentInfo.setForward_num(formatCount(currentInfo.getForward_num(), false, false));
                    if (currentIndex >= 0) {
                        // The index that forwardReceiver put into the request.
                        int index = (int) httpRequest.getExtra("");
                        if (currentIndex == index) {
                            final VideoViewHolder holder = (VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(currentIndex);
                            if (holder != null) {
                                holder.shareCount.setText(formatCount(currentInfo.getForward_num(), true, false));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 过滤已被删除视频
    private List<DougouSubListInfo> filterDeleteVideo(List<DougouSubListInfo> videoInfos) {
        // Removes the first item whose id equals deleteId and stops at once, since the iterator
        // cannot continue after the list itself was changed.
        if (!TextUtils.isEmpty(deleteId)) {
            Iterator<DougouSubListInfo> iterator = videoInfos.iterator();
            while (iterator.hasNext()) {
                DougouSubListInfo videoInfo = iterator.next();
                if (deleteId.equals(videoInfo.getId())) {
                    videoInfos.remove(videoInfo);
                    break;
                }
            }
        }
        return videoInfos;
    }

    /**
     * Parses count as a float. decline true only formats it; otherwise it formats the count minus
     * one (isMinus) or plus one. Input that does not parse is logged and returned as given.
     */
    static String formatCount(String count, boolean decline, boolean isMinus) {
        try {
            float value = Float.parseFloat(count);
            if (decline) {
                count = formatNumber(value);
            } else {
                if (isMinus) {
                    count = formatNumber(value - 1);
                } else {
                    count = formatNumber(value + 1);
                }
            }
        } catch (Exception e) {
            Log.e("DougouPlayerActivity", "NumException:-" + count);
        }
        return count;
    }

    /**
     * Below 10000 the value is truncated to an integer, e.g. 999.7 gives "999". From 10000 up it
     * is divided by 10000 and cut to one decimal: 12345 gives "1.2", and 20000 gives "2.0", whose
     * ".0" is removed to leave "2".
     */
    private static String formatNumber(float value) {
        String num = "";
        if (value >= 10000) {

            BigDecimal bDecimal = new BigDecimal(value / 10000);
            bDecimal = bDecimal.setScale(1, BigDecimal.ROUND_DOWN);
            String numS = bDecimal.toPlainString();
            if (numS.endsWith(".0")) {
                numS = numS.replace(".0", "");
            }
            num = numS + "";
        } else {
            num = (int) value + "";
        }
        return num;
    }

    /**
     * Replaces commentFragment with a new one for currentInfo, passing its video id, title, item
     * id and comment count; callers must set currentInfo first.
     */
    private void prepareCommentFragment(boolean initializeComment) {
        commentFragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("videoUrl", currentInfo.getVideo_id());
        args.putString("videoTitle", currentInfo.getTitle());
        args.putString("videoId", currentInfo.getId());
        args.putString("getComm_num", currentInfo.getComm_num());
        commentFragment.setArguments(args);
        commentFragment.setCut(initializeComment);
    }

    /**
     * Creates the indeterminate, non-cancelable dialog on first use and shows the same one
     * afterwards.
     */
    public void showProcessDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }
}
