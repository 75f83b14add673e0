/*
 * Runs a full-screen portrait capture screen that either takes one photo or records one video and
 * hands the result back to the caller through setResult. The static invoke methods check the audio
 * and camera permissions and pass the options as intent extras. onCreate reads those extras, sets
 * up the camera view in one mode and registers the listeners. A finished capture is saved locally
 * and then either returned at once or uploaded through OssUploader. For a video the upload is a
 * chain, video first and then its first-frame image, with uploadState telling uploadSuccess which
 * step has just finished.
 */
package com.veldania.priritor.videorecord;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wjbAndroidDevelop.cameralibrary.JCameraView;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.utils.ActivityStack;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.UserManager;

import com.priritor.platform.live.LiveServiceManager;
import camerautil.DeviceInfo;
import camerautil.ImageFileSaver;
import config.AppConfig;

import cameralistener.CameraErrorListener;
import cameralistener.CaptureListener;
import cameralistener.ClickListener;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

public class CameraActivity extends AppCompatActivity implements OssUploader.UploadCallback {

    private JCameraView cameraView;
    private OssUploader uploader;

    private String videoUrl; //阿里云视频Url
    private String photoUrl; //阿里云图片Url
    private String localPhotoPath;//照相的图片path
    private String localVideoPath;//录像的视频path
    private String videoDurationText;//视频的时长

    private String fileName; //文件名
    private String baseFileName;//图片上传的名字
    private FrameLayout uploadLayout;

