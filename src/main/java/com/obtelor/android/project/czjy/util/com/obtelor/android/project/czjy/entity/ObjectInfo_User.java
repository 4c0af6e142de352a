/*
 * Fixes ObjectInfo to User, so login and profile replies map to a plain class.
 */
package com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity;

import com.obtelor.android.project.czjy.entity.ObjectInfo;
import com.obtelor.android.project.czjy.entity.User;

@SuppressWarnings("all")
public class ObjectInfo_User extends ObjectInfo<User> {

}
