/*
 * A mutable holder that pairs a roster entry's display name with the image view showing it; the
 * constructor sets both, and each has a plain getter and setter.
 */
package com.welnera.smartchat.GroupChat;

import android.widget.ImageView;

public class DataObject {
    /**
     * Holds a view rather than image data, so the object is bound to whatever layout owns that
     * view.
     */
    private ImageView rosterImage;
    private String rosterName;

    // Constructor
    public DataObject (ImageView rosterImage, String rosterName) {
        this.rosterImage = rosterImage;
        this.rosterName = rosterName;
    }

    public ImageView getRosterImage() {
        return rosterImage;
    }

    public void setRosterImage(ImageView rosterImage) {
        this.rosterImage = rosterImage;
    }

    public String getRosterName() {
        return rosterName;
    }

    public void setRosterName(String rosterName) {
        this.rosterName = rosterName;
    }
}