    /**
     * uploadSuccess reads this to decide whether the returned path is the video URL, which starts
     * the image upload, or the image URL, which ends the activity.
     */
    private int uploadState = 0; //上传状态0上传视频，2上传图片
    /**
     * Read from the intent in onCreate and defaults to true when the extra is absent.
     */
    private boolean needUpload;/*** false时不需要上传直接返回相应的path*/
    /**
     * invoke starts the activity only when checkPermissions accepts both entries; otherwise it
     * returns and no result ever comes back.
     */
    public static String[] PERMISSION_LIVE = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    /**
     * The Formatter writes into timeBuilder, so the builder must be emptied before each format or
     * the new duration text is appended to the old one.
     */
    StringBuilder timeBuilder = new StringBuilder();
    Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());


    /**
     * 录制视频
     *
     * @param maxDuration 最大允许时长 单位秒
     */
    public static void invoke(BaseActivity activity, int maxDuration, int requestCodeVideoRecord) {
        // Delegates with needUpload set to true, so the recording is uploaded.
        invoke(activity, maxDuration, true, requestCodeVideoRecord);
    }

    /**
     * 录制视频
     *
     * @param maxDuration 最大允许时长 单位秒
     */
    public static void invoke(BaseActivity activity, int maxDuration, boolean needUpload, int requestCodeVideoRecord) {
        if (activity.checkPermissions(PERMISSION_LIVE)) {
            Intent intent = new Intent();
            intent.setClass(activity, CameraActivity.class);
            intent.putExtra("maxDuration", maxDuration);
            intent.putExtra("needUpload", needUpload);
            activity.startActivityForResult(intent, requestCodeVideoRecord);
        }
    }

    /**
     * 录制视频
     *
     * @param isPic true时照相，false时不需要照相的功能
     */
    public static void invoke(BaseActivity activity, boolean isPic, boolean isFront, int requestCodeVideoRecord) {
        // This variant sends neither maxDuration nor needUpload, so onCreate falls back to 15
        // seconds and to uploading.
        if (activity.checkPermissions(PERMISSION_LIVE)) {
            Intent intent = new Intent();
            intent.setClass(activity, CameraActivity.class);
            intent.putExtra("isPic", isPic);
            //是否启动前置摄像头
            intent.putExtra("isFront", isFront);
            activity.startActivityForResult(intent, requestCodeVideoRecord);
        }
    }

    private boolean isPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When live features are on and a live service is bound, the room is left before the
        // camera is opened here.
        if(AppConfig.isLiveEnabled()){
            if(LiveServiceManager.getBoundInstance() != null){
                //在此先退出房间
                LiveServiceManager.getBoundInstance().leaveRoom();
            }
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        setContentView(R.layout.activity_camera_video_record);
        // The defaults apply when the launching intent lacks an extra: 15 seconds, upload on,
        // video mode, back camera.
        int maxDuration = getIntent().getIntExtra("maxDuration", 15);
        needUpload = getIntent().getBooleanExtra("needUpload", true);
        isPic = getIntent().getBooleanExtra("isPic", false);
        boolean isFront = getIntent().getBooleanExtra("isFront", false);
        // Registers this activity as the callback, so upload results arrive in uploadSuccess and
        // uploadError.
        uploader = OssUploader.create(this).setUploadCallback(this);
        //JCameraView set
        cameraView = (JCameraView) this.findViewById(R.id.jcameraview);
        //设置视频保存路径
        JCameraView.a(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera");
        if (isPic) {
            //设置只能拍照
            cameraView.b(JCameraView.BUTTON_STATE_ONLY_CAPTURE);
            //设置提示
            cameraView.b("拍照");
            //设置前置摄像头
            if (isFront)
                cameraView.b();
        } else {
            //设置只能录像
            cameraView.b(JCameraView.BUTTON_STATE_ONLY_RECORDER);
            //设置提示
            cameraView.b("长按拍摄");
            // 设置录制最大时长,默认15s
            cameraView.a(maxDuration);
            //设置录制参数
            JCameraView.c(1600000);
        }
        // Result code 103 lets the caller tell a camera failure apart from RESULT_OK.
        cameraView.a(new CameraErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Log.i("CJT", "camera error");
                Intent intent = new Intent();
                setResult(103, intent);
                finish();
            }

            @Override
            public void onRecordStart() {
                //调用执行连接操作
                LiveServiceManager.getBoundInstance().reconnectRoom();
            }
        });
        cameraView.a(new CaptureListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                if (CameraActivity.this.isPic) {
                    localPhotoPath = ImageFileSaver.save("JCamera", bitmap);
                    // uploadState: 2 上传图片
                    uploadState = 2;
                    if (CameraActivity.this.needUpload) {
                        // The name is the user id followed by the current milliseconds, e.g. id
                        // "u7" at 123 ms gives "u7123.jpg"; the extension is added only when the
                        // name has no dot.
                        fileName = UserManager.getInstance().getUserId() + System.currentTimeMillis();
                        if(!fileName.contains(".") ) {
                            fileName += ".jpg";
                        }
                        uploader.upload(localPhotoPath, fileName, uploadState);
                        if (uploadLayout != null) {
                            uploadLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        finishWithResult();
                    }
                }
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                if (StringUtils.isEmpty(url) || firstFrame == null) {
                    Intent intent = new Intent();
                    setResult(103, intent);
                    finish();
                } else {
                    // The first frame is kept as localPhotoPath so it can be uploaded as the
                    // video's image once the video upload succeeds.
                    localPhotoPath = ImageFileSaver.save("JCamera", firstFrame);
                    localVideoPath = url;
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(localVideoPath);
                    String durationMetadata = mediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // release is declared to throw IOException, so it is caught and only logged.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The metadata holds milliseconds and is truncated to whole seconds. For
                    // example 75400 ms becomes 75 s and "01:15", while 3725000 ms becomes 3725 s,
                    // which is 1 h 2 min 5 s, and "1:02:05".
                    int videoDuration = Integer.parseInt(durationMetadata);
                    videoDuration = videoDuration / 1000;
                    int seconds = videoDuration % 60;
                    int minutes = (videoDuration / 60) % 60;
                    int hours = videoDuration / 3600;

                    timeBuilder.setLength(0);
                    videoDurationText = hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                            : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
                    // A clip shorter than one second truncates to "00:00" and is shown as "00:01".
                    if (videoDurationText.equals("00:00")) {
                        videoDurationText = "00:01";
                    }
                    if (CameraActivity.this.needUpload) {
                        fileName = UserManager.getInstance().getUserId() + System.currentTimeMillis();
                        // The name is saved before ".MP4" is added, so the image can later upload
                        // under the same base with ".jpg".
                        baseFileName = fileName;
                        if(!fileName.contains(".") ) {
                            fileName += ".MP4";
                        }
                        // State 0 marks the video as the first step of the two-step upload chain.
                        uploadState = 0;
                        uploader.upload(url, fileName, uploadState);
                        if (uploadLayout != null) {
                            uploadLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Without upload the result carries only local paths and the duration;
                        // both URL extras stay null.
                        finishWithResult();
                    }
                }

            }

        });
        // This listener ends with RESULT_OK and an empty intent, so the caller gets RESULT_OK with
        // no path extras.
        cameraView.a(new ClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        cameraView.b(new ClickListener() {
            @Override
            public void onClick() {
                Toast.makeText(CameraActivity.this, "Right", Toast.LENGTH_SHORT).show();
            }
        });

        //打印设备信息
        Log.i("CJT", DeviceInfo.getInfo());
        // Looked up after the listeners are registered, which is why the callbacks check it for
        // null before showing it.
        uploadLayout = (FrameLayout) this.findViewById(R.id.fl_upload);
        if (isPic) {
            ((TextView) findViewById(R.id.message)).setText("图片上传中...");
        }
        uploadLayout.setOnClickListener(new UploadClickListener(this));

    }

    @Override
    protected void onStart() {
        super.onStart();
        //隐藏状态栏、标题栏
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN //全屏显示
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE //保持layout稳定
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.reset();
        ActivityStack.setCurrent(CameraActivity.this);
        cameraView.c();

    }

    @Override
    protected void onPause() {
        // Any exception from the pause steps is caught and logged, so it does not crash the
        // activity.
        try {
            super.onPause();
            ActivityStack.reset();
            ActivityStack.clearCurrent(CameraActivity.this);
            cameraView.d();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void uploadSuccess(final String videoPath) {
        if (uploadState == 0) {
            videoUrl = videoPath;
            uploadState = 2;

            // uploadState: 2 上传图片
            if(!baseFileName.contains(".") ) {
                baseFileName += ".jpg";
            }
            // The image upload reports back to this same method, where state 2 now ends the
            // activity.
            uploader.upload(localPhotoPath, baseFileName, uploadState);
        } else if (uploadState == 2) {
            photoUrl = videoPath;
            /**视频和首帧图片这里上传成功直接返回*/
            finishWithResult();
        }
    }

    /**
     * Extras never set stay null. For example, photo mode without upload returns only
     * local_photo_path, and no duration is ever set for a photo.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("alioss_video_path", videoUrl); //阿里云视频url地址
        intent.putExtra("alioss_photo_path", photoUrl);//阿里云图片url地址
        intent.putExtra("local_video_path", localVideoPath);//本地视频文件
        intent.putExtra("local_photo_path", localPhotoPath);//本地图片
        intent.putExtra("video_sum_time",videoDurationText);//本地视频时长
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key ends the activity with RESULT_OK and an empty intent before the event goes on to
        // the superclass.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void uploadError() {
        if (uploadLayout != null) {
            uploadLayout.setVisibility(View.GONE);
        }
        // The toast is posted to the UI thread. uploadState is left unchanged, so the chain does
        // not restart by itself.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CameraActivity.this, "视频拍摄错误,请重试^_^", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
