/*
 * Carries only the status of a reply, its result code and message text.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;

/**
 * Reply of the older /mobile calls: result 0 is a failure, msg is shown to the user.
 */
public class BaseInfo<T> implements Serializable {
    public int result;
    public String msg;
}
