// Small working replacement for the Telescope monitoring host's file helpers (not served).
package com.ali.telescope.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public final class FileUtils {

    /** The path of the host's folder of that name in the app's private storage. */
    public static String getDirPath(Context context, String name) {
        return new File(context.getDir("telescope", Context.MODE_PRIVATE), name).getAbsolutePath();
    }

    public static String readFile(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }
}
