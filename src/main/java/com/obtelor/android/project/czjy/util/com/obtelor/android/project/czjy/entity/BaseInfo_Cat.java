/*
 * Fixes BaseInfo to Cat, the reply type of the three category calls.
 */
package com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity;

import cn.qqtheme.framework.picker.Cat;

import com.obtelor.android.project.czjy.entity.BaseInfo;

@SuppressWarnings("all")
public class BaseInfo_Cat extends BaseInfo<Cat> {

}
