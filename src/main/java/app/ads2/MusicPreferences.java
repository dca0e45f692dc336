/*
 * Reads and writes the music player's settings as typed values under fixed string keys through the
 * BasePreferences accessors, using one lazily created shared instance. Most settings pair a
 * private key method with a getter that supplies a default when nothing is stored, and a setter
 * that overwrites the value. The main-view sort keys carry the set id, while the select-view sort
 * keys are shared by all sets, and their getters fall back through older global keys before a
 * fixed default. A few defaults are computed at read time from the stored install version or the
 * Bluetooth state, so they can change until a value is stored.
 */
package app.ads2;

import prefs.BasePreferences;

import app.util.BluetoothUtil;

public class MusicPreferences extends BasePreferences {

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance, including the
     * install_version default written by initDefaults on another thread.
     */
    private static volatile MusicPreferences instance;

    /**
     * Private, so getInstance is the only way to create the object and therefore the only path
     * that runs initDefaults.
     */
    private MusicPreferences() {
        super("music_preference");
    }

    // Stores the install version when none is recorded yet
    private void initDefaults() {
        // Runs once, when getInstance creates the instance. The value is written only if it is
        // missing, so an existing store keeps its earlier install_version while a fresh store gets
        // 581; getLockStyle and getQueueForSearching compare against that value.
        if (!contains("install_version"))
            putInt("install_version", 581);
    }

    public static MusicPreferences getInstance() {
        // Double-checked locking: the first check keeps later calls free of the lock, and the
        // second check inside the lock stops two racing threads from both constructing an
        // instance.
        if (instance == null) {
            synchronized (MusicPreferences.class) {
                if (instance == null) {
                    MusicPreferences preferences = new MusicPreferences();
                    preferences.initDefaults();
                    // Published only after initDefaults, so no caller can get an instance before
                    // the install version default is written.
                    instance = preferences;
                }
            }
        }
        return instance;
    }

    private String randomModeKey() {
        return "preference_random_mode";
    }

    public int getRandomMode() {
        return getInt(randomModeKey(), 1);
    }

    public void setRandomMode(int randomMode) {
        putInt(randomModeKey(), randomMode);
    }

    private String loopModeKey() {
        return "preference_loop_mode";
    }

    public int getLoopMode() {
        return getInt(loopModeKey(), 1);
    }

    public void setLoopMode(int loopMode) {
        putInt(loopModeKey(), loopMode);
    }

    /**
     * Select-view callers share one key for all sets, while other callers get one key per set,
     * e.g. setId 12 gives pref_sort_style12 and setId -3 gives pref_sort_style-3. The
     * concatenation binds tighter than the conditional, so the set id is appended only to the
     * second key.
     */
    private String sortStyleKey(int setId , boolean fromSelectView) {
        return fromSelectView ? "pref_music_select_sort_style" : "pref_sort_style" + setId;
    }

    public String getSortStyle(int setId) {
        return getSortStyleFor(setId, false);
    }

    /**
     * Only the default depends on setId; a value stored under the view's own key always wins. The
     * default is chosen in this order: for set -3, a stored pref_sort_recent_add_style value;
     * otherwise a stored global pref_sort_style value; otherwise track for set -5, title for other
     * sets and date for set -3. E.g. with neither older key stored, getSortStyle(-5) returns track
     * unless pref_sort_style-5 holds a value.
     */
    public String getSortStyleFor(int setId, boolean fromSelectView) {
        String defaultStyle = "date";
        if (setId == -3 && contains("pref_sort_recent_add_style")) {
            defaultStyle = getString("pref_sort_recent_add_style", "date");
        } else if (contains("pref_sort_style")) {
            defaultStyle = getString("pref_sort_style", "title");
        } else if (setId == -5) {
            defaultStyle = "track";
        } else if (setId != -3) {
            defaultStyle = "title";
        }
        return getString(sortStyleKey(setId, fromSelectView), defaultStyle);
    }

    public void setSortStyle(int setId, String style) {
        setSortStyleFull(setId, style, false);
    }

    /**
     * With fromSelectView true, the style is stored for every set at once, because that key
     * carries no set id.
     */
    public void setSortStyleFull(int setId, String style, boolean fromSelectView) {
        putString(sortStyleKey(setId, fromSelectView), style);
    }

