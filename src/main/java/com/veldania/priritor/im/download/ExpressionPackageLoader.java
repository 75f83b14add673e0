/*
 * Lists the signed-in user's downloaded expression packages. Each subfolder of dir is treated as a
 * package id, and its package.json is parsed with Gson. Folders without a readable, parsable
 * package.json are skipped, so the list can be shorter than the folder count, and it is empty, not
 * null, when the folder is missing.
 */
package com.veldania.priritor.im.download;

import android.content.Context;

import com.google.gson.Gson;
import com.veldania.priritor.im.module.ExpressionPackage;
import com.veldania.priritor.utils.UserManager;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads the user's downloaded expression packages: files/priritor/gif/USER/ID/package.json. */
public class ExpressionPackageLoader {

    public ExpressionPackageLoader(Context context) {
    }

    public List<ExpressionPackage> loadPackages(Context context) {
        List<ExpressionPackage> list = new ArrayList<ExpressionPackage>();
        // listFiles returns null when the folder does not exist or cannot be read, hence the
        // check.
        File[] dirs = dir(context).listFiles();
        if (dirs != null) {
            for (File d : dirs) {
                ExpressionPackage p = loadPackage(context, d.getName());
                if (p != null) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    public ExpressionPackage loadPackage(Context context, String packageId) {
        File f = new File(new File(dir(context), packageId), "package.json");
        if (!f.isFile()) {
            return null;
        }
        try (FileReader reader = new FileReader(f)) {
            ExpressionPackage p = new Gson().fromJson(reader, ExpressionPackage.class);
            // The id comes from the folder name and overrides any id the JSON held.
            p.setPackageId(packageId);
            return p;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The folder of the user's packages; an expression's eSendUrl is relative to it. */
    public static File dir(Context context) {
        return new File(context.getFilesDir(), "priritor/gif/" + UserManager.getInstance().getUserId());
    }
}
