/*
 * Holds one uploaded media record as eleven string fields that only the constructor sets and only
 * getters read, since there are no setters. Each value, including sizes and ids, is kept exactly
 * as passed, with no parsing or checks, so null or empty strings reach callers unchanged.
 */
package com.tordafen.tordafen.admin_model;

public class AdminUploadedMediaList
{
    private String program_photo_id;

    private String media_id;

    private String thumb_path;

    private String dir_path;

    private String img_name;

    private String thumb_name;

    private String file_type;

    private String file_size;

    private String vid_url;

    private String vid_id;

    private String vid_title;

    /**
     * Every argument is a String and the order matches the fields, so swapping two neighbouring
     * arguments still compiles and silently stores values under the wrong getters.
     */
    public AdminUploadedMediaList( String program_photo_id, String media_id, String thumb_path, String dir_path, String img_name, String thumb_name, String file_type, String file_size, String vid_url, String vid_id, String vid_title ) {
        this.program_photo_id = program_photo_id;
        this.media_id = media_id;
        this.thumb_path = thumb_path;
        this.dir_path = dir_path;
        this.img_name = img_name;
        this.thumb_name = thumb_name;
        this.file_type = file_type;
        this.file_size = file_size;
        this.vid_url = vid_url;
        this.vid_id = vid_id;
        this.vid_title = vid_title;
    }

    public String getProgram_photo_id() {
        return program_photo_id;
    }

    public String getMedia_id() {
        return media_id;
    }

    public String getThumb_path() {
        return thumb_path;
    }

    public String getDir_path() {
        return dir_path;
    }

    public String getImg_name() {
        return img_name;
    }

    public String getThumb_name() {
        return thumb_name;
    }

    public String getFile_type() {
        return file_type;
    }

    /**
     * The size is returned as the raw string given, and callers must parse it themselves before
     * doing any arithmetic.
     */
    public String getFile_size() {
        return file_size;
    }

    public String getVid_url() {
        return vid_url;
    }

    public String getVid_id() {
        return vid_id;
    }

    public String getVid_title() {
        return vid_title;
    }
}
