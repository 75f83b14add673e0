/*
 * Shows an organization's community photos grouped by day in a sectioned grid, and lets the user
 * add photos from the camera or an album. Every load goes through loadPhotos, which sends a
 * PhotoListRequest tagged with a request id. onHttpResponse and onHttpError branch on that id:
 * 150001 replaces the whole list (on start, pull-to-refresh, retry and after an upload), and
 * 150003 appends a page when scrolling reaches the end. Paging state is shared through lastTime,
 * the cursor returned by the server, and hasMore, which lets the scroll listener fire only one
 * page request at a time. Uploads go through ImageUploader and then a PhotoPublishRequest with id
 * 80007, and its success triggers a full refresh.
 */
package com.veldania.priritor.i1898.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.circle.activity.CircleSelImgGroupActivity;
import com.veldania.priritor.i1898.net.module.CommunityPhotoBean;
import com.veldania.priritor.i1898.net.module.CommunityPhotoDayListBean;
import com.veldania.priritor.i1898.net.module.CommunityPhotoListBean;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.uikit.ActionSheetDialog;
import com.veldania.priritor.utils.ActivityUtils;
import com.veldania.priritor.utils.BitmapUtils;
import com.veldania.priritor.utils.DialogUtil;
import com.veldania.priritor.utils.ListUtils;
import com.veldania.priritor.utils.StringUtils;

import request.PhotoListRequest;
import request.PhotoPublishRequest;
import upload.ImageUploader;
import recycleradapter.RefreshFooterAdapter;
import recycleradapter.RefreshFooterHolder;

import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

public class CommunityGalleryActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingListener, HttpResponseListener {
    private RecyclerView recyclerView;
    private DelegateAdapter delegateAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A single footer row that is added to the delegate adapter while a next-page request is
     * pending and removed when that request answers or fails.
     */
    private RefreshFooterAdapter footerAdapter;

    private TextView uploadImgText;
    /**
     * The day groups currently shown. A refresh replaces it and a next page appends to it.
     */
    private ArrayList<CommunityPhotoDayListBean> dayList = new ArrayList<>();
    private String orgAlias;
    /**
     * Paging cursor sent with every PhotoListRequest. It is reset to "0" on refresh and afterwards
     * taken from each non-empty response.
     */
    private String lastTime;
    /**
     * True only after a successful load, and cleared by the scroll listener before it requests a
     * page, so a burst of scroll events produces one request.
     */
    boolean hasMore;
    /**
     * MediaStore entry created before the camera is launched. onActivityResult reads it back for
     * request code 2 to find the photo's file path.
     */
    private Uri imageFileUri;
    private ProgressDialog progressDialog;

