/*
 * Fixes PageInfo to NewsItem, so paged news and recommended list replies map to one class.
 */
package com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity;

import com.obtelor.android.project.czjy.entity.NewsItem;
import com.obtelor.android.project.czjy.entity.PageInfo;

@SuppressWarnings("all")
public class PageInfo_NewsItem extends PageInfo<NewsItem> {

}
