/*
 * Holds a lyric file's name and path, taken from a File, and carries them between screens as a
 * Parcelable.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A lyric file on the device: its file name and full path.
 */
public class LyricFile implements Parcelable {

    private String name;
    private String path;

    /**
     * name is the last part of the path; path is kept as the File was built, so it may be
     * relative.
     */
    public LyricFile(File file) {
        this.name = file.getName();
        this.path = file.getPath();
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other swaps name and path.
     */
    protected LyricFile(Parcel in) {
        name = in.readString();
        path = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The folder that holds the file.
     */
    public String getDirectory() {
        // Null when the path has no parent part, for example a bare name like a.lrc.
        return new File(path).getParent();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<LyricFile> CREATOR = new Creator<LyricFile>() {
        @Override
        public LyricFile createFromParcel(Parcel in) {
            return new LyricFile(in);
        }

        @Override
        public LyricFile[] newArray(int size) {
            return new LyricFile[size];
        }
    };
}
