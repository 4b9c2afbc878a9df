package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** A genre of a film: the film's title, then the genre's id and title as the films answer gives them. */
public class IranticMovieGenresDataItem implements Serializable {
    private String movieTitle;
    private String id;
    private String title;

    public IranticMovieGenresDataItem(String movieTitle, String id, String title) {
        this.movieTitle = movieTitle;
        this.id = id;
        this.title = title;
    }

    public String getMovieTitle() {
        return movieTitle;
    }

    public String getTitle() {
        return title;
    }
}
