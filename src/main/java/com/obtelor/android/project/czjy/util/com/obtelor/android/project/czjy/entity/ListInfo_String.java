/*
 * Fixes ListInfo to String, the reply type of the grade list.
 */
package com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity;

import com.obtelor.android.project.czjy.entity.ListInfo;

@SuppressWarnings("all")
public class ListInfo_String extends ListInfo<String> {

}