    /**
     * Removes the per-set keys for setId together with the shared select-view style and reverse
     * keys, so select-view sorting is reset for all sets. Afterwards getSortStyleFor and
     * isSortReverseWithDefault fall back to their computed defaults.
     */
    public void clearSortSettings(int setId) {
        remove(sortStyleKey(setId, true),
                sortStyleKey(setId, false),
                sortReverseKey(setId, true),
                sortReverseKey(setId, false));
    }

    /**
     * Same key layout as sortStyleKey: pref_select_sort_reverse is shared by all sets, and
     * pref_sort_reverse plus the set id is per set.
     */
    private String sortReverseKey(int setId, boolean fromSelectView) {
        return fromSelectView ? "pref_select_sort_reverse" : "pref_sort_reverse" + setId;
    }

    public boolean isSortReverse(int setId) {
        return isSortReverseWithDefault(setId, false);
    }


    /**
     * The default follows the same fallback order as getSortStyleFor: for set -3, a stored
     * pref_sort_recent_add_reverse value; otherwise a stored global pref_sort_reverse value;
     * otherwise false. A value under the view's own key overrides all of these.
     */
    public boolean isSortReverseWithDefault(int setId, boolean fromSelectView) {
        boolean defValue;
        if (setId == -3 && contains("pref_sort_recent_add_reverse"))
            defValue = getBoolean("pref_sort_recent_add_reverse", true);
        else if (contains("pref_sort_reverse"))
            defValue = getBoolean("pref_sort_reverse", false);
        else
            defValue = false;
        return getBoolean(sortReverseKey(setId, fromSelectView), defValue);
    }

    public void setSortReverse(int setId, boolean reverse, boolean fromSelectView) {
        putBoolean(sortReverseKey(setId, fromSelectView), reverse);
    }

    public int getDefaultIndex() {
        return 0;
    }

    private String tabIndexKey() {
        return "preference_tab_index";
    }

    public int getTabIndex() {
        return getInt(tabIndexKey(), 1);
    }

    public void setTabIndex(int tabIndex) {
        putInt(tabIndexKey(), tabIndex);
    }

    /**
     * One view mode per set id, e.g. set 7 uses preference_view_as7; a set with no stored value
     * reads 1.
     */
    private String viewAsKey(int setId) {
        return "preference_view_as" + setId;
    }

    public int getViewAs(int setId) {
        return getInt(viewAsKey(setId), 1);
    }

    public void setViewAs(int setId, int viewAs) {
        putInt(viewAsKey(setId), viewAs);
    }

    private String shakeLevelKey() {
        return "preference_shake_level";
    }

    public float getShakeLevel() {
        return getFloat(shakeLevelKey(), 0.5f);
    }

    public void setShakeLevel(float level) {
        putFloat(shakeLevelKey(), level);
    }

    private String shakeChangeMusicKey() {
        return "preference_shake_change_music";
    }

    public boolean isShakeChangeMusic() {
        return getBoolean(shakeChangeMusicKey(), false);
    }

    /**
     * Public, unlike most key methods here, so the key string itself can be reached outside the
     * class.
     */
    public String getTrackClickOperationKey() {
        return "preference_track_click_operation";
    }

    public boolean isTrackClickOperation() {
        return getBoolean(getTrackClickOperationKey(), false);
    }

    public boolean isSlidingSwitch() {
        return getBoolean(slidingSwitchKey(), true);
    }

    private String slidingSwitchKey() {
        return "preference_sliding_switch";
    }

    public void setSlidingSwitch(boolean enabled) {
        putBoolean(slidingSwitchKey(), enabled);
    }

    private String headsetControlAllowKey() {
        return "preference_headset_control_allow";
    }

    public boolean isHeadsetControlAllow() {
        return getBoolean(headsetControlAllowKey(), true);
    }

    private String headsetOutStopKey() {
        return "preference_headset_out_stop";
    }

    public boolean isHeadsetOutStop() {
        return getBoolean(headsetOutStopKey(), true);
    }

    private String headsetInPlayKey() {
        return "preference_headset_in_play";
    }

    public boolean isHeadsetInPlay() {
        return getBoolean(headsetInPlayKey(), false);
    }

