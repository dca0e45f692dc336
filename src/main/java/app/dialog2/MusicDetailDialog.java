/*
 * Shows a track's tags and file details in a themed dialog with Edit and Cancel buttons.
 * onCreateView reads the track and an optional title from the arguments and fills the fixed fields
 * at once. It fills the four audio-format fields either from values already on the track or, when
 * bitrate or sample rate is -1, from a background read that also stores the results back on the
 * track. showAudioInfo is the one place those four values are formatted.
 */
package app.dialog2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import app.audio.control.MusicSupportChecker;
import app.dialog.ActivityThemedDialog;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;

import app.theme.Theme;

import app.util.BackgroundExecutor;
import app.util.DateUtil;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.FileUtil;
import com.lb.library.ScreenUtil;

import app.data.AudioInfoReader;
import app.data.BackgroundTask;

public class MusicDetailDialog extends ActivityThemedDialog implements View.OnClickListener {
    /**
     * The track on display, loaded from the arguments in onCreateView.
     */
    private Music music;
    /**
     * These four audio-format views are looked up in onCreateView before either path can call
     * showAudioInfo. showAudioInfo tests only sampleView for null before writing to all four.
     */
    private TextView bitView;
    private TextView sampleView;
    private TextView channelsView;
    private TextView bitsPerSampleView;

    public static MusicDetailDialog newInstance(Music music) {
        // A null title leaves the layout's own title text in place.
        return newInstanceWithTitle(music, null);
    }

    public static MusicDetailDialog newInstanceWithTitle(Music music, String title) {
        MusicDetailDialog musicDetailDialog = new MusicDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        bundle.putString("title", title);
        musicDetailDialog.setArguments(bundle);
        return musicDetailDialog;
    }

    /**
     * Each value that is zero or negative is shown as "unknown". Bitrate below 1000 is shown in
     * bps, otherwise as whole kbps by integer division. For example, 999 gives "999 bps" and
     * 320500 gives "320 kbps".
     */
    private void showAudioInfo(int bitrate, int sampleRate, int channels, int bitsPerSample) {
        if (this.sampleView == null) {
            return;
        }
        if (sampleRate <= 0) {
            this.sampleView.setText("unknown");
        } else {
            this.sampleView.setText(sampleRate + " Hz");
        }
        if (bitrate <= 0) {
            this.bitView.setText("unknown");
        } else if (bitrate < 1000) {
            this.bitView.setText(bitrate + " bps");
        } else {
            this.bitView.setText((bitrate / 1000) + " kbps");
        }
        if (channels <= 0) {
            this.channelsView.setText("unknown");
        } else {
            this.channelsView.setText("" + channels);
        }
        if (bitsPerSample <= 0) {
            this.bitsPerSampleView.setText("unknown");
        } else {
            this.bitsPerSampleView.setText("" + bitsPerSample);
        }
    }

