package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group of songs told apart by id: built-in lists (-1 all songs, -2 recently played,
 * -3 recently added, -9 play queue, -11 most played, -14 hidden folders, -15 deleted songs,
 * -16 music directory, 1 favourites), user playlists (ids above 1), and the categories whose
 * sets share one id and differ by name: -4 artists, -5 albums, -6 folders (name is the folder
 * path) and -8 genres.
 */
public class MusicSet implements Parcelable {

    private int id;
    private String name;
    /** Artist of an album set. */
    private String artist;
    private String description;
    /** MediaStore album id, used for the cover of album sets. */
    private long albumId;
    /** Address of a cover fetched from the network. */
    private String albumNetPath;
    /** Picture chosen by the user as the cover. */
    private String coverPath;
    private int musicCount;
    /** Number of albums of an artist set. */
    private int albumCount;
    /** Place among the playlists, from 1. */
    private int position;
    /** Marker a list screen puts on the set, e.g. "disabled". */
    private String tag;

    public MusicSet() {
    }

    public MusicSet(int id) {
        this.id = id;
    }

    public MusicSet(int id, String name, int musicCount) {
        this.id = id;
        this.name = name;
        this.musicCount = musicCount;
    }

    /** The set of all songs. */
    public static MusicSet createDefault() {
        return new MusicSet(-1);
    }

    /** Takes every field of the other set. */
    public void copyFrom(MusicSet other) {
        id = other.id;
        name = other.name;
        artist = other.artist;
        description = other.description;
        albumId = other.albumId;
        albumNetPath = other.albumNetPath;
        coverPath = other.coverPath;
        musicCount = other.musicCount;
        albumCount = other.albumCount;
        position = other.position;
        tag = other.tag;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumNetPath() {
        return albumNetPath;
    }

    public void setAlbumNetPath(String albumNetPath) {
        this.albumNetPath = albumNetPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Same id, and for the sets of a category (and the hidden folders, named by their path) the
     * same name; other sets are one set per id whatever they are called ("Songs", "All songs").
     * A set built from an id alone (no name) stands for every set of that id, so
     * new MusicSet(-14) finds the hidden-folders entry of a list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MusicSet)) return false;
        MusicSet other = (MusicSet) o;
        if (id != other.id) return false;
        boolean named = id == -4 || id == -5 || id == -6 || id == -8 || id == -14;
        return !named || name == null || other.name == null || name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(description);
        dest.writeLong(albumId);
        dest.writeString(albumNetPath);
        dest.writeString(coverPath);
        dest.writeInt(musicCount);
        dest.writeInt(albumCount);
        dest.writeInt(position);
        dest.writeString(tag);
    }

    protected MusicSet(Parcel in) {
        id = in.readInt();
        name = in.readString();
        artist = in.readString();
        description = in.readString();
        albumId = in.readLong();
        albumNetPath = in.readString();
        coverPath = in.readString();
        musicCount = in.readInt();
        albumCount = in.readInt();
        position = in.readInt();
        tag = in.readString();
    }

    public static final Parcelable.Creator<MusicSet> CREATOR = new Parcelable.Creator<MusicSet>() {
        @Override
        public MusicSet createFromParcel(Parcel source) {
            return new MusicSet(source);
        }

        @Override
        public MusicSet[] newArray(int size) {
            return new MusicSet[size];
        }
    };
}
