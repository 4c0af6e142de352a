/*
 * Fixes ListInfo to Area, the reply type of the school list call.
 */
package com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity;

import cn.qqtheme.framework.picker.Area;

import com.obtelor.android.project.czjy.entity.ListInfo;

@SuppressWarnings("all")
public class ListInfo_Area extends ListInfo<Area> {

}
