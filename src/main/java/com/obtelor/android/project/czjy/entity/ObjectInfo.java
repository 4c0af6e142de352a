/*
 * Generic reply envelope; the type parameter fixes what data is parsed into.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;

/**
 * Reply of the /api calls: code 0 is a failure with msg, otherwise data holds the payload.
 */
public class ObjectInfo<T> implements Serializable {
    public int code;
    public String msg;
    public T data;
}
