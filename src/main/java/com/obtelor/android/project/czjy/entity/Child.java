/*
 * One child in a user's profile, whose school is held both as an id and as a nested School.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;

/**
 * grade is an index into the grade list (MyApplication.gradeList).
 */
public class Child implements Serializable {
    public String name;
    public String sex;
    public String age;
    public Integer grade;
    public String school_id;
    public School school;
}
