/*
 * Plain data for one clickable entry, filled from a server reply and passed between screens as a
 * Serializable.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;

/**
 * A banner, nav or app entry. needlogin 1 means it opens only for logged-in users.
 */
public class Ad implements Serializable {
    public String name;
    public String link;
    public String banner_path;
    public int needlogin;
}
