package app.effect;

import android.content.Context;

import audioplayer.free.music.player.R;

import equalizer.EqualizerState;

/**
 * A sound effect group: a named mix of equalizer curve, bass, virtualizer and reverb that
 * EqualizerManager applies at once (ids 0 to 5, as the effect list shows them). A group made by
 * create stands for the equalizer alone under its effect: id -1 while the equalizer is off, -2
 * while it is on.
 */
public class EffectGroup {

    public static final int ID_OFF = -1;
    public static final int ID_EQUALIZER = -2;

    private static final EffectGroup[] GROUPS = {
            new EffectGroup(0, R.string.equalizer_effect_electronic_tube, new int[]{400, 300, 200, 100, 0, 0, 100, 200, 100, -100}, 0.3f, 0f, 1),
            new EffectGroup(1, R.string.equalizer_effect_3d_rotate, new int[]{200, 100, 0, 0, 0, 0, 100, 200, 300, 300}, 0f, 1f, 4),
            new EffectGroup(2, R.string.equalizer_effect_tone_low, new int[]{800, 700, 500, 300, 100, 0, 0, 0, 0, 0}, 0.8f, 0f, 0),
            new EffectGroup(3, R.string.equalizer_effect_surround_sound, new int[]{300, 200, 100, 0, 0, 0, 100, 200, 300, 300}, 0.2f, 0.8f, 5),
            new EffectGroup(4, R.string.equalizer_effect_magic_sound, new int[]{-200, 0, 300, 500, 300, -100, 200, 400, 300, 100}, 0.4f, 0.6f, 6),
            new EffectGroup(5, R.string.equalizer_effect_Live_treble, new int[]{0, 0, 0, 0, 0, 100, 300, 500, 700, 800}, 0f, 0.3f, 2),
    };

    private final int id;
    private final int nameRes;
    private final EqualizerState.Effect effect;
    private final int[] levels;
    private final float bassRate;
    private final float virtualizerRate;
    private final int reverbIndex;

    private EffectGroup(int id, int nameRes, int[] levels, float bassRate, float virtualizerRate, int reverbIndex) {
        this.id = id;
        this.nameRes = nameRes;
        this.effect = null;
        this.levels = levels;
        this.bassRate = bassRate;
        this.virtualizerRate = virtualizerRate;
        this.reverbIndex = reverbIndex;
    }

    private EffectGroup(EqualizerState.Effect effect, boolean enabled) {
        this.id = enabled ? ID_EQUALIZER : ID_OFF;
        this.nameRes = 0;
        this.effect = effect;
        this.levels = null;
        this.bassRate = 0f;
        this.virtualizerRate = 0f;
        this.reverbIndex = 0;
    }

    /** The group for the equalizer alone, named after its effect. */
    public static EffectGroup create(EqualizerState.Effect effect, boolean enabled) {
        return new EffectGroup(effect, enabled);
    }

    /** The sound effect group with this id, or null for an id outside 0 to 5. */
    public static EffectGroup get(int id) {
        return id >= 0 && id < GROUPS.length ? GROUPS[id] : null;
    }

    public int getId() {
        return id;
    }

    public String getName(Context context) {
        return effect != null ? effect.getName(context) : context.getString(nameRes);
    }

    /** The ten equalizer levels in millibels. */
    public int[] getLevels() {
        return levels.clone();
    }

    public float getBassRate() {
        return bassRate;
    }

    public float getVirtualizerRate() {
        return virtualizerRate;
    }

    /** A PresetReverb preset, 0 for none. */
    public int getReverbIndex() {
        return reverbIndex;
    }
}
