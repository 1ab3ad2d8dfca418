package com.android.dxtk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chunk record of a photo, video or file waiting to be uploaded. A file is cut into chunks;
 * each chunk is one Picture with the same picturename and its own startPos, and the last chunk
 * has islast "1". Screens also keep placeholder entries (isupload "1") for their "add" buttons.
 * Parcelable so that upload screens can keep the list across a restart
 * (onSaveInstanceState / getParcelableArrayList("message")).
 */
public class Picture implements Parcelable {
    private String picturePath;  // local path of the file
    private String picturename;  // name the server stores the file under
    private String islast;       // "1" = last chunk of the file
    private String state;        // "0" = not sent yet, "1" = sent
    private String ext;          // file extension: png, 3gp, doc ...
    private String size;         // duration of a recording, or the original file name
    private String type;         // "0" = photo, "1" = video, ...
    private String isupload;     // "1" = placeholder that opens the camera
    private String info_id;      // id of the locally saved record the file belongs to
    private long startPos;       // byte offset of this chunk

    public Picture() {
    }

    protected Picture(Parcel in) {
        picturePath = in.readString();
        picturename = in.readString();
        islast = in.readString();
        state = in.readString();
        ext = in.readString();
        size = in.readString();
        type = in.readString();
        isupload = in.readString();
        info_id = in.readString();
        startPos = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picturePath);
        dest.writeString(picturename);
        dest.writeString(islast);
        dest.writeString(state);
        dest.writeString(ext);
        dest.writeString(size);
        dest.writeString(type);
        dest.writeString(isupload);
        dest.writeString(info_id);
        dest.writeLong(startPos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPicturename() {
        return picturename;
    }

    public void setPicturename(String picturename) {
        this.picturename = picturename;
    }

    public String getIslast() {
        return islast;
    }

    public void setIslast(String islast) {
        this.islast = islast;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsupload() {
        return isupload;
    }

    public void setIsupload(String isupload) {
        this.isupload = isupload;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }
}
