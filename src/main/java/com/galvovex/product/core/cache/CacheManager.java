package com.galvovex.product.core.cache;

import android.content.Context;

import com.galvovex.product.ReaderApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's data cache: texts (server replies, the account JSON) and serializable objects
 * (columns, column lists) kept as files under the app's files folder, one file per key.
 */
public class CacheManager {

    private static CacheManager instance;

    private Context context;

    private CacheManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        } else if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** Stores the text under the key; true when it was written. */
    public boolean put(String key, String value) {
        return save(key, value);
    }

    /** The text stored under the key, null when there is none. */
    public String get(String key) {
        Object value = read(key);
        return value instanceof String ? (String) value : null;
    }

    /** Stores the object under the key; true when it was written. */
    public synchronized boolean save(String key, Serializable value) {
        File file = fileOf(key);
        if (file == null) {
            return false;
        }
        if (value == null) {
            return !file.exists() || file.delete();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            close(out);
        }
    }

    /** The object stored under the key, null when there is none or it cannot be read. */
    public synchronized Object read(String key) {
        File file = fileOf(key);
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** A column (or any object) stored with save; null when there is none. */
    public Object getColumn(String key) {
        return read(key);
    }

    public synchronized boolean remove(String key) {
        File file = fileOf(key);
        return file != null && (!file.exists() || file.delete());
    }

    public synchronized void clear() {
        File dir = dir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File dir() {
        Context ctx = context != null ? context : ReaderApplication.getInstance();
        if (ctx == null) {
            return null;
        }
        File dir = new File(ctx.getFilesDir(), "data_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File fileOf(String key) {
        File dir = dir();
        if (dir == null || key == null) {
            return null;
        }
        return new File(dir, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
