/*
 * Holds a school's display name, nested in Person and Child.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;

public class School implements Serializable {
    public String name;
}
