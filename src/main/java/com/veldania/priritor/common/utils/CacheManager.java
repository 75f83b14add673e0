/*
 * Stores strings as UTF-8 files in a cache_manager folder of the app's cache directory, one file
 * per owner id and key, through a lazily created singleton built on the application context. put
 * and getString are synchronized on that instance, so within it a read never overlaps a write.
 */
package com.veldania.priritor.common.utils;

import android.content.Context;

import com.veldania.priritor.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text cached in files, each under an owner id and a key.
 */
public final class CacheManager {

    private static CacheManager instance;
    private final File dir;

    private CacheManager(Context context) {
        dir = new File(context.getCacheDir(), "cache_manager");
        dir.mkdirs();
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(MainApplication.getInstance());
        }
        return instance;
    }

    private File file(long id, String key) {
        // Characters outside letters, digits, _ . - become underscores; the key's hex hash keeps
        // keys such as "a/b" and "a:b", which both become "a_b", in separate files unless their
        // hash codes match.
        return new File(dir, id + "_" + Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    public synchronized void put(long id, String key, String value) {
        File f = file(id, key);
        if (value == null) {
            // A null value removes the entry, so a later getString returns the default.
            f.delete();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            // A failed write deletes the partial file, so the key reads as missing rather than cut
            // short.
            f.delete();
        }
    }

    public synchronized String getString(long id, String key, String defValue) {
        File f = file(id, key);
        if (!f.exists()) {
            return defValue;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            while (off < data.length) {
                // Loops because one read may return fewer bytes than asked; at end of stream it
                // stops and only the bytes read are decoded.
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            return defValue;
        }
    }
}
