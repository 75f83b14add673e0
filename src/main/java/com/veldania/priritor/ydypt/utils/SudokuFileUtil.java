package com.veldania.priritor.ydypt.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a page of the sudoku home into the app's files.
 */
public class SudokuFileUtil {

    public static void writeFile(Context context, String name, String content) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(content.getBytes("UTF-8"));
        }
    }
}
