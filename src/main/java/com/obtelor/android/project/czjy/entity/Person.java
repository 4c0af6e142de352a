/*
 * The logged-in user's profile as the server sends it, with the user's school and a list of
 * children, each a Child with its own school.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's profile. sex is "1" or "2", is_party 1 or 2, is_teacher 1 for a teacher.
 */
public class Person implements Serializable {
    public String name;
    public String sex;
    public String mobile;
    public String id_number;
    public String company;
    /**
     * An Integer, so unlike is_teacher it can be null when the reply leaves it out, instead of
     * defaulting to 0.
     */
    public Integer is_party;
    public int is_teacher;
    public String school_id;
    public School school;
    public ArrayList<Child> children;
}
