/*
 * Publishes an urgent-event post with text and optional images. imageFiles is filled either
 * directly or by downloadAndSaveImages, which saves remote images on a background thread. publish
 * uploads the files one at a time through OssHelper, which calls uploadSuccess with each URL.
 * After the last upload it submits the post, tied either to an order or to an account depending on
 * publishType. The submit result arrives as request id 37004 and is forwarded to the view.
 */
package app.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.veldania.priritor.circle.ui.CircleNavigator;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.utils.UserManager;

import app.redpacket.YunTongPublishView;
import app.request.UnusualAddRequest;
import app.request.UnusualAddWithOrderRequest;

import ge.OssHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.HttpResponseListener;

public final class YunTongPublishPresenter implements HttpResponseListener{

    private Context context;
    private YunTongPublishView view;
    private int publishType = 0;//0:运单紧急事件，1：运通账号紧急事件
    /**
     * Package-visible so BitmapSaveThread can replace its contents; files are uploaded in list
     * order.
     */
    List<File> imageFiles = new ArrayList<>();

    private String orderId;
    private String waybillId;
    private String ytUserId;
    private String signId;
    private int uploadIndex = 0;
    private List<String> uploadedUrls = new ArrayList<>();
    private String content;

    /********************* 构造方法 *********************/

    /**
     * 构造方法
     *
     * @param context Context
     */
    public YunTongPublishPresenter(Context context, YunTongPublishView yunTongPublishView, int uploadType) {

        this.context = context;
        this.view = yunTongPublishView;
        publishType = uploadType;
    }

    public void setOrderId(String orderid) {
        orderId = orderid;
    }

    public void setYtUserId(String yt_user_id) {
        ytUserId = yt_user_id;
    }

    public void setSignId(String sign_id) {
        signId = sign_id;
    }

    public void setWaybillId(String waybill_id) {
        this.waybillId = waybill_id;
    }

    /**
     * Resets the upload state so a repeated publish starts from the first image. Set the order ids
     * or ytUserId before calling, because submitPost reads them.
     */
    public void publish(String content) {
        uploadIndex = 0;
        uploadedUrls.clear();
        this.content = content;

        if (imageFiles.size() == 0) {
            submitPost();
        } else {
            uploadImage(imageFiles.get(uploadIndex));
        }
    }

    private void submitPost() {
        String img_array = "";
        if (!uploadedUrls.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String url : uploadedUrls) {
                builder.append(url).append("");
            }
            builder.deleteCharAt(builder.length() - 1);
            img_array = builder.toString();
        }
        else{
            // With no uploaded URLs the post still goes out, with an empty image string, after a
            // toast.
            ToastUtil.show(context,"");
        }
        // Type 0 sends orderId, waybillId and signId; any other value sends ytUserId instead.
        if (publishType == 0) {
            UnusualAddWithOrderRequest.submitUnusualWithOrder(this,orderId,waybillId,signId,content,img_array);
        } else {
            UnusualAddRequest.submitUnusual(this,ytUserId,content,img_array);
        }
    }

    private void uploadImage(File indexFile) {
        OssHelper.upload(this, UserManager.getInstance().getUser().userId(), indexFile);
    }

    /* 单张图片上传成功：继续上传下一张，全部完成后提交 */
    public void uploadSuccess(String url) {

        // With three files, publish uploads index 0, and each call then raises the index to 1, 2
        // and 3. At 3, which equals the size, the three URLs are submitted.
        uploadIndex++;
        uploadedUrls.add(url);
        if (uploadIndex < imageFiles.size()) {
            File file = imageFiles.get(uploadIndex);
            uploadImage(file);
        } else {
            submitPost();
        }
    }

    /**
     * 主线程 Handler
     */
    final class MainThreadHolder {
        /**
         * A Handler built without arguments binds to the Looper of the thread that creates it.
         * downloadAndSaveImages must therefore run on a thread with a Looper, and the file list is
         * applied on that thread.
         */
        Handler handler = new Handler();
    }

    public void downloadAndSaveImages(List<String> bolgImageList) {
        MainThreadHolder handler = new MainThreadHolder();
        // 遍历得到本地图片文件列表
        new BitmapSaveThread(this, handler, bolgImageList).start();
    }

    /**
     * 网络请求
     *
     * @param request HttpRequest
     */
    @Override
    public final void onHttpStart(HttpRequest request) {

    }

    @Override
    public final void onHttpResponse(HttpRequest request) {
        switch (request.getRequestId()) {
            case 37004:
                if (view != null) {
                    view.uploadPostSuccess();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onHttpError(HttpRequest request) {
        switch (request.getRequestId()) {
            case 37004:
                if (view != null) {
                    view.uploadPostFail("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 into the external cache directory under the given
     * name. Any exception is logged and null is returned instead of the file.
     */
    final File saveBitmap(Bitmap bitmap, String name) {
        File file = null;
        try {
            file = new File(context.getExternalCacheDir().getPath(), name);
            file.createNewFile();
            OutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e("YunTongPublishPresenter", "Error writing bitmap", e);
            file = null;
        }
        return file;
    }
}
