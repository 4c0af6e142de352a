/*
 * One message of the user's inbox as the server sends it, plus a check flag that the list screen
 * toggles.
 */
package com.obtelor.android.project.czjy.entity;

import java.io.Serializable;

/**
 * is_read is 1 for unread and 2 for read. selected is local: the edit mode's check state.
 */
public class MessageItem implements Serializable {
    public String id;
    public String content;
    public String create_time;
    public Integer is_read;
    public boolean selected;
}
