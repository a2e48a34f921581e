/*
 * Wraps a single download-center type string that is set once and read through its getter.
 */
package com.tordafen.tordafen.model;

public class DownloadCenterType {

    private String download_center_type;

    public DownloadCenterType(String download_center_type) {
        this.download_center_type = download_center_type;
    }

    public String getDownload_center_type() {
        return download_center_type;
    }
}
