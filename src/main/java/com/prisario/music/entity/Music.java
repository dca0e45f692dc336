package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song: a MediaStore audio row plus what the program keeps about it itself (favourite flag,
 * lyric file and offset, custom cover, play count, deleted state). Two songs are equal when their
 * ids are equal; id -1 marks the empty placeholder shown when nothing is queued.
 */
public class Music implements Parcelable {

    private int id;
    private String title;
    private String artist;
    private String album;
    private String genre;
    /** File path of the song (MediaStore DATA). */
    private String path;
    /** Path of a cover picture chosen for the song; null keeps the album art. */
    private String albumArt;
    /** Length in milliseconds. */
    private int duration;
    /** File size in bytes. */
    private long size;
    /** Times in milliseconds since the epoch. */
    private long dateAdded;
    private long dateModified;
    /** Track number on its album. */
    private int number;
    private int year;
    private int playCount;
    /** Lyric file for the song; null when none was looked for, "NONE..." when none was found. */
    private String lyricPath;
    /** Milliseconds added to every lyric line time. */
    private int lyricOffset;
    // Audio details read from the file on demand; -1 until read.
    private int bitrate = -1;
    private int sampleRate = -1;
    private int channels = -1;
    private int bitsPerSample = -1;
    private boolean favorite;
    /** 1 = in the library, 2 = source file deleted, other values = moved to the deleted list. */
    private int state = 1;
    /** When the song was moved to the deleted list, 0 when it is not there. */
    private long deleteTime;
    /** Outcome of the last file operation run on the song, 0 = done. */
    private int flag;

    public Music(int id) {
        this.id = id;
    }

    /**
     * The placeholder for "no song": id -1 and empty texts, so views can show it safely.
     */
    public static Music createEmpty() {
        Music music = new Music(-1);
        music.title = "";
        music.artist = "";
        music.album = "";
        music.path = "";
        return music;
    }

    /** A separate object with the same fields, so queue entries never share state with lists. */
    public Music copy() {
        Music music = new Music(id);
        music.copyFrom(this);
        return music;
    }

    /** Takes every field of the other song. */
    public void copyFrom(Music other) {
        id = other.id;
        title = other.title;
        artist = other.artist;
        album = other.album;
        genre = other.genre;
        path = other.path;
        albumArt = other.albumArt;
        duration = other.duration;
        size = other.size;
        dateAdded = other.dateAdded;
        dateModified = other.dateModified;
        number = other.number;
        year = other.year;
        playCount = other.playCount;
        lyricPath = other.lyricPath;
        lyricOffset = other.lyricOffset;
        bitrate = other.bitrate;
        sampleRate = other.sampleRate;
        channels = other.channels;
        bitsPerSample = other.bitsPerSample;
        favorite = other.favorite;
        state = other.state;
        deleteTime = other.deleteTime;
        flag = other.flag;
    }

    /** False only for the empty placeholder. */
    public boolean isValid() {
        return id != -1;
    }

    /** A real song with a file to open. */
    public boolean isPlayable() {
        return id != -1 && path != null && !path.isEmpty();
    }

    /** Seeking needs a real song of known length. */
    public boolean isSeekable() {
        return id != -1 && duration > 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getPath() {
        return path;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public int getNumber() {
        return number;
    }

    public int getYear() {
        return year;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    public int getLyricOffset() {
        return lyricOffset;
    }

    public void setLyricOffset(int lyricOffset) {
        this.lyricOffset = lyricOffset;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof Music && ((Music) o).id == id;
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
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(genre);
        dest.writeString(path);
        dest.writeString(albumArt);
        dest.writeInt(duration);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeInt(number);
        dest.writeInt(year);
        dest.writeInt(playCount);
        dest.writeString(lyricPath);
        dest.writeInt(lyricOffset);
        dest.writeInt(bitrate);
        dest.writeInt(sampleRate);
        dest.writeInt(channels);
        dest.writeInt(bitsPerSample);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(state);
        dest.writeLong(deleteTime);
        dest.writeInt(flag);
    }

    protected Music(Parcel in) {
        id = in.readInt();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        genre = in.readString();
        path = in.readString();
        albumArt = in.readString();
        duration = in.readInt();
        size = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        number = in.readInt();
        year = in.readInt();
        playCount = in.readInt();
        lyricPath = in.readString();
        lyricOffset = in.readInt();
        bitrate = in.readInt();
        sampleRate = in.readInt();
        channels = in.readInt();
        bitsPerSample = in.readInt();
        favorite = in.readInt() != 0;
        state = in.readInt();
        deleteTime = in.readLong();
        flag = in.readInt();
    }

    public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel source) {
            return new Music(source);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