    private String bluetoothAutoStartKey() {
        return "preference_bluetooth_auto_start";
    }

    public boolean isBluetoothAutoStart() {
        return getBoolean(bluetoothAutoStartKey(), false);
    }

    private String bluetoothAutoStopKey() {
        return "preference_bluetooth_auto_stop";
    }

    public boolean isBluetoothAutoStop() {
        return getBoolean(bluetoothAutoStopKey(), true);
    }

    /**
     * The stored key is pref_ignore_rington as written; changing the string would leave values
     * already stored under it unread.
     */
    private String ignoreRingtoneKey() {
        return "pref_ignore_rington";
    }

    public boolean isIgnoreRingtone() {
        return getBoolean(ignoreRingtoneKey(), false);
    }

    public void setIgnoreRingtone(boolean ignore) {
        putBoolean(ignoreRingtoneKey(), ignore);
    }

    private String ignore60SecondsMusicKey() {
        return "pref_ignore_60seconds_music";
    }

    public boolean isIgnore60SecondsMusic() {
        return getBoolean(ignore60SecondsMusicKey(), false);
    }

    public void setIgnore60SecondsMusic(boolean ignore) {
        putBoolean(ignore60SecondsMusicKey(), ignore);
    }

    private String ignore50KMusicKey() {
        return "pref_ignore_50K_music";
    }

    public boolean isIgnore50KMusic() {
        return getBoolean(ignore50KMusicKey(), true);
    }

    public void setIgnore50KMusic(boolean ignore) {
        putBoolean(ignore50KMusicKey(), ignore);
    }

    private String lockScreenKey() {
        return "preference_lock_screen";
    }

    public boolean isLockScreen() {
        // The default depends on BluetoothUtil.isBluetoothEnabled() and is worked out again on every call
        // until a value is stored. It is on when that returns false.
        return getBoolean(lockScreenKey(), !BluetoothUtil.isBluetoothEnabled());
    }

    public void setLockScreen(boolean enabled) {
        putBoolean(lockScreenKey(), enabled);
    }

    public int getLockStyle() {
        // The default depends on getInstallVersion: 1 when it is at least 571, otherwise 0. A
        // store that received 581 from initDefaults defaults to 1, while a store whose
        // install_version was earlier written below 571 defaults to 0.
        return getInt("lock_style", getInstallVersion() >= 571 ? 1 : 0);
    }

    public void setLockStyle(int style) {
        putInt("lock_style", style);
    }

    public int getLyricTextSize() {
        return getInt(lyricTextSizeKey(), 16);
    }

    private String lyricTextSizeKey() {
        return "preference_lyric_text_size";
    }

    public void setLyricTextSize(int size) {
        putInt(lyricTextSizeKey(), size);
    }

    private String timerAfterPlayKey() {
        return "preference_timer_after_play";
    }

    public boolean isTimerAfterPlay() {
        return getBoolean(timerAfterPlayKey(), false);
    }

    public void setTimerAfterPlay(boolean afterPlay) {
        putBoolean(timerAfterPlayKey(), afterPlay);
    }

    private String afterTimerOperationKey() {
        return "preference_after_timer_operation";
    }

    public int getAfterTimerOperation() {
        return getInt(afterTimerOperationKey(), 1);
    }

    public void setAfterTimerOperation(int operation) {
        putInt(afterTimerOperationKey(), operation);
    }

    private String lrcFullKey() {
        return "preference_lrc_full";
    }

    public boolean isLrcFull() {
        return getBoolean(lrcFullKey(), true);
    }

    public void setLrcFull(boolean full) {
        putBoolean(lrcFullKey(), full);
    }

    private String lrcGideKey() {
        return "preference_lrc_gide";
    }

    public boolean isLrcGide() {
        return getBoolean(lrcGideKey(), true);
    }

    public void setLrcGide(boolean showGuide) {
        putBoolean(lrcGideKey(), showGuide);
    }

    public boolean isReplaySong() {
        return getBoolean("preference_replay_song", false);
    }

    public boolean isUseEnglish() {
        return getBoolean("preference_use_english", false);
    }

    public boolean isThemeSelectDialogEnable() {
        return getBoolean(themeSelectDialogEnableKey(), true);
    }

    private String themeSelectDialogEnableKey() {
        return "preference_theme_select_dialog_enable";
    }

