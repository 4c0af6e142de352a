/*
 * The account after login: id, mobile, avatar path and its profile.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;

public class User implements Serializable {
    public String id;
    public String mobile;
    public String head_pic;
    public Person person;
}
