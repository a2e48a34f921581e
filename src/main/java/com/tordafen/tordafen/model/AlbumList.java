/*
 * Keeps one album record as five strings: id, title, content, date-time and image path. The
 * constructor sets them once, and with no setters a changed value needs a new instance.
 */
package com.tordafen.tordafen.model;

public class AlbumList {

    private String album_id, album_title, album_content, album_date_time, album_image_path;

    /**
     * Values are stored as given, with no checks, so null or empty strings reach the getters
     * unchanged.
     */
    public AlbumList(String album_id, String album_title, String album_content, String album_date_time, String album_image_path) {
        this.album_id = album_id;
        this.album_title = album_title;
        this.album_content = album_content;
        this.album_date_time = album_date_time;
        this.album_image_path = album_image_path;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getAlbum_content() {
        return album_content;
    }

    public String getAlbum_date_time() {
        return album_date_time;
    }

    public String getAlbum_image_path() {
        return album_image_path;
    }
}
