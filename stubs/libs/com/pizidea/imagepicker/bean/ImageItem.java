// Stand-in for AndroidImagePicker's ImageItem (com.pizidea.imagepicker, library not served):
// one image of the device's gallery.
package com.pizidea.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public String name;
    // When the image was added (MediaStore DATE_ADDED, seconds).
    public long time;

    public ImageItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
