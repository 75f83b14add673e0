/*
 * Publishes a recorded short video. It takes the file path and size from the launching intent,
 * grabs the frame at time zero as a default cover, and lets the user add a title, a video
 * category, an optional community and a product list. Publishing is a chain of asynchronous steps.
 * ImageUploadTask sends the cover JPEG to object storage, and that URL goes into request 100006.
 * Its reply supplies the upload address, auth and video id for the VOD client, whose success
 * callback posts handler message 2, which sends request 100007 with all collected fields. Child
 * screens report back through onActivityResult by request code, and a product thumbnail can be
 * replaced through a camera or gallery pick followed by a square crop.
 */
package com.priritor.special.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.aliyun.snap.crop.CoverEditActivity;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.priritor.special.fragment.DougouSubTitleDialog;
import com.priritor.special.models.DougouSelfGoodsInfo;
import com.priritor.special.models.SocialInfo;
import com.priritor.special.views.LoadingDialog;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.circle.ui.CircleNavigator;
import com.veldania.priritor.live.utils.FileUriUtil;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.service.ZSAsyncTask;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.uikit.ActionSheetDialog;
import com.veldania.priritor.utils.BitmapUtils;
import com.veldania.priritor.utils.LogUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.UserManager;

import app.request.AliyunProfileRequest;
import app.request.ShortVideoPostRequest;
import app.request.UserOrgsRequest;
import appinfo.AppInfo;

import ge.OssClient;
import ge.OssHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.RequestManager;

/**
 * Fields below carry state between the publish steps. Reply 100006 fills uploadAuth, uploadAddress
 * and videoId, which the upload callbacks read. ImageUploadTask fills coverUrl. coverUploaded
 * turns true once the video upload succeeds, so a later publish tap goes straight to the final
 * post.
 */