    public void setThemeSelectDialogEnable(boolean enabled) {
        putBoolean(themeSelectDialogEnableKey(), enabled);
    }

    public boolean isClickAddQueue() {
        return getBoolean(clickAddQueueKey(), false);
    }

    private String clickAddQueueKey() {
        return "preference_click_add_queue";
    }

    /**
     * One flag per position, e.g. position 2 maps to preference_show_shuffle_button_2; an unset
     * position reads true.
     */
    public String showShuffleButtonKeyAt(int position) {
        return "preference_show_shuffle_button_" + position;
    }

    public boolean isShowShuffleButton(int position) {
        return getBoolean(showShuffleButtonKeyAt(position), true);
    }

    public String getShowShuffleButtonKey() {
        return "preference_show_shuffle_button";
    }

    /**
     * Writes the key without a position suffix, which isShowShuffleButton(int) does not read;
     * per-position flags are written through setShowShuffleButtonAt.
     */
    public void setShowShuffleButton(boolean show) {
        putBoolean(getShowShuffleButtonKey(), show);
    }

    public void setShowShuffleButtonAt(int position, boolean show) {
        putBoolean(showShuffleButtonKeyAt(position), show);
    }

    private String lockTimeFormatKey() {
        return "preference_lock_time_format";
    }

    public int getLockTimeFormat() {
        return getInt(lockTimeFormatKey(), 2);
    }

    public void setLockTimeFormat(int format) {
        putInt(lockTimeFormatKey(), format);
    }

    public String getAlbumSortStyle() {
        return getString(albumSortStyleKey(), "album");
    }

    private String albumSortStyleKey() {
        return "pref_album_sort_style";
    }

    public void setAlbumSortStyle(String sortStyle) {
        putString(albumSortStyleKey(), sortStyle);
    }

    public boolean isAlbumSortReverse() {
        return getBoolean(albumSortReverseKey(), false);
    }

    private String albumSortReverseKey() {
        return "pref_album_sort_reverse";
    }

    public void setAlbumSortReverse(boolean albumSortReverse) {
        putBoolean(albumSortReverseKey(), albumSortReverse);
    }

    public String getArtistSortStyle() {
        return getString(artistSortStyleKey(), "artist");
    }

    private String artistSortStyleKey() {
        return "pref_artist_sort_style";
    }

    public void setArtistSortStyle(String sortStyle) {
        putString(artistSortStyleKey(), sortStyle);
    }

    public boolean isArtistSortReverse() {
        return getBoolean(artistSortReverseKey(), false);
    }

    private String artistSortReverseKey() {
        return "pref_artist_sort_reverse";
    }

    public void setArtistSortReverse(boolean artistSortReverse) {
        putBoolean(artistSortReverseKey(), artistSortReverse);
    }

    private String gideKey() {
        return "preference_gide";
    }

    public boolean isGide() {
        return getBoolean(gideKey(), true);
    }

    public void setGide(boolean showGuide) {
        putBoolean(gideKey(), showGuide);
    }

    /**
     * The select view and the main view keep separate folder sort styles under two keys, and both
     * default to name.
     */
    public String getFolderSortName(boolean fromSelectView) {
        if (fromSelectView)
            return getString(selectFolderSortStyleKey(), "name");
        return getString(folderSortStyleKey(), "name");
    }

    private String folderSortStyleKey() {
        return "pref_folder_sort_style";
    }

    private String selectFolderSortStyleKey() {
        return "pref_select_folder_sort_style";
    }

    public void setFolderSortStyle(String sortStyle, boolean fromSelectView) {
        putString(fromSelectView ? selectFolderSortStyleKey() : folderSortStyleKey(), sortStyle);
    }

    private String folderSortReverseKey(boolean fromSelectView) {
        return fromSelectView ? "pref_select_folder_sort_reverse" : "pref_folder_sort_reverse";
    }

    /**
     * Reads only the main-view flag.
     */
    public boolean isFolderSortReverse() {
        return isFolderSortReverseOf(false);
    }

    public boolean isFolderSortReverseOf(boolean fromSelectView) {
        return getBoolean(folderSortReverseKey(fromSelectView), false);
    }

