package equalizer;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads2.MusicPreferences;
import app.equalizer.EqualizerManager;
import audioplayer.free.music.player.R;

/**
 * The equalizer curve in force: the chosen effect (index 0 the custom curve, then the built-in
 * presets, then the effects the user saved) and the custom levels, kept in preferences. Levels
 * are kept for ten bands in millibels; see EqualizerBands for the five-band layout.
 */
public class EqualizerState {

    public static final int INDEX_CUSTOM = 0;
    private static final String KEY_INDEX = "equalizer_effect_index";
    private static final String KEY_CUSTOM = "equalizer_custom_levels";
    private static final String KEY_USER_EFFECTS = "equalizer_user_effects";

    /** Built-in presets at indexes 1.., in the order of EffectPopup.EFFECT_ICONS. */
    private static final Effect[] PRESETS = {
            new Effect(R.string.equalizer_preset_normal, null, new int[]{300, 300, 100, 0, 0, 0, 0, 100, 300, 300}),
            new Effect(R.string.equalizer_preset_classical, null, new int[]{500, 400, 300, 200, -100, -100, 0, 200, 300, 400}),
            new Effect(R.string.equalizer_preset_dance, null, new int[]{600, 500, 300, 100, 0, -100, 200, 400, 400, 300}),
            new Effect(R.string.equalizer_preset_flat, null, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}),
            new Effect(R.string.equalizer_preset_folk, null, new int[]{300, 200, 100, 0, 0, 200, 300, 200, 100, 0}),
            new Effect(R.string.equalizer_preset_heavy_metal, null, new int[]{400, 300, 200, 100, 100, 600, 300, 200, 100, 0}),
            new Effect(R.string.equalizer_preset_hip_hop, null, new int[]{500, 500, 300, 100, 100, -100, 100, 0, 200, 300}),
            new Effect(R.string.equalizer_preset_jazz, null, new int[]{400, 300, 100, 200, -200, -200, 0, 100, 300, 400}),
            new Effect(R.string.equalizer_preset_pop, null, new int[]{-100, -100, 0, 200, 400, 400, 200, 0, -100, -200}),
            new Effect(R.string.equalizer_preset_rock, null, new int[]{500, 400, 300, 100, -100, -100, 100, 300, 400, 500}),
    };

    private final Effect custom;
    private final List<Effect> userEffects = new ArrayList<>();
    private int effectIndex;

    public EqualizerState() {
        MusicPreferences prefs = MusicPreferences.getInstance();
        custom = new Effect(R.string.equalizer_custom, null, new int[EqualizerBands.MAX_BANDS]);
        String saved = prefs.getString(KEY_CUSTOM, null);
        if (saved != null) {
            String[] parts = saved.split(",");
            for (int i = 0; i < parts.length && i < custom.levels.length; i++) {
                custom.levels[i] = Integer.parseInt(parts[i]);
            }
        }
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_USER_EFFECTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JSONArray values = object.getJSONArray("levels");
                int[] levels = new int[EqualizerBands.MAX_BANDS];
                for (int j = 0; j < levels.length && j < values.length(); j++) {
                    levels[j] = values.getInt(j);
                }
                userEffects.add(new Effect(0, object.getString("name"), levels));
            }
        } catch (JSONException e) {
            userEffects.clear();
        }
        effectIndex = prefs.getInt(KEY_INDEX, INDEX_CUSTOM);
        if (effectIndex < 0 || effectIndex >= getEffects().size()) {
            effectIndex = INDEX_CUSTOM;
        }
    }

    /** The custom curve, the built-in presets and the saved effects, by index. */
    public List<Effect> getEffects() {
        List<Effect> effects = new ArrayList<>();
        effects.add(custom);
        effects.addAll(Arrays.asList(PRESETS));
        effects.addAll(userEffects);
        return effects;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public Effect getEffect() {
        return getEffects().get(effectIndex);
    }

    /** Selects an effect; its curve is applied at once. */
    public void setEffectIndex(int index) {
        if (index == effectIndex) {
            return;
        }
        effectIndex = index;
        MusicPreferences.getInstance().putInt(KEY_INDEX, index);
        EqualizerManager.getInstance().onCurveChanged(true, true);
    }

    /** The level of a band of the current layout, in millibels. */
    public int getBandValue(int band) {
        return getEffect().levels[EqualizerBands.toStoredIndex(band)];
    }

    /** The ten stored levels of the effect in force. */
    public int[] getLevels() {
        return getEffect().levels.clone();
    }

    /**
     * Moves one band. A preset in force is first copied into the custom curve, which then becomes
     * the effect in force. In the five-band layout the band also sets the level below it, so the
     * ten-band layout shows the same curve.
     */
    public void setBandValue(int band, int value) {
        boolean effectChanged = effectIndex != INDEX_CUSTOM;
        if (effectChanged) {
            System.arraycopy(getEffect().levels, 0, custom.levels, 0, custom.levels.length);
            effectIndex = INDEX_CUSTOM;
            MusicPreferences.getInstance().putInt(KEY_INDEX, INDEX_CUSTOM);
        }
        int stored = EqualizerBands.toStoredIndex(band);
        custom.levels[stored] = value;
        if (EqualizerBands.getBandCount() != EqualizerBands.MAX_BANDS) {
            custom.levels[stored - 1] = value;
        }
        saveCustom();
        EqualizerManager.getInstance().onCurveChanged(effectChanged, false);
    }

    /**
     * Makes the custom curve these ten levels and selects it. The caller applies the change.
     */
    public void setCustomLevels(int[] levels) {
        System.arraycopy(levels, 0, custom.levels, 0, custom.levels.length);
        effectIndex = INDEX_CUSTOM;
        MusicPreferences.getInstance().putInt(KEY_INDEX, INDEX_CUSTOM);
        saveCustom();
    }

    /** Saves the curve in force as a new effect under the name and selects it. */
    public void saveEffect(String name) {
        userEffects.add(new Effect(0, name, getLevels()));
        JSONArray array = new JSONArray();
        try {
            for (Effect effect : userEffects) {
                JSONArray levels = new JSONArray();
                for (int level : effect.levels) {
                    levels.put(level);
                }
                array.put(new JSONObject().put("name", effect.name).put("levels", levels));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MusicPreferences.getInstance().putString(KEY_USER_EFFECTS, array.toString());
        setEffectIndex(getEffects().size() - 1);
    }

    private void saveCustom() {
        StringBuilder builder = new StringBuilder();
        for (int level : custom.levels) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(level);
        }
        MusicPreferences.getInstance().putString(KEY_CUSTOM, builder.toString());
    }

    /** A named equalizer curve: a built-in preset (string resource) or a saved effect (name). */
    public static class Effect {
        private final int nameRes;
        private final String name;
        private final int[] levels;

        Effect(int nameRes, String name, int[] levels) {
            this.nameRes = nameRes;
            this.name = name;
            this.levels = levels;
        }

        public String getName(Context context) {
            return name != null ? name : context.getString(nameRes);
        }
    }

    /**
     * Posted through core.EventManager when the equalizer changes: the on/off switch, the effect
     * in force, the bass, virtualizer or reverb (sound), or the band levels as a whole.
     */
    public static class EqualizerChangedEvent {
        private final boolean switchChanged;
        private final boolean effectChanged;
        private final boolean soundChanged;
        private final boolean bandChanged;

        public EqualizerChangedEvent(boolean switchChanged, boolean effectChanged, boolean soundChanged, boolean bandChanged) {
            this.switchChanged = switchChanged;
            this.effectChanged = effectChanged;
            this.soundChanged = soundChanged;
            this.bandChanged = bandChanged;
        }

        public boolean isSwitchChanged() {
            return switchChanged;
        }

        public boolean isEffectChanged() {
            return effectChanged;
        }

        public boolean isSoundChanged() {
            return soundChanged;
        }

        public boolean isBandChanged() {
            return bandChanged;
        }
    }
}
