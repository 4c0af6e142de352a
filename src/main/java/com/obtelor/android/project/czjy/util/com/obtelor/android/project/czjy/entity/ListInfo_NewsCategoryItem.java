/*
 * Fixes ListInfo to NewsCategoryItem, so the news category reply maps to a plain class.
 */
package com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity;

import com.obtelor.android.project.czjy.entity.ListInfo;
import com.obtelor.android.project.czjy.entity.NewsCategoryItem;

@SuppressWarnings("all")
public class ListInfo_NewsCategoryItem extends ListInfo<NewsCategoryItem> {

}