    public void setFolderSortReverse(boolean isSortReverse, boolean fromSelectView) {
        putBoolean(folderSortReverseKey(fromSelectView), isSortReverse);
    }

    public float getDeskLrcAlpha() {
        return getFloat(deskLrcAlphaKey(), 1.0f);
    }

    private String deskLrcAlphaKey() {
        return "preference_desk_lrc_alpha";
    }

    public void setDeskLrcAlpha(float alpha) {
        putFloat(deskLrcAlphaKey(), alpha);
    }

    private String deskLrcSizeKey() {
        return "preference_desk_lrc_size";
    }

    public int getDeskLrcSize() {
        return getInt(deskLrcSizeKey(), 16);
    }

    public void setDeskLrcSize(int size) {
        putInt(deskLrcSizeKey(), size);
    }

    private String deskLrcCustomCurrentColorPositionKey() {
        return "preference_desk_lrc_custom_current_color_position";
    }

    public int getDeskLrcCustomCurrentColorPosition() {
        return getInt(deskLrcCustomCurrentColorPositionKey(), 0);
    }

    public void setDeskLrcCustomCurrentColorPosition(int position) {
        putInt(deskLrcCustomCurrentColorPositionKey(), position);
    }

    private String deskLrcCustomNormalColorPositionKey() {
        return "preference_desk_lrc_custom_normal_color_position";
    }

    public int getDeskLrcCustomNormalColorPosition() {
        return getInt(deskLrcCustomNormalColorPositionKey(), 0);
    }

    public void setDeskLrcCustomNormalColorPosition(int position) {
        putInt(deskLrcCustomNormalColorPositionKey(), position);
    }

    private String deskLrcPresetColorPositionKey() {
        return "preference_desk_lrc_preset_color_position";
    }

    public int getDeskLrcPresetColorPosition() {
        return getInt(deskLrcPresetColorPositionKey(), 0);
    }

    public void setDeskLrcPresetColorPosition(int position) {
        putInt(deskLrcPresetColorPositionKey(), position);
    }

    private String showDesktopLyricsKey() {
        return "show_desktop_lyrics";
    }

    public boolean isShowDesktopLyrics() {
        return getBoolean(showDesktopLyricsKey(), false);
    }

    public void setShowDesktopLyrics(boolean show) {
        putBoolean(showDesktopLyricsKey(), show);
    }

    private String deskLrcLockKey() {
        return "preference_desk_lrc_lock";
    }

    public boolean isDeskLrcLock() {
        return getBoolean(deskLrcLockKey(), false);
    }

    public void setDeskLrcLock(boolean lock) {
        putBoolean(deskLrcLockKey(), lock);
    }

    private String deskLrcPositionKey() {
        return "desk_lrc_position";
    }

    /**
     * The caller supplies the default, so an unset position reads back as whatever def is passed.
     */
    public int getDeskLrcPosition(int def) {
        return getInt(deskLrcPositionKey(), def);
    }

    public void setDeskLrcPosition(int pos) {
        putInt(deskLrcPositionKey(), pos);
    }

    private String volumeFadeKey() {
        return "preference_volume_fade";
    }

    public boolean isVolumeFade() {
        return getBoolean(volumeFadeKey(), false);
    }

    public void setVolumeFade(boolean fade) {
        putBoolean(volumeFadeKey(), fade);
    }

    private String excludeMusicDurationKey() {
        return "pref_exclude_music_duration";
    }

    public int getExcludeMusicDuration() {
        // Default 60000. Stored separately from the isIgnore60SecondsMusic flag, which this getter
        // does not read.
        return getInt(excludeMusicDurationKey(), 60000);
    }

    public void setExcludeMusicDuration(int duration) {
        putInt(excludeMusicDurationKey(), duration);
    }

    private String excludeMusicSizeKey() {
        return "pref_exclude_music_size";
    }

    public int getExcludeMusicSize() {
        // Default 50 * 1024 = 51200. Stored separately from the isIgnore50KMusic flag, which this
        // getter does not read.
        return getInt(excludeMusicSizeKey(), 50 * 1024);
    }

    public void setExcludeMusicSize(int size) {
        putInt(excludeMusicSizeKey(), size);
    }

    private String pageEffectIndexKey() {
        return "preference_page_effect_index";
    }

