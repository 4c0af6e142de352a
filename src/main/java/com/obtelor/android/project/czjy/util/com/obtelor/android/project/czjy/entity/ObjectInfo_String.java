/*
 * Fixes ObjectInfo to String, the reply type of the logout call.
 */
package com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity;

import com.obtelor.android.project.czjy.entity.ObjectInfo;

@SuppressWarnings("all")
public class ObjectInfo_String extends ObjectInfo<String> {

}
