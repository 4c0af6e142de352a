/*
 * Wraps a reply whose payload is a bare list under data.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ListInfo<T> implements Serializable {
    public ArrayList<T> data;
}
