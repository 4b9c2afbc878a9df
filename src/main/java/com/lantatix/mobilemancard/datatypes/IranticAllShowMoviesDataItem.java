package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** A film of the films list, in the order the answer gives its fields: id, title, running time, age category, release year, image address. */
public class IranticAllShowMoviesDataItem implements Serializable {
    private String id;
    private String title;
    private String time;
    private String age_category;
    private String release_year;
    private String image_url;

    public IranticAllShowMoviesDataItem(String id, String title, String time, String age_category, String release_year, String image_url) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.age_category = age_category;
        this.release_year = release_year;
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getRelease_year() {
        return release_year;
    }

    public String getImage_url() {
        return image_url;
    }
}
