/*
 * Fixes ObjectInfo to MessageItem, so the reply to a read message maps to a plain class.
 */
package com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity;

import com.obtelor.android.project.czjy.entity.MessageItem;
import com.obtelor.android.project.czjy.entity.ObjectInfo;

@SuppressWarnings("all")
public class ObjectInfo_MessageItem extends ObjectInfo<MessageItem> {

}
