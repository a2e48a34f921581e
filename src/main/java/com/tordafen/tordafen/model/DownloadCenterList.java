/*
 * Keeps one downloadable file's title, type, path and date as strings. The constructor sets them
 * once and getters only read them.
 */
package com.tordafen.tordafen.model;

public class DownloadCenterList {

    private String file_title, file_type, file_path, file_date;

    /**
     * The path is kept exactly as given; nothing joins it to a base location or checks it.
     */
    public DownloadCenterList(String file_title, String file_type, String file_path, String file_date) {
        this.file_title = file_title;
        this.file_type = file_type;
        this.file_path = file_path;
        this.file_date = file_date;
    }

    public String getFile_date() {
        return file_date;
    }

    public String getFile_title() {
        return file_title;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getFile_path() {
        return file_path;
    }
}