    /**
     * Landscape always uses the superclass width. In portrait, screens taller than 1000 dp also
     * keep it, while shorter ones get 72% of the screen height in pixels. For example, a 2000 px
     * screen at density 3 is about 667 dp, so the width becomes 1440 px.
     */
    @Override
    protected int getDialogWidth(Configuration configuration) {
        if (!ScreenUtil.isLandscape(configuration)) {
            int screenHeight = ScreenUtil.getScreenHeight(this.activity, true);
            return DensityUtil.pxToDp(this.activity, (float) screenHeight) > 1000.0f ? super.getDialogWidth(configuration) : (int) (screenHeight * 0.72f);
        }
        return super.getDialogWidth(configuration);
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        int tint;
        int tint2;
        int grayColor;
        int fillColor;
        // The two message tags recolor only TextViews but return true for any view, so a non-text
        // view with these tags is left unstyled rather than passed to the superclass.
        if ("dialogContentMessage".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (theme.isLightTheme()) {
                    tint = -13619152;
                } else {
                    tint = -1;
                }
                textView.setTextColor(tint);
            }
            return true;
        } else if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView2 = (TextView) view;
                if (theme.isLightTheme()) {
                    tint2 = -1724895184;
                } else {
                    tint2 = -855638017;
                }
                textView2.setTextColor(tint2);
            }
            return true;
        } else if ("buttonEdit".equals(tag)) {
            ((TextView) view).setTextColor(theme.isLightTheme() ? -570425344 : -1);
            if (theme.isLightTheme()) {
                grayColor = 637534208;
            } else {
                grayColor = 872415231;
            }
            // The rounded background's 8 dp corner radius is converted to pixels for the drawable.
            // The cancel button below uses the same radius.
            int dpToPx = DensityUtil.dp2px(this.activity, 8.0f);
            if (theme.isLightTheme()) {
                fillColor = 218103808;
            } else {
                fillColor = 234881023;
            }
            view.setBackground(DrawableUtil.createRoundRect(fillColor, grayColor, dpToPx));
            return true;
        } else if ("buttonCancel".equals(tag)) {
            ((TextView) view).setTextColor(-1);
            int dpToPx2 = DensityUtil.dp2px(this.activity, 8.0f);
            // The cancel button is filled with the theme's primary color, and its text stays white
            // on both themes.
            view.setBackground(DrawableUtil.createRoundRect(theme.getPrimaryColor(), 872415231, dpToPx2));
            return true;
        } else {
            return super.applyThemeAttr(theme, tag, view);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons close the dialog. Edit then opens the tag editor for the same track.
        if (view.getId() == R.id.dialog_button_edit) {
            dismiss();
            ActivityEditTags.start(this.activity, this.music);
        } else if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Stays null when there are no arguments or no "title" key, so the layout's default title
        // is kept.
        String title = null;
        if (getArguments() != null) {
            this.music = getArguments().getParcelable("music");
            title = getArguments().getString("title", null);
        }
        View view = inflater.inflate(R.layout.dialog_music_detail, container, false);
        if (title != null) {
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        }
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_edit).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.music_edit_name)).setText(this.music.getTitle());
        ((TextView) view.findViewById(R.id.music_edit_album)).setText(this.music.getAlbum());
        ((TextView) view.findViewById(R.id.music_edit_artist)).setText(this.music.getArtist());
        ((TextView) view.findViewById(R.id.music_edit_genre)).setText(this.music.getGenre());
        ((TextView) view.findViewById(R.id.tv_music_detail_path)).setText(this.music.getPath());
        ((TextView) view.findViewById(R.id.tv_music_detail_number)).setText("" + this.music.getNumber());
        ((TextView) view.findViewById(R.id.tv_music_detail_duration)).setText(MusicSupportChecker.formatTime(this.music.getDuration()));
        ((TextView) view.findViewById(R.id.tv_music_detail_size)).setText(MusicSupportChecker.formatSize(getActivity(), this.music.getSize()));
        ((TextView) view.findViewById(R.id.tv_music_detail_date)).setText(DateUtil.format(this.music.getDateAdded(), "yyyy-MM-dd HH:mm"));
        TextView textView = (TextView) view.findViewById(R.id.tv_music_detail_year);
        if (this.music.getYear() == 0) {
            textView.setText("unknown");
        } else {
            // Concatenation turns the year into text. Passing the int alone would select
            // TextView.setText(int), which treats its argument as a resource id. A year of 0 is
            // shown as "unknown" instead.
            textView.setText("" + this.music.getYear());
        }
        ((TextView) view.findViewById(R.id.tv_music_detail_modified_date)).setText(DateUtil.format(this.music.getDateModified(), "yyyy-MM-dd HH:mm"));
        ((TextView) view.findViewById(R.id.tv_music_detail_file_name)).setText(FileUtil.getFileName(this.music.getPath(), true));
        // These lookups must come before the branch below, because both of its paths end in
        // showAudioInfo writing to these views.
        this.channelsView = (TextView) view.findViewById(R.id.tv_music_detail_channels);
        this.bitsPerSampleView = (TextView) view.findViewById(R.id.tv_music_detail_bits_per_sample);
        this.bitView = (TextView) view.findViewById(R.id.tv_music_detail_bit);
        this.sampleView = (TextView) view.findViewById(R.id.tv_music_detail_sample);
        // A value of -1 in either bitrate or sample rate marks the audio details as not yet read.
        if (this.music.getBitrate() == -1 || this.music.getSampleRate() == -1) {
            // Audio details are not known yet: read them in the background, then show them
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    // The array is read as bitrate, sample rate, channels and bits per sample,
                    // matching both the setters and showAudioInfo's parameter order. Writing the
                    // values onto the track means a later dialog opened with the same object takes
                    // the cached branch.
                    int[] info = AudioInfoReader.getInstance().readAudioInfo(music);
                    music.setBitrate(info[0]);
                    music.setSampleRate(info[1]);
                    music.setChannels(info[2]);
                    music.setBitsPerSample(info[3]);
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            showAudioInfo(info[0], info[1], info[2], info[3]);
                        }
                    });
                }
            });
        } else {
            // Values already on the track are shown immediately, with no background read.
            showAudioInfo(this.music.getBitrate(), this.music.getSampleRate(), this.music.getChannels(), this.music.getBitsPerSample());
        }
        return view;
    }
}
