/*
 * Shows a document from a URL with TbsReaderView, downloading it first when no local copy exists.
 * invoke starts the activity with the URL under doc_url; onCreate finishes at once if it is empty,
 * otherwise adds the reader view and calls showDocument. showDocument opens the file cached under
 * the download directory's doc/ folder, named after the URL's last path segment, or starts a
 * download into that folder. When progress reports completion, the handler receives message 10
 * and, unless the activity is destroyed, calls showDocument again to open the downloaded file.
 */
package com.priritor.special.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.gctv.R;
import com.tencent.smtt.sdk.TbsReaderView;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.im.transfile.FileDownloadService;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.utils.LogUtil;

import java.io.File;
import java.util.Random;

import http.HttpProgressListener;
import http.HttpRequest;
import http.RequestManager;

/**
 * 查看DOC文件
 */
public class ViewDocActivity extends BaseActivity implements TbsReaderView.ReaderCallback, HttpProgressListener {
    protected LoadingView loadingHelper;
    private TbsReaderView readerView;
    private String docUrl = "";
    private String fileName;
    private RequestManager downloader;
    /**
     * Set in onDestroy; the handler checks it so a message arriving later does not touch the
     * views.
     */
    private boolean destroyed;

    public static void invoke(Context context, String docUrl) {
        Intent intent = new Intent(context, ViewDocActivity.class);
        intent.putExtra("doc_url", docUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_doc);
        downloader = RequestManager.getInstance();
        docUrl = getIntent().getStringExtra("doc_url");
        if (TextUtils.isEmpty(docUrl)) {
            finish();
            return;
        }

        loadingHelper = new LoadingView(this, findViewById(R.id.ll_data_loading));
        readerView = new TbsReaderView(this, this);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_root);
        rootView.addView(readerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        fileName = extractFileName(docUrl);
        showDocument();
    }

    private void showDocument() {
        if (getLocalFile().exists()) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", getLocalFile().getPath());
            bundle.putString("tempPath", FileDownloadService.getTempDir());
            try {
                // The extension after the last dot goes to preOpen, e.g. report.docx gives docx;
                // if preOpen returns false nothing is opened and the loading view keeps its state.
                if (readerView.preOpen(fileName.substring(fileName.lastIndexOf(".") + 1), false)) {
                    loadingHelper.hideLoading();
                    readerView.openFile(bundle);
                }
            } catch (Exception e) {
                LogUtil.log("ViewDocActivity", "open file failed: " + e);
                loadingHelper.showNetError();
            }
        } else {
            loadingHelper.showLoading();
            // The download target folder is the one getLocalFile uses, so the next showDocument
            // call finds the file; the request id is random.
            downloader.download(new Random().nextInt(), FileDownloadService.getDownloadDir() + "doc/", docUrl, this, this);
        }
    }

    /**
     * Takes the text after the last slash, e.g. a URL ending in a.pdf gives a.pdf; an empty
     * result, such as for a URL ending in a slash, becomes the current time in milliseconds.
     */
    private static String extractFileName(String url) {
        String fileName = null;
        try {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                fileName = String.valueOf(System.currentTimeMillis());
            }
        }
        return fileName;
    }

    private File getLocalFile() {
        return new File(FileDownloadService.getDownloadDir() + "doc/", fileName);
    }


    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Drops any pending message 10, so no reopen runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (readerView != null) {
            readerView.onStop();
        }
    }

    @Override
    public void onHttpStart(HttpRequest _request) {
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 10:
                    loadingHelper.hideLoading();
                    showDocument();
                    break;
            }
        }
    };

    @Override
    public void onHttpProgress(long total, long current) {
        LogUtil.log("ViewDocActivity", "正在下载字节数：" + current + " / " + total);
        // A completion message is posted when current equals total, e.g. 2048 of 2048, and on
        // every report with total 0.
        if (total == 0  || total == current)
            handler.sendEmptyMessage(10);
    }

    @Override
    public void onHttpResponse(HttpRequest _request) {
    }

    @Override
    public void onHttpError(HttpRequest _result) {
        loadingHelper.showNetError();
    }
}
