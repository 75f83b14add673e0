// Stands in for the TBS document reader (com.tencent.tbs:tbssdk), whose reader core is a plug-in downloaded and loaded at run time: shows the opened file's name, and the text of a plain-text file.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");

    private final TextView content;

    /**
     * The callback is dropped here.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        content = new TextView(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Ignores download and only checks a fixed list of types, where the TBS reader asks its
     * plug-in, which it may download.
     */
    public boolean preOpen(String type, boolean download) {
        return TYPES.contains(type.toLowerCase());
    }

    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        String text = file.getName();
        if (file.getName().toLowerCase().endsWith(".txt")) {
            try {
                FileInputStream in = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    read += in.read(data, read, data.length - read);
                }
                in.close();
                text = text + "\n\n" + new String(data, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        content.setText(text);
    }

    public void onStop() {
    }
}
