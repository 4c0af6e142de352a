/*
 * Fixes ListInfo to Ad, the reply type of the banner calls.
 */
package com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity;

import com.obtelor.android.project.czjy.entity.Ad;
import com.obtelor.android.project.czjy.entity.ListInfo;

@SuppressWarnings("all")
public class ListInfo_Ad extends ListInfo<Ad> {

}