public class DougouPublishActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private int videoWidth;
    private int videoHeight;
    private String videoPath;
    String thumbnailPath;
    private AliyunIThumbnailFetcher thumbnailFetcher;
    private String fileSize;
    private String fileName;
    private TextView titleBar;
    EditText titleEdit;
    TextView textCountView;
    private LinearLayout coverContainer;
    private ImageView coverImage;
    private RelativeLayout selectedProductLayout;
    private RelativeLayout selectedSocialLayout;
    private Button publishButton;
    private RecyclerView productRecycler;
    ProductAdapter productAdapter;
    private String defaultTitle;
    /**
     * Starts at 32 and is shown that way in the first counter text. The title watcher then assigns
     * the current text length to it, while the limit it checks and displays is the literal 32.
     */
    int titleMaxLength = 32;
    /**
     * Products returned by the selection screen under request 20. ProductAdapter shows them
     * directly, and message 2 serializes the whole list to JSON for the final post.
     */
    ArrayList<DougouSelfGoodsInfo.GoodListBean> selectedGoods = new ArrayList<>();
    /**
     * Holds at most one community, because result 30 clears the list before adding. Index 0
     * supplies the alias for the post and the id sent back to the selection screen.
     */
    ArrayList<SocialInfo> selectedSocials = new ArrayList<>();
    private TextView socialTypeText;
    TextView videoTypeText;
    private View videoTypeLayout;
    private DougouSubTitleDialog videoTypeDialog;
    Handler handler;
    VODUploadClient vodUploadClient;
    String uploadAuth = "";
    String uploadAddress = "";
    String videoId = "";
    /**
     * Set only in onUploadSucceed. Once true, a publish tap sends message 2 directly and reuses
     * coverUrl and videoId from the earlier run, for example after request 100007 has failed and
     * the user taps again.
     */
    boolean coverUploaded;
    String  coverUrl;
    /**
     * Stays null until the category dialog reports a choice. Publishing refuses to start while it
     * is empty.
     */
    String videoTypeId;

    /**
     * Finishes at once when the intent carries no video path. Otherwise it binds the views and
     * listeners, configures the upload client and callbacks, starts the cover frame fetch, and
     * queues request 100005 to learn whether the community row should be shown.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_dougou_publish);
        setWindowImmersiveState();
        videoPath = getIntent().getStringExtra("mediaInfo_file_path");
        // Missing size extras fall back to 500 by 600. The same sizes go to the frame fetcher and
        // to the cover editor.
        videoWidth = getIntent().getIntExtra("video_width", 500);
        videoHeight = getIntent().getIntExtra("video_height", 600);
        if (TextUtils.isEmpty(videoPath)) {
            finish();
        } else {
            File file = new File(videoPath);
            // When the path does not exist, fileSize and fileName stay null. They are read only
            // when ImageUploadTask builds request 100006.
            if (file.exists()) {
                fileSize = file.length() + "";
                fileName = file.getName();
            }
            defaultTitle = "发布小视频";
            // A fixed file in app-specific external storage. The fetched frame is written here,
            // and a successful cover edit (request code 0) can point this field at another file.
            thumbnailPath = getExternalFilesDir(null) + File.separator + "thumbnail.jpeg";
            //状态栏
            int statusBarHeight = StatusBarHelper.getStatusBarHeight((Context) this);
            View view = findViewById(R.id.state_bar);
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.color.white);
            ViewGroup.LayoutParams layoutParams;
            // The cast on the next line assumes the status bar view sits in a LinearLayout. Its
            // height is set to the system status bar height so the content starts below it.
            layoutParams = view.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).height = statusBarHeight;
            view.setLayoutParams(layoutParams);
            titleBar = (TextView) findViewById(R.id.activity_bar_title);
            titleBar.setText("发布");
            titleEdit = (EditText) findViewById(R.id.et_title);
            textCountView = (TextView) findViewById(R.id.tv_input_size);
            coverContainer = (LinearLayout) findViewById(R.id.ll_cover_content);
            coverImage = (ImageView) findViewById(R.id.iv_cover);
            selectedProductLayout = (RelativeLayout) findViewById(R.id.rl_selected_product);
            selectedSocialLayout = (RelativeLayout) findViewById(R.id.rl_selected_social);
            // Hidden until reply 100005 returns a non-empty community list. While it is hidden,
            // publishing does not require a community.
            selectedSocialLayout.setVisibility(View.GONE);
            publishButton = (Button) findViewById(R.id.btn_publish);
            videoTypeText= (TextView) findViewById(R.id.tv_video_type);
            socialTypeText = (TextView) findViewById(R.id.tv_social_type);
            videoTypeLayout = findViewById(R.id.rl_selected_v_type);
            productRecycler = (RecyclerView) findViewById(R.id.rcv_select_product);
            productRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            productAdapter = new ProductAdapter();
            productRecycler.setAdapter(productAdapter);
            productRecycler.setNestedScrollingEnabled(false);
            videoTypeLayout.setOnClickListener(this);
            publishButton.setOnClickListener(this);
            selectedSocialLayout.setOnClickListener(this);
            coverContainer.setOnClickListener(this);
            selectedProductLayout.setOnClickListener(this);
            // The counter starts at 0 of the limit, using the editor_count format with a current
            // and a maximum value.
            textCountView.setText(getString(R.string.editor_count, 0, titleMaxLength));
            titleEdit.addTextChangedListener(new TextWatcher() {
                private CharSequence previousText;
                private int selectionStart;
                private int selectionEnd;

                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    this.previousText = s;
                }

                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Shows the current length against 32. When previousText is longer than 32
                // characters, it deletes from one before the cursor to the selection end, puts the
                // trimmed text back, and restores the cursor to the start read before the delete.
                public final void afterTextChanged(Editable editable) {
                    titleMaxLength = editable.length();
                    textCountView.setText(getString(R.string.editor_count, titleMaxLength, 32));
                    selectionStart = titleEdit.getSelectionStart();
                    selectionEnd = titleEdit.getSelectionEnd();
                    if (previousText.length() > 32) {
                        editable.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        titleEdit.setText(editable);
                        titleEdit.setSelection(tempSelection);
                    }
                }
            });
            videoTypeDialog = new DougouSubTitleDialog();
            // A selection only records the category id and shows its title. The id is sent later
            // with the final post and is required by the publish check.
            videoTypeDialog.setListener(new DougouSubTitleDialog.SubTitleClickListener() {
                @Override
                public void onItemSelected(String id, String title) {
                    videoTypeId = id;
                    videoTypeText.setText(title);
                }
            });

            vodUploadClient = new VODUploadClientImpl(getApplicationContext());

            // Bound to the thread that runs onCreate. what 1 closes the loading dialog, what 2
            // sends the final post request 100007, and what 3 logs a progress string; any other
            // value only logs.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.i("life", "刷新上传进度或者上传状态");
                    if (msg.what == 1) {
                        LoadingDialog.dismiss();
                    } else if (msg.what == 2) {
                        // Without a selected community the alias is sent as an empty string.
                        String social_id = "";
                        if (selectedSocials.size() > 0) {
                            social_id = selectedSocials.get(0).getOrg_alias();
                        }
                        // The post carries coverUrl from ImageUploadTask, videoId from reply
                        // 100006, the typed title, the current user's id, token and name, the
                        // category id, the alias and the product list as JSON.
                        String selectedGoodsStr = new Gson().toJson(selectedGoods);
                        ShortVideoPostRequest postRequest = new ShortVideoPostRequest(100007, DougouPublishActivity.this);
                        postRequest.addVideoPostParams(coverUrl, videoId, title, UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), UserManager.getInstance().getUserName(), videoTypeId, social_id, selectedGoodsStr);
                        RequestManager.getInstance().addRequest(postRequest);

                    } else if (msg.what == 3) {
                        String prog = (String) msg.obj;
                        Log.i("life", prog + "=========prog");
                        Log.i("life", Integer.valueOf(prog) + "=========Integer.valueOf(prog)");
                    }
                }
            };
            // Callbacks for the video upload started in reply 100006.
            VODUploadCallback vodUploadCallback = new VODUploadCallback() {
                @Override
                public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                    // Marks cover and video as uploaded, so a retried publish skips both uploads.
                    // Message 2 then sends the post.
                    coverUploaded = true;
                    handler.sendEmptyMessage(2);
                    Log.i("life", "onUploadSucceed" + uploadFileInfo.getStatus().toString());
                }

                @Override
                public void onUploadFailed(UploadFileInfo uploadFileInfo, String s, String s1) {
                    // what 0 matches no handler branch. The dialog is closed by the
                    // dismissProcessDialog call that follows, and a toast reports the failure.
                    handler.sendEmptyMessage(0);
                    Log.i("life", "onUploadFailed" + uploadFileInfo.getStatus().toString());
                    dismissProcessDialog();
                    Toast.makeText(DougouPublishActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUploadProgress(UploadFileInfo uploadFileInfo, long l, long l1) {
                    // Progress is bytes sent times 100 over the total with integer division. For
                    // example, 512 of 2048 gives 25, and 1000 of 3000 gives 33.
                    handler.obtainMessage(3, l * 100 / l1);
                    Log.i("life", "onUploadProgress" + uploadFileInfo.getStatus().toString());
                    Log.i("life", "onUploadProgress" + l * 100 / l1);
                }

                @Override
                public void onUploadTokenExpired() {
                    Log.i("life", "onExpired ------------- ");
                }

                @Override
                public void onUploadRetry(String s, String s1) {
                    Log.i("life", "onUploadRetry ------------- ");
                }

                @Override
                public void onUploadRetryResume() {
                }

                @Override
                public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                    // Hands the client the auth and address stored by reply 100006. Those fields
                    // are already set here, because start() is called only after they are
                    // assigned.
                    vodUploadClient.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress);
                }
            };
            // The callback must be registered here, before reply 100006 adds a file and starts the
            // upload.
            vodUploadClient.init(vodUploadCallback);
            thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
            // The source spans from 0 to Integer.MAX_VALUE, so the single request at time 0 below
            // falls inside it.
            thumbnailFetcher.addVideoSource(videoPath, 0, Integer.MAX_VALUE, 0);
            thumbnailFetcher.setParameters(videoWidth, videoHeight, AliyunIThumbnailFetcher.CropMode.Mediate,
                    VideoDisplayMode.SCALE, 8);
            // Only the frame at time 0 is requested. On error nothing is saved, so the cover keeps
            // its placeholder and a later publish upload finds no readable file, collects no URL
            // and reports failure.
            thumbnailFetcher.requestThumbnailImage(new long[]{0}, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
                @Override
                public void onThumbnailReady(Bitmap bm, long time) {
                    // The frame is written to thumbnailPath before loading, because loadCover
                    // reads the file rather than the bitmap.
                    saveBitmap(bm);
                    loadCover(thumbnailPath);
                }

                @Override
                public void onError(int errorCode) {
                }
            });

            // Reply 100005 decides whether the community row is visible.
            UserOrgsRequest orgsRequest = new UserOrgsRequest(100005, this);
            orgsRequest.addUserId();
            RequestManager.getInstance().addRequest(orgsRequest);
            initTitleBar(R.id.rl_login_titlebar);
            initTitleText(R.id.activity_bar_title);
        }
    }

    /**
     * Releases the frame fetcher and clears the reference, so the release runs once.
     */
    @Override
    protected void onDestroy() {
        if (thumbnailFetcher != null) {
            thumbnailFetcher.release();
            thumbnailFetcher = null;
        }
        super.onDestroy();
    }

    /**
     * Bypasses Glide's disk and memory caches because the default cover is rewritten to the same
     * thumbnail path, and a cached copy could show an earlier frame. An empty path loads nothing.
     */
    private void loadCover(String path) {
        if (!TextUtils.isEmpty(path)) {
            Glide.with(context).asBitmap().load(new File(path))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().placeholder(R.drawable.default_gray)).into(coverImage);
        }
    }

    /**
     * Handles clicks from the publish button, the cover area, the product row, the category row
     * and the community row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                // Stored in a field because message 2 reads it when the final post is built.
                title = titleEdit.getText().toString();
                // Checks run in order: title, then category, then a community only when the
                // community row is on screen. The first missing value shows its toast and stops
                // the publish.
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(context, "请填写短视频标题", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(videoTypeId)) {
                    Toast.makeText(context, "请选择短视频分类", Toast.LENGTH_SHORT).show();
                } else if (selectedSocialLayout.isShown() && selectedSocials.size() == 0) {
                    Toast.makeText(context, "请选择发布的社群", Toast.LENGTH_SHORT).show();
                } else {
                    showProcessDialog();
                    // The first tap uploads the cover file and starts the chain. After a
                    // successful video upload, the tap only resends the final post.
                    if (!coverUploaded) {
                        List<String> waitImage = new ArrayList<>();
                        waitImage.add(thumbnailPath);
                        // The task takes a single parameter, the list of local paths, which here
                        // holds just the cover file.
                        new ImageUploadTask().execute(new List[]{waitImage});
                    } else {
                        handler.sendEmptyMessage(2);
                    }

                }
                break;
            case R.id.ll_cover_content:
                // The edited cover comes back under request code 0 with the new file path in the
                // thumbnail extra.
                Intent coverIntent = new Intent(this, CoverEditActivity.class);
                coverIntent.putExtra("vidseo_path", videoPath);
                coverIntent.putExtra("video_width", videoWidth);
                coverIntent.putExtra("video_height", videoHeight);
                startActivityForResult(coverIntent, 0);
                break;
            case R.id.rl_selected_product:
                Intent productIntent = new Intent(this, DougouSelectProductActivity.class);
                // The chosen products come back under request 20 as a serializable list.
                startActivityForResult(productIntent, 20);
                break;
            case R.id.rl_selected_v_type:
                videoTypeDialog.show(getFragmentManager(),"bottom");
                break;
            case R.id.rl_selected_social:
                Intent socialIntent = new Intent(this, DougouScialSelectActivity.class);
                // When a community is already chosen, its id goes to the selection screen. The
                // result returns under request 30.
                if (selectedSocials.size() > 0) {
                    socialIntent.putExtra("select_social_id", selectedSocials.get(0).getOrg_id());
                }
                startActivityForResult(socialIntent, 30);
                break;
            default:
                break;
        }
    }

    /**
     * Read from the title box on each publish tap.
     */
    String title;
    /**
     * photoPath and cropUri are set by ShowPickDialog. The camera writes to photoPath and the crop
     * activity writes to cropUri.
     */
    private String photoPath;
    private Uri cropUri;

    /**
     * Dispatches child results by request code. All branches run inside one try block whose
     * exceptions are only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The camera result is checked before the null-data test because the photo is read
            // from photoPath, not from the returned intent. Below API 24 a file URI is used; from
            // 24 on, FileUriUtil supplies the URI. Either way, the photo goes to the crop step.
            if (requestCode == 22 && resultCode == RESULT_OK) {
                int degree = BitmapUtils.getRotationDegree(photoPath);
                Matrix matrix = new Matrix();
                if (degree != 0)
                    matrix.preRotate(degree);
                LogUtil.log("Morgan", "imageFileUri != null--picPath=" + photoPath);
                if (Build.VERSION.SDK_INT < 24) {
                    File temp = new File(photoPath);
                    startPhotoZoom(Uri.fromFile(temp));
                } else {
                    Uri uri = FileUriUtil.getFileUri(this, photoPath);
                    startPhotoZoom(uri);
                }
            }
            // Every remaining branch needs result data. A cancelled child that returns no intent
            // leaves the state unchanged.
            if (data != null) {
                if (requestCode == 10) {
                    String coverUri = data.getStringExtra("cover_uri");
                    loadCover(coverUri);
                } else if (requestCode == 20) {
                    // Replaces the whole product list with the returned selection, then redraws
                    // every row.
                    ArrayList<DougouSelfGoodsInfo.GoodListBean> goodListBeans = (ArrayList<DougouSelfGoodsInfo.GoodListBean>) data.getSerializableExtra("select_goods");
                    selectedGoods.clear();
                    selectedGoods.addAll(goodListBeans);
                    productAdapter.notifyDataSetChanged();
                } else if (requestCode == 30) {
                    // The single returned community replaces any earlier one, and its organization
                    // name is shown in the row.
                    SocialInfo socialInfo = (SocialInfo) data.getSerializableExtra("select_social_item");
                    selectedSocials.clear();
                    selectedSocials.add(0, socialInfo);
                    socialTypeText.setText(socialInfo.getOrganization());
                } else if (requestCode == 0 && resultCode == RESULT_OK) {
                    // Only a successful cover edit replaces thumbnailPath. ImageUploadTask then
                    // uploads the new file, unless coverUploaded is already true.
                    thumbnailPath = data.getStringExtra("thumbnail");
                    loadCover(thumbnailPath);
                } else if (requestCode == 21) {
                    if (data != null) {
                        // A gallery pick (request 21) passes its content URI straight to the crop
                        // step.
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    }
                } else if (requestCode == 23) {
                    if (data != null) {
                        // Crop result (request 23). The image is read from cropUri and saved to a
                        // timestamped file in the cache directory.
                        File file = new File(getCacheDir(), "yuntong_" + System.currentTimeMillis());
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri));
                        } catch (Exception e) {
                        }
                        if (bitmap == null) {
                            ToastUtil.show(this, R.string.upload_photo_fail, Toast.LENGTH_SHORT);
                            return;
                        }
                        // Each side under 100 pixels is raised to 100 while a larger side keeps
                        // its size. For example, an 80 by 150 crop becomes 100 by 150, and a 300
                        // by 300 crop is left as is.
                        int calc_width = 100;
                        int calc_height = 100;
                        int realWidth = bitmap.getWidth();
                        int realHeight = bitmap.getHeight();
                        if (realWidth >= calc_width) {
                            calc_width = realWidth;
                        }
                        if (realHeight >= calc_height) {
                            calc_height = realHeight;
                        }
                        if (realWidth < 100 || realHeight < 100) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, calc_width, calc_height,
                                    false);
                        }
                        // Writes JPEG at quality 80. A write error is only printed, and the
                        // existence check below then decides the outcome.
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        boolean fileExist = file.exists();
                        LogUtil.log("Riley", "setPicToView URL: " + file.getAbsolutePath());
                        if (!fileExist) {
                            ToastUtil.show(this, R.string.upload_photo_fail, Toast.LENGTH_SHORT);
                        } else {
                            // The upload needs a logged-in user and an available network. Each
                            // missing condition shows its own toast instead of uploading.
                            User user = UserManager.getInstance().getUser();
                            if (user == null) {
                                ToastUtil.show(this, R.string.token_error, Toast.LENGTH_SHORT);
                            } else {
                                if (RequestManager.getInstance().isNetworkAvailable((Context) this)) {
                                    OssHelper.uploadImage(this, user.userId(), file);
                                } else {
                                    ToastUtil.show(this, R.string.neterror, Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failed request closes the loading dialog. Fields from earlier steps are kept, so the
     * next tap continues according to coverUploaded.
     */
    @Override
    public void onHttpError(HttpRequest request) {
        super.onHttpError(request);
        dismissProcessDialog();
    }

    /**
     * Handles request 100005 (community list), 100006 (upload credentials, then the video upload)
     * and 100007 (publish finished).
     */
    @Override
    public void onHttpResponse(HttpRequest request) {
        super.onHttpResponse(request);
        switch (request.getRequestId()) {
            case (100005):
                HttpResponse response = (HttpResponse) request.getResponse();
                // Only the size of the parsed list is used. A null or empty list hides the
                // community row.
                ArrayList<SocialInfo> beans = new Gson().fromJson(response.getJsonArray(), new TypeToken<List<SocialInfo>>() {
                }.getType());
                if (beans != null && beans.size() > 0) {
                    selectedSocialLayout.setVisibility(View.VISIBLE);
                } else {
                    selectedSocialLayout.setVisibility(View.GONE);
                }
                break;
            case 100006:
                HttpResponse res = (HttpResponse) request.getResponse();
                // These three values must be set before start() below, because onUploadStarted
                // passes uploadAuth and uploadAddress to the client and message 2 sends videoId.
                uploadAddress = res.getBody().get("UploadAddress").getAsString();
                uploadAuth = res.getBody().get("UploadAuth").getAsString();
                videoId = res.getBody().get("VideoId").getAsString();
                VodInfo info = new VodInfo();
                // Title and description both use the encoded default title with each plus sign
                // replaced by %2B. For example, an encoded a+b becomes a%2Bb.
                if (StringUtils.isNotEmpty(defaultTitle)) {
                    String encodedTitle = StringUtils.encode(defaultTitle);
                    info.setTitle(encodedTitle.replace("+", "%2B"));
                    info.setDesc(encodedTitle.replace("+", "%2B"));
                }
                // Fixed metadata: category 1, processing on, priority 7, one constant tag and no
                // watermark. The cover is the URL uploaded by ImageUploadTask.
                info.setCateId(1);
                info.setIsProcess(true);
                info.setCoverUrl(coverUrl);
                List<String> list = new ArrayList<>();
                list.add("标签lou");
                info.setTags(list);
                info.setIsShowWaterMark(false);
                info.setPriority(7);
                // Queues the local video file and starts the upload. Progress and the result
                // arrive through the callbacks registered in onCreate.
                vodUploadClient.addFile(videoPath, info);
                vodUploadClient.start();
                break;
            case (100007):
                dismissProcessDialog();
                // When ISHOME is set, the home activity is started with CLEAR_TOP, removing
                // activities above it in the task. Otherwise a broadcast with this action is sent.
                // In both cases this screen shows a toast and finishes.
                if (MainAppCompatActivity.ISHOME) {
                    Intent intent = new Intent(this, AppInfo.getHomeActivityClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent mIntent = new Intent("com.dougou.acitivity.cloase");
                    sendBroadcast(mIntent);
                }
                ToastUtil.show(this, "短视频发布成功");
                finish();
                break;
        }
    }
    
    /**
     * Hides the keyboard for the focused view, then closes the loading dialog through handler
     * message 1 instead of directly. This way the dismiss runs on the handler's thread whichever
     * thread calls this.
     */
    public void dismissProcessDialog() {
        // 去掉虚拟键盘显示
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final View v = getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        handler.sendEmptyMessage(1);
    }

    public void showProcessDialog() {
        LoadingDialog.show(this);
    }

    /**
     * Writes the fetched frame to thumbnailPath as JPEG at quality 90.
     */
    public void saveBitmap(Bitmap bm) {
        Log.e("priritor3.5", "保存图片");
        File f = new File(thumbnailPath);
        // Any earlier file at the path is deleted first, so a new frame replaces it.
        if (f.exists()) {
            f.delete();
        }
        // Write errors are only printed, which can leave the file missing or partial.
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            Log.i("priritor3.5", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static index of the product whose thumbnail is being replaced, and -1 means none. A row tap
     * sets it, and uploadSuccess resets it after applying a URL. Being static, it is shared by
     * every instance of this activity.
     */
    public static int currentPosition = -1;

    /**
     * Offers the camera (item 0) or the gallery (item 1). Fixed paths in external storage are set
     * first, so the camera and crop steps write to known files.
     */
    public void ShowPickDialog() {
        // The camera writes here, and the request 22 handler reads the same path.
        photoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        cropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "cropImage.jpeg"));
        final String title = getString(R.string.pick_dialog_title);
        ActionSheetDialog.ListDialogListener listDialogListener = new ActionSheetDialog.ListDialogListener() {

            @Override
            public void onClick(int which) {
                switch (which) {
                    case 0:
                        // The camera needs CAMERA and WRITE_EXTERNAL_STORAGE (request 51). It
                        // opens only when checkPermissions returns true.
                        if (checkPermissions(new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 51)) {
                            try {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Both branches return under request 22. Only the URI form handed
                                // to the camera differs by API level.
                                if (Build.VERSION.SDK_INT < 24) {
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                                    startActivityForResult(cameraIntent, 22);
                                } else {
                                    Uri uri = FileUriUtil.getFileUri(DougouPublishActivity.this, photoPath);
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(cameraIntent, 22);
                                }
                            } catch (Exception e) {
                                // Any failure to start the camera shows a toast instead of
                                // propagating.
                                ToastUtil.show(DougouPublishActivity.this, getString(R.string.cant_insert_album), Toast.LENGTH_SHORT);
                            }

                        }
                        break;
                    case 1:
                        // Gallery access needs read permission under request 52. The picked image
                        // returns under request 21.
                        if (checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 52)) {
                            Intent pickIntent = new Intent(Intent.ACTION_PICK);
                            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(pickIntent, 21);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Item labels come from the picks_item array. Their order must match cases 0 and 1 in the
        // listener.
        ActionSheetDialog.show(this, title, getResources().getStringArray(R.array.picks_item), null, listDialogListener);
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 300 by 300, written as JPEG to cropUri. The
     * result returns as request 23, which reads cropUri rather than the returned data.
     */
    public void startPhotoZoom(Uri uri) {
        try {
            LogUtil.log("Riley", "startPhotoZoom URL: " + uri);
            // If starting the crop action throws, the catch block shows a toast instead.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            // 设置裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 23);
        } catch (Exception e) {
            ToastUtil.show(this, "图片裁剪异常", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Applies an uploaded image URL to the product at currentPosition, refreshes the list and
     * resets the index. With no pending position a non-empty URL is ignored. An empty URL shows
     * the failure toast and keeps the position.
     */
    public void uploadSuccess(String url) {
        LogUtil.log("Riley", "onFinish URL: " + url);
        if (!TextUtils.isEmpty(url)) {
            if (currentPosition != -1) {
                selectedGoods.get(currentPosition).setThumb(url);
                productAdapter.notifyDataSetChanged();
                currentPosition = -1;
            }
        } else {
            ToastUtil.show(this, R.string.upload_photo_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Binds rows straight from selectedGoods. Each change calls notifyDataSetChanged, so every row
     * is rebound.
     */
    final class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            // The thumbnail is loaded from the product's own URL, centre-cropped with a gray
            // placeholder.
            DougouSelfGoodsInfo.GoodListBean bean = selectedGoods.get(position);
            Glide.with((Activity) context).asBitmap().load(bean.getThumb())
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_gray)).into(viewHolder.thumbImage);
            viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. The full refresh rebinds all rows,
                    // so later taps capture the shifted positions.
                    selectedGoods.remove(position);
                    productAdapter.notifyDataSetChanged();
                }
            });
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which product gets the new image before opening the picker, and
                    // uploadSuccess later applies the URL to that index.
                    currentPosition = position;
                    ShowPickDialog();
                }
            });
            viewHolder.titleText.setText(bean.getTitle());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dougou_show_select_pro, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return selectedGoods.size();
        }

        /**
         * Holds the views of one product row: name, photo, delete label and the tappable content
         * area.
         */
        final class ProductViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private ImageView thumbImage;
            private TextView deleteText;
            private LinearLayout contentLayout;

            public ProductViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tv_name);
                thumbImage = (ImageView) itemView.findViewById(R.id.iv_product_photo);
                deleteText = (TextView) itemView.findViewById(R.id.tv_delete_product);
                // Tapping this area starts the thumbnail replacement for the row.
                contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_cover_content);
            }
        }
    }


    /**
     * @描述 封面上传
     */
    static final class OssUploader {
        /**
         * Uploads the file under a new object key, then returns the file URL for that key. It
         * returns null when the upload result is empty or any exception is thrown.
         */
        public static String uploadToOss(File file) {
            String imgRemotePath = null;
            try {
                String fileName = OssHelper.createObjectKey(MainApplication.getInstance());
                String imgRemoteUrl = OssClient.uploadFile(file, OssHelper.getBucketName(), fileName, OssHelper.getEndpoint());
                if (StringUtils.isEmpty(imgRemoteUrl)) {
                    imgRemotePath = null;
                } else {
                    imgRemotePath = OssClient.getFileUrl(OssHelper.getBucketName(), fileName, OssHelper.getEndpoint());
                }
            } catch (Exception e) {
            }

            return imgRemotePath;

        }
    }

    /**
     * Runs the cover upload in the background. onPostExecute either queues request 100006 with the
     * first URL as the cover, or closes the dialog and shows an error.
     */
    final class ImageUploadTask extends ZSAsyncTask {
        private List<String> imagePaths = null;
        private ArrayList<String> uploadedUrls = null;
        OssUploader uploader;

        public ImageUploadTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            // Each task instance gets a fresh URL list, and onClick creates a new task for each
            // upload.
            uploader = new OssUploader();
            uploadedUrls = new ArrayList<String>();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object[] params) {
            // params[0] is the path list passed to execute, here just the cover file.
            imagePaths = (List<String>) params[0];
            String imgRemoteUrl;
            if (imagePaths != null) {
                Log.i("life", "upload image...");
                for (int i = 0; i < imagePaths.size(); i++) {
                    File imgFile = new File(imagePaths.get(i));
                    // Unreadable files are skipped. A file whose upload returns nothing ends the
                    // loop.
                    if (imgFile.canRead()) {
                        String imgPath = imgFile.getAbsolutePath();
                        imgRemoteUrl = null;
                        // A path containing http: is not uploaded. imgRemoteUrl then stays null,
                        // which ends the loop.
                        if (!imgPath.toLowerCase().contains("http:")) {
                            imgRemoteUrl = uploader.uploadToOss(imgFile);
                        }
                        if (StringUtils.isEmpty(imgRemoteUrl)) {
                            break;
                        }
                        // Stores each URL at the index of its path, which for the single cover
                        // path is index 0.
                        uploadedUrls.add(i, imgRemoteUrl);
                    }
                }
                return hasOnlyRemoteUrls();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Success needs a true result and at least one URL, because hasOnlyRemoteUrls returns
            // true for an empty list.
            boolean nt = (Boolean) result && !uploadedUrls.isEmpty();
            if (nt) {
                ArrayList<String> uploadedUrls = this.uploadedUrls;
                // Both branches of the loop add the URL, so remoteUrls keeps every uploaded URL in
                // order.
                ArrayList<String> remoteUrls = new ArrayList<String>();
                if (uploadedUrls != null) {
                    for (String imgD : uploadedUrls) {
                        if (imgD.contains("upaiyun.com")) {
                            remoteUrls.add(imgD);
                        } else {
                            remoteUrls.add(imgD);
                        }
                    }
                }
                // Title and description both use defaultTitle for the credentials request. The
                // typed title is sent later by message 2.
                String title = defaultTitle;
                String fileName = DougouPublishActivity.this.fileName;
                String fileSize = DougouPublishActivity.this.fileSize;
                String desc = defaultTitle;
                String coverImage = remoteUrls.get(0);
                AliyunProfileRequest request = new AliyunProfileRequest(100006,DougouPublishActivity.this);
                request.setProfile(title, fileName, fileSize, desc, coverImage);
                RequestManager.getInstance().addRequest(request);
                // Read later by reply 100006 for the video metadata and by message 2 for the final
                // post.
                DougouPublishActivity.this.coverUrl = remoteUrls.get(0);
            } else {
                dismissProcessDialog();
                ToastUtil.show((Context) DougouPublishActivity.this, "图片上传失败，请重试！");
            }

            // Passes the combined success flag on to the base task class.
            super.onPostExecute(nt);
        }

        private boolean hasOnlyRemoteUrls() {
            if (uploadedUrls != null) {
                for (String imgUrl : uploadedUrls) {
                    if (!imgUrl.toLowerCase().contains("http:")) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }
}