    public int getPageEffectIndex() {
        return getInt(pageEffectIndexKey(), 0);
    }

    public void setPageEffectIndex(int pageEffectIndex) {
        putInt(pageEffectIndexKey(), pageEffectIndex);
    }

    private String playPitchKey() {
        return "preference_play_pitch";
    }

    public float getPlayPitch() {
        return getFloat(playPitchKey(), 1.0f);
    }

    public void setPlayPitch(float playPitch) {
        putFloat(playPitchKey(), playPitch);
    }

    private String playSpeedKey() {
        return "preference_play_speed";
    }

    public float getPlaySpeed() {
        return getFloat(playSpeedKey(), 1.0f);
    }

    public void setPlaySpeed(float playSpeed) {
        putFloat(playSpeedKey(), playSpeed);
    }

    private String driveWarningKey() {
        return "preference_drive_warning";
    }

    public boolean isDriveWarning() {
        return getBoolean(driveWarningKey(), true);
    }

    public void setDriveWarning(boolean isDriveWarning) {
        putBoolean(driveWarningKey(), isDriveWarning);
    }

    private String lyricColorKey() {
        return "preference_lyric_color";
    }

    public int getLyricColor() {
        return getInt(lyricColorKey(), 0xffffdb65);
    }

    public void setLyricColor(int color) {
        putInt(lyricColorKey(), color);
    }

    public boolean isLockPermission() {
        return getBoolean("preference_lock_permission", true);
    }

    public void setLockPermission(boolean value) {
        putBoolean("preference_lock_permission", value);
    }

    public long getMaxPlaylistTime() {
        // 0b0L is a binary literal for zero, so the default is 0.
        return getLong(maxPlaylistTimeKey(), 0b0L);
    }

    private String maxPlaylistTimeKey() {
        return "preference_max_playlist_time";
    }

    public void setMaxPlaylistTime(long duration) {
        putLong(maxPlaylistTimeKey(), duration);
    }

    public boolean isShortcutPermission() {
        return getBoolean("preference_shortcut_permission", true);
    }

    public void setShortcutPermission(boolean isPermission) {
        putBoolean("preference_shortcut_permission", isPermission);
    }

    private String playlistAddPositionKey() {
        return "preference_playlist_add_position";
    }

    public int getPlaylistAddPosition() {
        return getInt(playlistAddPositionKey(), 0);
    }

    public void setPlaylistAddPosition(int position) {
        putInt(playlistAddPositionKey(), position);
    }

    private String firstStartKey() {
        return "preference_first_start";
    }

    public boolean isFirstStart() {
        return getBoolean(firstStartKey(), true);
    }

    public void setFirstStart(boolean b) {
        putBoolean(firstStartKey(), b);
    }

    public int getInstallVersion() {
        // The fallback of 100 applies only while install_version is absent, which initDefaults
        // prevents when the instance is created.
        return getInt("install_version", 100);
    }

    public int getQueueForSearching() {
        // The default is 1 when the install version is above 370, otherwise 0. With 581 stored by
        // initDefaults the default is 1, while a store holding exactly 370 gets 0.
        return getInt("queue_for_searching", getInstallVersion() > 370 ? 1 : 0);
    }

    private String moreIndexKey() {
        return "preference_more_index";
    }
    public int getMoreIndex() {
        return getInt(moreIndexKey(), 0);
    }

    public void setMusicProgress(int setId, int progress) {
        // Both numbers are stored in one string joined by &, e.g. setId -3 and progress 5000
        // become -3&5000, which getMusicProgress splits back.
        putString(musicProgressKey(), setId + "&" + progress);
    }

    private String musicProgressKey() {
        return "preference_music_progress";
    }

    /**
     * Returns {setId, progress}, or {-1, 0} when nothing is stored or the string does not split
     * into exactly two parts.
     */
    public int[] getMusicProgress() {
        String value = getString(musicProgressKey(), null);
        int[] progress = new int[] { -1, 0 };
        if (value != null) {
            String[] split = value.split("&");
            if (split.length == 2) {
                // Integer.parseInt throws NumberFormatException, which is not caught here, if a
                // part is not a decimal int.
                progress[0] = Integer.parseInt(split[0]);
                progress[1] = Integer.parseInt(split[1]);
            }
        }
        return progress;
    }
}
