/*
 * Immutable media record that Android can flatten into a Parcel and rebuild, so it can travel in
 * Intent extras or Bundles. writeToParcel writes an int id followed by eleven strings, and the
 * Parcel constructor reads them back in that same order. Any field added or moved must change both
 * methods at the same position, or every later value lands in the wrong field. The getters simply
 * return the stored values.
 */
package com.tordafen.tordafen.admin_model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdminEditMediaList implements Parcelable {
    /**
     * id is the only int field. It is written with writeInt and read with readInt, while every
     * other field goes through the string calls.
     */
    private int id;
    private String program_photo_id, media_id, thumb_path, dir_path, img_name, thumb_name, file_type;
    private String file_size, vid_url, vid_id, vid_title;

    public AdminEditMediaList(int id, String program_photo_id, String media_id, String thumb_path,
                              String dir_path, String img_name, String thumb_name, String file_type,
                              String file_size, String vid_url, String vid_id, String vid_title) {
        this.id = id;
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
     * Used only by CREATOR. The reads must follow writeToParcel exactly, since a Parcel carries no
     * field names, only sequence.
     */
    protected AdminEditMediaList(Parcel in) {
        id = in.readInt();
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

    /**
     * Android locates this by the name CREATOR when unparcelling. Removing it or renaming it
     * breaks reading the object back from an Intent or Bundle.
     */
    public static final Creator<AdminEditMediaList> CREATOR = new Creator<AdminEditMediaList>() {
        @Override
        public AdminEditMediaList createFromParcel(Parcel in) {
            return new AdminEditMediaList(in);
        }

        @Override
        public AdminEditMediaList[] newArray(int size) {
            // Returns an array of the requested size filled with nulls. The framework fills the
            // slots itself.
            return new AdminEditMediaList[size];
        }
    };

    public int getId() {
        return id;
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

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which is true here because every field
        // is an int or a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: id, then program_photo_id through vid_title, matching the read order in the
        // Parcel constructor.
        dest.writeInt(id);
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
