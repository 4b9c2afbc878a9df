package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** A cinema of the places list, in the order the answer gives its fields (id, title, address, image), and whether its show times are open. */
public class IranticAllPlacesDataItem implements Serializable {
    private String id;
    private String title;
    private String address;
    private String image;
    private boolean timeLayoutVisibility;

    public IranticAllPlacesDataItem(String id, String title, String address, String image, boolean timeLayoutVisibility) {
        this.id = id;
        this.title = title;
        this.address = address;
        this.image = image;
        this.timeLayoutVisibility = timeLayoutVisibility;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public boolean isTimeLayoutVisibility() {
        return timeLayoutVisibility;
    }

    public void setTimeLayoutVisibility(boolean timeLayoutVisibility) {
        this.timeLayoutVisibility = timeLayoutVisibility;
    }
}
