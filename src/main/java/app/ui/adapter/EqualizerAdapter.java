/*
 * Shows one vertical seek bar per equalizer band in a RecyclerView, reading each band's level from
 * the EqualizerManager's current state and labelling it with the band's label and a -15 to +15
 * number. Callers change the whole list through setItemCount, setEnabled and restartAnimation, and
 * a single band through refreshNumber. The last three send string payloads so onBindViewHolder
 * redoes only the part that changed. The animated flags are shared between those calls and bind: a
 * set flag makes the next bind slide the bar to its value, and bind then clears it.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.equalizer.EqualizerManager;
import equalizer.EqualizerBands;
import app.theme.ThemeManager;
import app.ui.ThemeDrawables;

import com.prisario.music.view.SeekBar;

import java.util.Arrays;
import java.util.List;

public class EqualizerAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private boolean enabled;
    // true while a band should animate to its value on the next bind
    private final boolean[] animated = new boolean[10];
    /**
     * Positions are used as indexes into animated, which holds 10 flags.
     */
    private int itemCount = 5; // 保存频段数目，默认为 5
    /**
     * Each holder takes this listener when it is created, so it must be set before holders exist;
     * a later call does not reach bars already built.
     */
    private SeekBar.OnSeekBarChangeListener seekListener;

    public EqualizerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        // All bands start flagged, so the first bind of each bar animates to its stored level.
        Arrays.fill(animated, true);
    }

    public void setItemCount(int count) {
        this.itemCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // The "updateState" payload makes each row only toggle its enabled state, leaving progress
        // and labels as they are.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void refreshNumber(int band) {
        // Only the number label of this band is redrawn; call it after the bar's progress changes.
        notifyItemChanged(band, "updateNumber");
    }

    public void setSeekListener(SeekBar.OnSeekBarChangeListener seekListener) {
        this.seekListener = seekListener;
    }

    public void restartAnimation() {
        // Re-arms every flag; the "updateAnimation" payload then runs a full bind, which uses them
        // up.
        Arrays.fill(animated, true);
        notifyItemRangeChanged(0, getItemCount(), "updateAnimation");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((EqualizerViewHolder) holder).bind();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EqualizerViewHolder(inflater.inflate(R.layout.activity_equalizer_seekbar_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Only the first payload is examined; an unknown payload or an empty list falls through to
        // a full bind.
        if (!payloads.isEmpty()) {
            Object payload = payloads.get(0);
            if ("updateAnimation".equals(payload)) {
                onBindViewHolder(holder, position);
                return;
            }
            if ("updateState".equals(payload)) {
                ((EqualizerViewHolder) holder).updateEnabled();
                return;
            }
            if ("updateNumber".equals(payload)) {
                ((EqualizerViewHolder) holder).updateNumber();
                return;
            }
        }
        onBindViewHolder(holder, position);
    }


    private class EqualizerViewHolder extends RecyclerView.ViewHolder {

        private SeekBar seekBar;
        private TextView textView;
        private TextView numberView;

        public EqualizerViewHolder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.equalizer_item_seek);
            textView = itemView.findViewById(R.id.equalizer_item_text);
            numberView = itemView.findViewById(R.id.equalizer_item_number);
            seekBar.setOnSeekBarChangeListener(seekListener);
            ThemeDrawables.applyTagTheme(ThemeManager.getInstance().getTheme(), "seekbarVer", seekBar);

        }


        public void updateNumber() {
            // Maps progress onto -15..+15 and truncates toward zero: progress 75 of max 100 gives
            // 0.75*30-15 = 7.5, shown as "+7"; 15 of 100 gives -10.5, shown as "-10".
            int number = (int) ((seekBar.getProgress() / (float) seekBar.getMax()) * 30 - 15);
            // Positive values get an explicit plus sign; zero and negatives print as they are.
            numberView.setText(number > 0 ? "+" + number : number + "");
        }

        public void updateEnabled() {
            seekBar.setEnabled(EqualizerAdapter.this.enabled);
            textView.setEnabled(EqualizerAdapter.this.enabled);
            numberView.setEnabled(EqualizerAdapter.this.enabled);
        }

        public void bind() {
            int i = getAdapterPosition();
            // The stored band value becomes a 0..1 rate, which is scaled by the bar's max to get
            // the integer progress.
            float progress = EqualizerBands.valueToRate(EqualizerManager.getInstance().getCurrentState().getBandValue(i));
            int progressInt = (int) (progress * seekBar.getMax());
            if (animated[i]) {
                seekBar.setProgressAnimated(progressInt, true);
                // Cleared so later binds of this band, such as after scrolling, set the progress
                // without animating.
                animated[i] = false;
            } else {
                seekBar.setProgress(progressInt);
            }
            // The band index on the tag lets the shared seek listener tell which band moved.
            seekBar.setTag(R.id.seek_bar_index, i);
            textView.setText(EqualizerBands.formatBandLabel(i));
            updateEnabled();
            updateNumber();
        }
    }
}
