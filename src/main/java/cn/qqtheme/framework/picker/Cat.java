package cn.qqtheme.framework.picker;

import java.io.Serializable;

/**
 * A category entry of the category calls. No field of it is read.
 */
public class Cat implements Serializable {

}