    /**
     * Starts the activity with the organization alias under the "org_alias" extra, which onCreate
     * reads.
     */
    public static void invoke(Context activity, String org_alias) {
        Intent i = new Intent(activity, CommunityGalleryActivity.class);
        i.putExtra("org_alias", org_alias);
        activity.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_activity_gallery);
        Intent intent = getIntent();
        orgAlias = intent.getStringExtra("org_alias");
        // The initial refresh request goes out here, and its result arrives later through
        // onHttpResponse.
        loadPhotos(150001);
        loadingView = new LoadingView(this, findViewById(R.id.ll_data_loading));
        loadingView.setLoadingListener(this);
        loadingView.hideLoading();
        uploadImgText = (TextView) findViewById(R.id.tv_upload_img);
        findViewById(R.id.button_back).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPhotos(150001);
            }
        });
        uploadImgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickDialog();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rc_live);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // A private pool holds up to 20 recycled views of type 1, which is the view type every
        // image grid cell returns, so scrolling past many day grids reuses cells.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(1, 20);
        // Passing true makes sub-adapters that return the same view type share view holders, which
        // is what lets the pool above serve cells across day grids.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);

        // The footer is one row from list_refresh_footer with nothing to bind. Its fixed view type
        // 2 keeps it apart from the image cells.
        footerAdapter = new RefreshFooterAdapter(this, new LinearLayoutHelper(),
                R.layout.list_refresh_footer, 1) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

            }

            @Override
            public void bindView(RefreshFooterHolder holder, int position) {

            }

            @Override
            public int getItemViewType(int position) {
                return 2;
            }
        };

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (hasMore) {
                    // For example, with 13 rows in total the request fires once the last visible
                    // position reaches 12. The check for a value above 0 skips the cases where no
                    // row, or only the first row, is visible.
                    int lastVisiblePosition = ((VirtualLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    // load the next page once the last item becomes visible
                    if (lastVisiblePosition > 0 && lastVisiblePosition >= totalItemCount - 1) {
                        // Clearing the flag before anything else stops later onScrolled calls from
                        // sending duplicate page requests. Only the response handlers set it
                        // again.
                        hasMore = false;
                        delegateAdapter.addAdapter(footerAdapter);
                        loadPhotos(150003);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    /**
     * The dialog is created once and reused. It cannot be cancelled, so it stays up until the
     * upload or publish callbacks dismiss it.
     */
    public void showProcessDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("正在发送...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }


    /**
     * For each day, this appends two sub-adapters: a one-row title and a 4-column grid with one
     * cell per picture. For example, days with 3 and 6 photos add a title, a 3-cell grid, a title
     * and a 6-cell grid, which is 11 items. The 6-cell grid fills one row of 4 and then a row of
     * 2. Null input returns without changing anything.
     */
    private void addDayAdapters(ArrayList<CommunityPhotoDayListBean> data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // The bean is final so that each anonymous adapter captures its own day's data.
            final CommunityPhotoDayListBean dayListBean = data.get(i);
            RefreshFooterAdapter titleAdapter = new RefreshFooterAdapter(this, new LinearLayoutHelper(), R.layout.i1898_gallery_title_item, 1) {
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                    bindView((RefreshFooterHolder) holder, i);
                }

                @Override
                public void bindView(RefreshFooterHolder holder, int position) {
                    super.bindView(holder, position);
                    TextView titleView = (TextView) holder.getView(R.id.tv_title);
                    titleView.setText(dayListBean.title);

                }

                @Override
                public int getItemViewType(int position) {
                    return super.getItemViewType(position);
                }
            };
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
            // With auto-expand off, a short last row keeps quarter-width cells instead of
            // stretching them across the width.
            gridLayoutHelper.setAutoExpand(false);
            RefreshFooterAdapter imageAdapter = new RefreshFooterAdapter(this, gridLayoutHelper, R.layout.i1898_gallery_image_item, dayListBean.getPiclist().size()) {
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                    bindView((RefreshFooterHolder) holder, i);
                }

                @Override
                public void bindView(RefreshFooterHolder holder, final int position) {
                    ImageView imageView = (ImageView) holder.getView(R.id.imageview);
                    // Position indexes this day's picture list, because the grid's item count was
                    // set to that list's size.
                    String url = ((CommunityPhotoBean) dayListBean.getPiclist().get(position)).getImg_url();
                    Glide.with(getApplicationContext()).load(url).apply(new RequestOptions()
                            .placeholder(R.drawable.default_gray).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop().override(100, 100)
                    ).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped view drives the shared-element transition. Only this
                            // day's list is passed, so the viewer pages within one day.
                            CommunityGalleryBigImageActivity.invoke(CommunityGalleryActivity.this, v, position, dayListBean.getPiclist());
                        }
                    });
                }

                @Override
                public int getItemViewType(int position) {
                    return 1;
                }
            };

            // The title is added before its grid, so each day's heading sits directly above its
            // pictures.
            delegateAdapter.addAdapter(titleAdapter);
            delegateAdapter.addAdapter(imageAdapter);
        }
        delegateAdapter.notifyDataSetChanged();
    }


    /**
     * The pull type is used both as the request id and as the branch. Only 150001 resets the
     * cursor, while 150003 sends the lastTime stored from the previous response.
     */
    final void loadPhotos(int pull_type) {
        switch (pull_type) {
            case 150001:
                // a refresh starts again from the newest photos
                lastTime = "0";
                break;
        }
        PhotoListRequest request = new PhotoListRequest(pull_type, this);
        request.setParams(orgAlias, lastTime);
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Item 0 creates an empty MediaStore entry and asks a camera app to write into it, using
     * request code 2. Item 1 opens the in-app album picker with request code 1. If no entry can be
     * made, no camera app exists, or an exception is thrown, a toast is shown and nothing is
     * launched.
     */
    public void showPickDialog() {
        String shareDialogTitle = getString(R.string.pick_dialog_title);
        ActionSheetDialog
                .show(this, shareDialogTitle, getResources().getStringArray(R.array.picks_item),
                        null, new ActionSheetDialog.ListDialogListener() {
                            @Override
                            public void onClick(int whichButton) {
                                Intent intent = null;

                                switch (whichButton)
                                {
                                    case 0://拍照
                                        try {
                                            imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

                                            if(imageFileUri != null) {
                                                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageFileUri);

                                                if(ActivityUtils.isIntentAvailable(CommunityGalleryActivity.this, intent)) {
                                                    startActivityForResult(intent, 2);
                                                } else {
                                                    ToastUtil.show(CommunityGalleryActivity.this, getString(R.string.dont_have_camera_app), 0);
                                                }
                                            } else {
                                                ToastUtil.show(CommunityGalleryActivity.this, getString(R.string.cant_insert_album), 0);
                                            }
                                        } catch (Exception e) {
                                            ToastUtil.show(CommunityGalleryActivity.this, getString(R.string.cant_insert_album), 0);
                                        }
                                        break;
                                    case 1://打开相册
                                        intent = new Intent(CommunityGalleryActivity.this, CircleSelImgGroupActivity.class);
                                        intent.putExtra("piclen", 0);
                                        startActivityForResult(intent, 1);
                                        break;

                                    default:
                                        break;
                                }

                            }
                        });
    }

    @Override
    public void onHttpResponse(HttpRequest _request) {
        super.onHttpResponse(_request);
        switch (_request.getRequestId()) {
            case 80007:
                ToastUtil.show(this, "图片上传成功");
                // This dismisses the dialog that uploadImages opened, once the publish step
                // succeeds.
                progressDialog.dismiss();
                // After publishing, a full refresh reloads the list from the newest photos so the
                // new images appear.
                clickRefresh();
                break;
            case 150001: {
                CommunityPhotoListBean bean = (CommunityPhotoListBean) _request
                        .getResponse();
                ArrayList<CommunityPhotoDayListBean> list = bean.getList();
                // An empty first page clears every section and shows the no-data state.
                if (ListUtils.isEmpty(list)) {
                    delegateAdapter.clear();
                    delegateAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                    lastTime = bean.getLasttime();
                    dayList = list;
                    // Clearing before re-adding keeps a refresh from stacking duplicate day
                    // sections under the old ones.
                    delegateAdapter.clear();
                    addDayAdapters(dayList);
                    swipeRefreshLayout.setRefreshing(false);
                    // Scroll paging is enabled only once a first page is on screen.
                    hasMore = true;
                }
                break;
            }
            case 150003: {
                CommunityPhotoListBean bean = (CommunityPhotoListBean) _request.getResponse();
                ArrayList<CommunityPhotoDayListBean> list = bean.getList();
                // The footer is removed first, whatever the page contains.
                delegateAdapter.removeAdapter(footerAdapter);
                // An empty page appends nothing and keeps the old cursor. hasMore still turns true
                // while earlier days are shown, so the next scroll to the end asks again with the
                // same lastTime.
                if (list.size() > 0) {
                    lastTime = bean.getLasttime();
                    dayList.addAll(list);
                    addDayAdapters(list);
                }
                if (!ListUtils.isEmpty(dayList)) {
                    hasMore = true;
                }
            }
            break;
        }

    }


    @Override
    public void onHttpError(HttpRequest _request) {
        super.onHttpError(_request);
        switch (_request.getRequestId()) {
            case 80007:
                progressDialog.dismiss();
                ToastUtil.show(this, "图片上传失败");
                break;
            case 150001:
                swipeRefreshLayout.setRefreshing(false);
                loadingView.showNetError();
                break;
            case 150003:
                hasMore = false;
                delegateAdapter.removeAdapter(footerAdapter);
                addDayAdapters(null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // images picked from the album
        if(resultCode == 512 && data != null) {
            List<String> list = data.getStringArrayListExtra("imgseldata");
            uploadImages(list);
        }

        if(resultCode == RESULT_OK)
        {
            switch (requestCode) {
                case 2:
                    if(imageFileUri != null){
                        String picPath = ActivityUtils.getPath(imageFileUri, this);
                        int orientation = 0;
                        // The stored rotation is read only when a file path could be resolved, and
                        // otherwise stays 0.
                        if(!StringUtils.isEmpty(picPath)) {
                            orientation = BitmapUtils.readPictureDegree(picPath);
                        }

                        Matrix matrix = new Matrix();
                        if (orientation != 0) {
                            matrix.preRotate(orientation);
                        }
                        Log.v("Dev", "相机拍照imageFileUri != null:" + picPath);
                        List<String> list = new ArrayList<>();
                        list.add(picPath);
                        uploadImages(list);
                    }else
                    {
                        ToastUtil.show(CommunityGalleryActivity.this, getString(R.string.self_get_image_error));
                    }
                    break;
            }
        }
    }

    /**
     * Shows the progress dialog, uploads the files, joins the returned URLs with commas and
     * publishes them with id 80007. For example, ["a","b"] becomes "a,a,b," before the trailing
     * comma is dropped, giving "a,b". An empty URL list shows a failure toast, dismisses the
     * dialog and publishes nothing.
     */
    private void uploadImages(List<String> list){
        showProcessDialog();
        ImageUploader.with(this).setUploadListener(new ImageUploader.UploadListener() {
            @Override
            public void uploadSuccess(List<String> urls) {
                String url_str = "";
                if(!urls.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for(String str : urls) {
                        sb.append(str).append(",");
                    }
                    // This removes the comma left after the last URL.
                    sb.deleteCharAt(sb.length() - 1);
                    url_str = sb.toString();
                }else{
                    ToastUtil.show(CommunityGalleryActivity.this, "图片上传失败");
                    progressDialog.dismiss();
                    return;
                }
                // Sent only when URLs came back.
                PhotoPublishRequest request = new PhotoPublishRequest(80007,CommunityGalleryActivity.this);
                request.setParams(orgAlias, url_str);
                RequestManager.getInstance().addRequest(request);
            }
        }).upload(list);
    }

    /**
     * The LoadingView retry and a successful publish both come here, reloading from the first
     * page.
     */
    @Override
    public void clickRefresh() {
        loadPhotos(150001);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                this.onBackPressed();
                break;
        }

    }
}
