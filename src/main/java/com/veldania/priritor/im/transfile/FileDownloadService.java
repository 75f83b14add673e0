package com.veldania.priritor.im.transfile;

import com.veldania.priritor.MainApplication;

import java.io.File;

/**
 * Where downloaded files and the readers' scratch files are kept: under the app's files folder.
 */
public final class FileDownloadService {

    private FileDownloadService() {
    }

    public static String getDownloadDir() {
        return dir("download");
    }

    public static String getTempDir() {
        return dir("temp");
    }

    private static String dir(String name) {
        File dir = new File(MainApplication.getInstance().getFilesDir(), name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
