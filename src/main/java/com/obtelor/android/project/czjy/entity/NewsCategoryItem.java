/*
 * One news category: an id and a display name.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;

public class NewsCategoryItem implements Serializable {
    public String id;
    public String name;
}
