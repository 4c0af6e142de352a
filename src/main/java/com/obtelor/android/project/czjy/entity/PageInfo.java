/*
 * Envelope of a paged list reply, with a nested Page that holds one page of entries together with
 * the overall count.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A paged reply: the entries sit in data.data, the count of all entries in data.total.
 */
public class PageInfo<T> implements Serializable {
    public int code;
    public String msg;
    public Page<T> data;

    public static class Page<T> implements Serializable {
        public ArrayList<T> data;
        public int total;
    }
}
