/*
 * Stores any Serializable object as a string in a private SharedPreferences file. setObject writes
 * the object with ObjectOutputStream and stores the bytes as Base64 text. getObject decodes that
 * text, reads the object back and casts it to the class asked for. Every change is committed
 * synchronously before the method returns. Any read that fails gives null instead of an exception:
 * a missing key, bad Base64, a class that can no longer be read, or an object stored under another
 * class.
 */
package com.obtelor.android.project.czjy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in one SharedPreferences file, Java-serialised and Base64-encoded.
 */
public class SharedPreferencesUtils {

    private SharedPreferences sp;

    public SharedPreferencesUtils(Context context, String name) {
        // MODE_PRIVATE limits the file to this app. The same name always opens the same file, so
        // instances built with one name share their data.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key. A value that cannot be serialised removes it too.
     */
    public void setObject(String key, Object value) {
        if (value == null) {
            // commit writes to disk before returning, which blocks the calling thread for that
            // time.
            sp.edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            // The stream is closed before toByteArray so that its buffered data is flushed into
            // bos. Without the close the stored bytes could be cut short.
            oos.close();
            // Base64.DEFAULT inserts line breaks, and decoding with DEFAULT in getObject accepts
            // them.
            sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
        } catch (IOException e) {
            e.printStackTrace();
            sp.edit().remove(key).commit();
        }
    }

    /**
     * Null when nothing is stored under the key, or when it cannot be read as clazz.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String s = sp.getString(key, null);
        if (s == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT)));
            try {
                // cast throws ClassCastException when the stored object is of another class, and
                // the catch below turns that into null.
                return clazz.cast(ois.readObject());
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
