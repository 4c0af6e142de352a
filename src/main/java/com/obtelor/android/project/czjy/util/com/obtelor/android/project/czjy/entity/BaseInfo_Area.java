/*
 * Fixes BaseInfo to Area, so the getArea reply maps to one concrete class.
 */
package com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity;

import cn.qqtheme.framework.picker.Area;

import com.obtelor.android.project.czjy.entity.BaseInfo;

@SuppressWarnings("all")
public class BaseInfo_Area extends BaseInfo<Area> {

}
