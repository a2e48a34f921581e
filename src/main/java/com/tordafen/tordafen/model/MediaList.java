/*
 * Keeps one media item's ids, image and thumbnail paths and names, file type and size, and video
 * url, id and title as strings. It implements Parcelable so instances can travel through Android
 * bundles and intents. writeToParcel and the Parcel constructor handle the eleven fields in the
 * same fixed order, and CREATOR is how the platform rebuilds them.
 */
package com.tordafen.tordafen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaList implements Parcelable {

    /**
     * Any field added here must also be added to both writeToParcel and the Parcel constructor, at
     * the same position in each, or the fields after it read the wrong values.
     */
    private String program_photo_id, media_id, thumb_path, dir_path, img_name, thumb_name, file_type, file_size, vid_url, vid_id, vid_title;

    public MediaList(String program_photo_id, String media_id, String thumb_path, String dir_path, String img_name, String thumb_name, String file_type, String file_size, String vid_url, String vid_id, String vid_title) {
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

    /**
     * Reads strings in exactly the order writeToParcel wrote them. Parcel values have no field
     * names, so reordering either side moves data into the wrong fields. A null written with
     * writeString reads back as null.
     */
    protected MediaList(Parcel in) {
        program_photo_id = in.readString();
        media_id = in.readString();
        thumb_path = in.readString();
        dir_path = in.readString();
        img_name = in.readString();
        thumb_name = in.readString();
        file_type = in.readString();
        file_size = in.readString();
        vid_url = in.readString();
        vid_id = in.readString();
        vid_title = in.readString();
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

    /**
     * Android finds this static field by the name CREATOR when unparceling. It must be public,
     * static and final, or rebuilding a MediaList fails at runtime.
     */
    public static final Creator<MediaList> CREATOR = new Creator<MediaList>() {
        @Override
        public MediaList createFromParcel(Parcel in) {
            return new MediaList(in);
        }

        // Lets the platform allocate a typed array when unparceling a MediaList array.
        @Override
        public MediaList[] newArray(int size) {
            return new MediaList[size];
        }
    };

    /**
     * Returns 0 because only strings are written and no file descriptors are placed in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all eleven fields as strings; the flags argument is not used because no nested
     * Parcelable is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(program_photo_id);
        dest.writeString(media_id);
        dest.writeString(thumb_path);
        dest.writeString(dir_path);
        dest.writeString(img_name);
        dest.writeString(thumb_name);
        dest.writeString(file_type);
        dest.writeString(file_size);
        dest.writeString(vid_url);
        dest.writeString(vid_id);
        dest.writeString(vid_title);
    }
}
