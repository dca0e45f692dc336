/*
 * Builds and shows the equalizer screen's dialogs from static methods. Each one fills an
 * AlertDialogBuilder or ListDialog builder, shows it, and on a choice writes the change to the
 * EqualizerManager singleton. Only then does it tell the caller (syncEqualizerState, the Runnable
 * or the reverb listener), so the caller reads values that are already stored.
 */
package equalizer;

import android.content.Context;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.Arrays;

import app.equalizer.EqualizerManager;
import app.popup.AlertDialogBuilder;
import app.popup.ListDialog;
import audioplayer.free.music.player.R;
import com.prisario.music.activity.ActivityEqualizer;

/**
 * The dialogs of the equalizer screen: reset, band layout, reverb and saving the custom curve as
 * an effect.
 */
public final class EqualizerDialogs {

    /**
     * Called after the chosen reverb index has been handed to EqualizerManager.
     */
    public interface OnReverbSelectedListener {
        void onReverbSelected(int index);
    }

    /**
     * Only static methods, so no instance is ever made.
     */
    private EqualizerDialogs() {
    }

    /** After a confirmation, everything goes back to flat and the screen reloads its controls. */
    public static void showResetDialog(ActivityEqualizer activity) {
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder();
        builder.title = activity.getString(R.string.equalizer_reset);
        builder.message = activity.getString(R.string.equalizer_reset_message);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        // Resets before syncing, so the screen's controls read the flat values rather than the old
        // curve.
        builder.positiveListener = (dialog, which) -> {
            EqualizerManager.getInstance().reset();
            activity.syncEqualizerState();
        };
        AlertDialogBuilder.show(activity, builder);
    }

    /** Choice of five or ten bands; onChanged runs after a change. */
    public static void showBandTypeDialog(Context context, Runnable onChanged) {
        // Captured when the dialog opens and compared at click time, so a click on the layout
        // already in use does nothing.
        int current = EqualizerBands.getBandCount();
        ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder();
        builder.title = context.getString(R.string.equalizer_band_type);
        builder.items = Arrays.asList(context.getString(R.string.equalizer_five_bands),
                context.getString(R.string.equalizer_ten_bands));
        // getBandCount returns only 5 or 10, so row 1 marks ten bands and row 0 five.
        builder.checkedIndex = current == EqualizerBands.MAX_BANDS ? 1 : 0;
        builder.onItemClickListener = (parent, view, position, id) -> {
            // Row 0 gives 5 and row 1 gives 10; any other row would also count as 5.
            int count = position == 1 ? EqualizerBands.MAX_BANDS : 5;
            if (count != current) {
                EqualizerManager.getInstance().setBandCount(count);
                // Runs only after setBandCount, so the caller rebuilds its sliders for the layout
                // now stored.
                onChanged.run();
            }
        };
        ListDialog.show(context, builder);
    }

    /** Choice among R.array.equalizer_free_verb; the listener hears the chosen index. */
    public static void showReverbDialog(Context context, OnReverbSelectedListener listener) {
        ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder();
        builder.title = context.getString(R.string.equalizer_reverb_label);
        builder.items = Arrays.asList(context.getResources().getStringArray(R.array.equalizer_free_verb));
        builder.checkedIndex = EqualizerManager.getInstance().getReverbIndex();
        builder.onItemClickListener = (parent, view, position, id) -> {
            // Stored before the listener runs, so the listener sees the manager already holding
            // the new index.
            EqualizerManager.getInstance().setReverbIndex(position, true);
            listener.onReverbSelected(position);
        };
        ListDialog.show(context, builder);
    }

    /** Asks for a name and saves the curve in force under it; a blank name saves nothing. */
    public static void showSaveEffectDialog(Context context) {
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint(R.string.equalizer_effect_name_hint);
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder();
        builder.title = context.getString(R.string.equalizer_save_effect);
        builder.contentView = editText;
        // Opens the keyboard together with the dialog so the name can be typed at once.
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        builder.positiveText = context.getString(R.string.save);
        builder.negativeText = context.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            // Trimmed so a name of only spaces, such as "  ", becomes empty and saves nothing.
            String name = editText.getText().toString().trim();
            if (!name.isEmpty()) {
                // saveEffect appends the curve in force as a new saved effect and selects it as
                // the last index, which applies it.
                EqualizerManager.getInstance().getCurrentState().saveEffect(name);
            }
        };
        AlertDialogBuilder.show(context, builder);
    }
}
