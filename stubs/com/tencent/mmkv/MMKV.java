// Stand-in for MMKV (its native library does not load on the JVM): the called members, each mmap id kept in a Properties file <rootPath>/<mmapID>.properties, written on each change.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static final Map<String, MMKV> OPENED = new HashMap<>();
    private static String rootDir;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    /** Sets the default root, <files dir>/mmkv, and returns it. */
    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getPath();
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    /** The store of mmapID under rootPath; the same object for the same file. */
    public static synchronized MMKV mmkvWithID(String mmapID, String rootPath) {
        File file = new File(rootPath, mmapID + ".properties");
        MMKV mmkv = OPENED.get(file.getAbsolutePath());
        if (mmkv == null) OPENED.put(file.getAbsolutePath(), mmkv = new MMKV(file));
        return mmkv;
    }

    /** Drops what is held in memory; it is read again from the file. */
    public synchronized void clearMemoryCache() {
        load();
    }

    public MMKV putString(String key, String value) {
        return value == null ? remove(key) : put(key, value);
    }

    public MMKV putInt(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public MMKV putLong(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public MMKV putFloat(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public MMKV putBoolean(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public synchronized String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        String value = values.getProperty(key);
        // A value stored under another type, such as a non-numeric string read with getInt, makes
        // the parse throw in this stub, whereas MMKV itself does not throw on such a read.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public synchronized long getLong(String key, long defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public synchronized float getFloat(String key, float defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public void removeValueForKey(String key) {
        remove(key);
    }

    public synchronized MMKV clear() {
        values.clear();
        return save();
    }

    public synchronized String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    private synchronized MMKV put(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    private synchronized MMKV remove(String key) {
        values.remove(key);
        return save();
    }

    private void load() {
        values.clear();
        if (!file.isFile()) return;
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private MMKV save() {
        File dir = file.getAbsoluteFile().getParentFile();
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            try (OutputStream out = new FileOutputStream(file)) {
                values.store(out, null);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        return this;
    }
}
