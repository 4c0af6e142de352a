/*
 * Fixes PageInfo to MessageItem, so paged message list replies map to a plain class.
 */
package com.obtelor.android.project.czjy.util.com.obtelor.android.project.czjy.entity;

import com.obtelor.android.project.czjy.entity.MessageItem;
import com.obtelor.android.project.czjy.entity.PageInfo;

@SuppressWarnings("all")
public class PageInfo_MessageItem extends PageInfo<MessageItem> {

}
