/*
 * Gson-mapped picker entry: the JSON id, name and district_id keys fill the id fields, and the
 * school array nests child entries of the same type.
 */
package cn.qqtheme.framework.picker;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Area implements Serializable {

    @SerializedName("id")
    public String areaid;

    @SerializedName("name")
    public String areaname;

    @SerializedName("district_id")
    public String parentid;

    @SerializedName("school")
    public ArrayList<Area> children;

}
