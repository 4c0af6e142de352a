/*
 * One news entry of a list, with its title, time and cover image path.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;

public class NewsItem implements Serializable {
    public String id;
    public String title;
    public String createtime;
    public String cover_path_1;
}
