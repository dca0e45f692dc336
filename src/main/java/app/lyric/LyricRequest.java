/*
 * Snapshot of a song's id, title, artist, audio path and lyric path, taken when a lyric lookup
 * starts. Two requests are equal when their audio paths and lyric paths match, so a changed lyric
 * path gives a new key even for the same song. hashCode uses the same two fields. isNoneExpired
 * decides whether a stored lyric path should be searched again.
 */
package app.lyric;

import com.prisario.music.entity.Music;

import app.util.ValueUtils;

public class LyricRequest {

    private String musicTitle;
    private String musicArtist;
    private int state;
    private int musicId;
    private String musicPath;
    private String lyricPath;

    /**
     * Values are read once here, so a later setLyricPath on the Music is not seen by this request.
     */
    public LyricRequest(Music music) {
        musicId = music.getId();
        musicTitle = music.getTitle();
        musicArtist = music.getArtist();
        musicPath = music.getPath();
        lyricPath = music.getLyricPath();
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public String getArtist() {
        return musicArtist;
    }

    public int getMusicId() {
        return musicId;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getTitle() {
        return musicTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LyricRequest that = (LyricRequest) o;
        return ValueUtils.isEqual(musicPath, that.musicPath) &&
                ValueUtils.isEqual(lyricPath, that.lyricPath);
    }

    /**
     * Applies the rule of isNoneExpired to this request's own lyric path.
     */
    public boolean isExpired() {
        return isNoneExpired(lyricPath);
    }

    // 判断歌词是歌词缺失，没下载，是否过期
    public boolean isNoneExpired(String lyricPath) {
        if (lyricPath == null) return true;
        // 未下载歌词标识格式：NONE + 时间戳
        if (lyricPath.startsWith("NONE")) {
            long when = LyricUtils.parseTime(lyricPath, 4);
            if (when > 0 && System.currentTimeMillis() - when > 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 31 + (musicPath == null ? 0 : musicPath.hashCode());
        result = 31 * result + (lyricPath == null ? 0 : lyricPath.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "LyricRequest{" +
                "musicId=" + musicId +
                ", musicTitle='" + musicTitle + '\'' +
                ", musicArtist='" + musicArtist + '\'' +
                ", musicPath='" + musicPath + '\'' +
                ", lyricPath='" + lyricPath + '\'' +
                ", state=" + state +
                '}';
    }
}
