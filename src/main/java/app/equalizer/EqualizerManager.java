package app.equalizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.effect.EffectGroup;
import app.effect.EqualizerSupport;
import app.effect.EqualizerTipsEvent;
import app.util.AppContext;
import core.EventManager;
import equalizer.EqualizerBands;
import equalizer.EqualizerState;

/**
 * Runs the equalizer, bass boost, virtualizer, reverb and volume boost on the player's audio
 * session and sets the left/right balance of the player, keeping every setting in preferences so
 * it comes back after a restart. The effects follow the session that StateNotifier announces with
 * its open and close broadcasts. Changes are posted as EqualizerState.EqualizerChangedEvent
 * through core.EventManager, and as EqualizerTipsEvent to the player's listeners. The boolean
 * save of the setters says whether the new value is stored.
 */
public class EqualizerManager {

    private static final String KEY_ENABLED = "equalizer_enabled";
    private static final String KEY_BASS = "equalizer_bass_rate";
    private static final String KEY_VIRTUALIZER = "equalizer_virtualizer_rate";
    private static final String KEY_REVERB = "equalizer_reverb_index";
    private static final String KEY_BOOST_ENABLED = "equalizer_volume_boost_enabled";
    private static final String KEY_BOOST = "equalizer_volume_boost_rate";
    private static final String KEY_BALANCE_ENABLED = "equalizer_balance_enabled";
    private static final String KEY_LEFT = "equalizer_left_rate";
    private static final String KEY_RIGHT = "equalizer_right_rate";
    private static final String KEY_GROUP = "equalizer_effect_group";
    /** Full strength of BassBoost and Virtualizer. */
    private static final int MAX_STRENGTH = 1000;
    /** Gain of the loudness enhancer at full volume boost, in millibels. */
    private static final int MAX_BOOST_GAIN = 1000;

    private static EqualizerManager instance;

    private final MusicPreferences prefs = MusicPreferences.getInstance();
    private final EqualizerState state = new EqualizerState();
    private boolean enabled;
    private float bassRate;
    private float virtualizerRate;
    private int reverbIndex;
    private boolean volumeBoostEnabled;
    private float volumeBoostRate;
    private boolean balanceEnabled;
    private float leftRate;
    private float rightRate;
    private int effectGroupId;

    private int sessionId;
    private Equalizer equalizer;
    private DynamicsProcessing dynamics;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb reverb;
    private LoudnessEnhancer loudness;

    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!context.getPackageName().equals(intent.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME))) {
                return;
            }
            int session = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);
            if (AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(intent.getAction())) {
                attach(session);
            } else if (session == sessionId) {
                attach(0);
            }
        }
    };

    private EqualizerManager() {
        enabled = prefs.getBoolean(KEY_ENABLED, false);
        bassRate = prefs.getFloat(KEY_BASS, 0f);
        virtualizerRate = prefs.getFloat(KEY_VIRTUALIZER, 0f);
        reverbIndex = prefs.getInt(KEY_REVERB, 0);
        volumeBoostEnabled = prefs.getBoolean(KEY_BOOST_ENABLED, false);
        volumeBoostRate = prefs.getFloat(KEY_BOOST, 0f);
        balanceEnabled = prefs.getBoolean(KEY_BALANCE_ENABLED, false);
        leftRate = prefs.getFloat(KEY_LEFT, 1f);
        rightRate = prefs.getFloat(KEY_RIGHT, 1f);
        effectGroupId = prefs.getInt(KEY_GROUP, EffectGroup.ID_OFF);

        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        filter.addAction(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        AppContext.getInstance().getContext().registerReceiver(sessionReceiver, filter);
        attach(AudioController.getInstance().getAudioSessionId());
    }

    public static synchronized EqualizerManager getInstance() {
        if (instance == null) {
            instance = new EqualizerManager();
        }
        return instance;
    }

    public EqualizerState getCurrentState() {
        return state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled, boolean save) {
        if (save) {
            prefs.putBoolean(KEY_ENABLED, enabled);
        }
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        applyEffects();
        EventManager.getInstance().post(new EqualizerState.EqualizerChangedEvent(true, false, false, false));
        dispatchTips();
    }

    public float getBassRate() {
        return bassRate;
    }

    public void setBassRate(float rate, boolean save) {
        bassRate = rate;
        if (save) {
            prefs.putFloat(KEY_BASS, rate);
        }
        if (leaveGroup()) {
            dispatchTips();
        }
        applyEffects();
    }

    public float getVirtualizerRate() {
        return virtualizerRate;
    }

    public void setVirtualizerRate(float rate, boolean save) {
        virtualizerRate = rate;
        if (save) {
            prefs.putFloat(KEY_VIRTUALIZER, rate);
        }
        if (leaveGroup()) {
            dispatchTips();
        }
        applyEffects();
    }

    /** The reverb preset: an index into R.array.equalizer_free_verb and a PresetReverb preset. */
    public int getReverbIndex() {
        return reverbIndex;
    }

    public void setReverbIndex(int index, boolean save) {
        reverbIndex = index;
        if (save) {
            prefs.putInt(KEY_REVERB, index);
        }
        if (leaveGroup()) {
            dispatchTips();
        }
        applyEffects();
    }

    public boolean isVolumeBoostEnabled() {
        return volumeBoostEnabled;
    }

    public void setVolumeBoostEnabled(boolean enabled, boolean save) {
        volumeBoostEnabled = enabled;
        if (save) {
            prefs.putBoolean(KEY_BOOST_ENABLED, enabled);
        }
        applyVolumeBoost();
    }

    public float getVolumeBoostRate() {
        return volumeBoostRate;
    }

    public void setVolumeBoostRate(float rate, boolean save) {
        volumeBoostRate = rate;
        if (save) {
            prefs.putFloat(KEY_BOOST, rate);
        }
        applyVolumeBoost();
    }

    public boolean isBalanceEnabled() {
        return balanceEnabled;
    }

    public void setBalanceEnabled(boolean enabled, boolean save) {
        balanceEnabled = enabled;
        if (save) {
            prefs.putBoolean(KEY_BALANCE_ENABLED, enabled);
        }
        applyBalance();
    }

    /** Volume of the left channel while the balance is on, 0..1. */
    public float getLeftRate() {
        return leftRate;
    }

    public void setLeftRate(float rate) {
        leftRate = rate;
        prefs.putFloat(KEY_LEFT, rate);
        applyBalance();
    }

    public float getRightRate() {
        return rightRate;
    }

    public void setRightRate(float rate) {
        rightRate = rate;
        prefs.putFloat(KEY_RIGHT, rate);
        applyBalance();
    }

    /** Switches between the five- and the ten-band layout. */
    public void setBandCount(int count) {
        prefs.putInt(EqualizerBands.KEY_BAND_COUNT, count);
        applyEffects();
        EventManager.getInstance().post(new EqualizerState.EqualizerChangedEvent(false, false, false, true));
    }

    /**
     * Back to a flat custom curve with no bass, virtualizer, reverb, volume boost or balance. The
     * on/off switch stays.
     */
    public void reset() {
        volumeBoostEnabled = false;
        volumeBoostRate = 0f;
        balanceEnabled = false;
        leftRate = 1f;
        rightRate = 1f;
        prefs.putBoolean(KEY_BOOST_ENABLED, false);
        prefs.putFloat(KEY_BOOST, 0f);
        prefs.putBoolean(KEY_BALANCE_ENABLED, false);
        prefs.putFloat(KEY_LEFT, 1f);
        prefs.putFloat(KEY_RIGHT, 1f);
        applyVolumeBoost();
        applyBalance();
        applySound(new int[EqualizerBands.MAX_BANDS], 0f, 0f, 0, EffectGroup.ID_OFF, true);
    }

    /**
     * The sound effect group in force; without one, the equalizer alone under its effect (id -1
     * while the equalizer is off).
     */
    public EffectGroup getEffectGroup() {
        EffectGroup group = EffectGroup.get(effectGroupId);
        if (enabled && group != null) {
            return group;
        }
        return EffectGroup.create(state.getEffect(), enabled);
    }

    /**
     * Applies the sound effect group with this id (0 to 5), turning the equalizer on; its curve
     * becomes the custom curve. Any other id leaves the group for a flat, plain sound.
     */
    public void setEffect(int groupId, boolean save) {
        EffectGroup group = EffectGroup.get(groupId);
        if (group == null) {
            applySound(new int[EqualizerBands.MAX_BANDS], 0f, 0f, 0, EffectGroup.ID_OFF, save);
            return;
        }
        boolean switchChanged = !enabled;
        enabled = true;
        if (save) {
            prefs.putBoolean(KEY_ENABLED, true);
        }
        if (switchChanged) {
            EventManager.getInstance().post(new EqualizerState.EqualizerChangedEvent(true, false, false, false));
        }
        applySound(group.getLevels(), group.getBassRate(), group.getVirtualizerRate(), group.getReverbIndex(), groupId, save);
    }

    /**
     * Called by EqualizerState when the curve changed: a hand-made curve leaves the sound effect
     * group, and the levels are applied.
     */
    public void onCurveChanged(boolean effectChanged, boolean bandChanged) {
        boolean tipsChanged = leaveGroup() || effectChanged;
        applyEffects();
        EventManager.getInstance().post(new EqualizerState.EqualizerChangedEvent(false, effectChanged, false, bandChanged));
        if (tipsChanged) {
            dispatchTips();
        }
    }

    private void applySound(int[] levels, float bass, float virtualizer, int reverbPreset, int groupId, boolean save) {
        state.setCustomLevels(levels);
        bassRate = bass;
        virtualizerRate = virtualizer;
        reverbIndex = reverbPreset;
        effectGroupId = groupId;
        if (save) {
            prefs.putFloat(KEY_BASS, bass);
            prefs.putFloat(KEY_VIRTUALIZER, virtualizer);
            prefs.putInt(KEY_REVERB, reverbPreset);
            prefs.putInt(KEY_GROUP, groupId);
        }
        applyEffects();
        EventManager.getInstance().post(new EqualizerState.EqualizerChangedEvent(false, true, true, true));
        dispatchTips();
    }

    /** Returns whether a sound effect group was in force. */
    private boolean leaveGroup() {
        if (effectGroupId == EffectGroup.ID_OFF) {
            return false;
        }
        effectGroupId = EffectGroup.ID_OFF;
        prefs.putInt(KEY_GROUP, EffectGroup.ID_OFF);
        return true;
    }

    private void dispatchTips() {
        AudioController.getInstance().dispatchEvent(new EqualizerTipsEvent(getEffectGroup()));
    }

    /** Moves the effects to another audio session; 0 means the player has none. */
    private void attach(int session) {
        releaseSoundEffects();
        release(loudness);
        loudness = null;
        sessionId = session;
        applyEffects();
        applyVolumeBoost();
    }

    /**
     * Sets the equalizer, bass, virtualizer and reverb: created while the equalizer is on and
     * the player has a session, released otherwise.
     */
    private void applyEffects() {
        if (!enabled || sessionId == 0) {
            releaseSoundEffects();
            return;
        }
        applyBands();
        if (bassBoost == null) {
            bassBoost = create(() -> new BassBoost(0, sessionId));
        }
        if (bassBoost != null) {
            bassBoost.setStrength((short) (bassRate * MAX_STRENGTH));
            bassBoost.setEnabled(bassRate > 0);
        }
        if (virtualizer == null) {
            virtualizer = create(() -> new Virtualizer(0, sessionId));
        }
        if (virtualizer != null) {
            virtualizer.setStrength((short) (virtualizerRate * MAX_STRENGTH));
            virtualizer.setEnabled(virtualizerRate > 0);
        }
        if (reverb == null) {
            reverb = create(() -> new PresetReverb(0, sessionId));
        }
        if (reverb != null) {
            reverb.setPreset((short) reverbIndex);
            reverb.setEnabled(reverbIndex > 0);
        }
    }

    /**
     * Ten bands run on the dynamics processing effect where it exists; otherwise each band of the
     * device's equalizer takes the level of the band nearest to its centre frequency.
     */
    private void applyBands() {
        int[] levels = state.getLevels();
        int count = EqualizerBands.getBandCount();
        if (count == EqualizerBands.MAX_BANDS && EqualizerSupport.isSupported(1)) {
            if (dynamics == null) {
                dynamics = create(this::createDynamics);
            }
            if (dynamics != null) {
                release(equalizer);
                equalizer = null;
                for (int band = 0; band < count; band++) {
                    // A pre-EQ band reaches up to its cutoff, half an octave above its centre.
                    float cutoff = (float) (EqualizerBands.getFrequency(band) * Math.sqrt(2));
                    dynamics.setPreEqBandAllChannelsTo(band, new DynamicsProcessing.EqBand(true, cutoff, levels[band] / 100f));
                }
                dynamics.setEnabled(true);
                return;
            }
        }
        release(dynamics);
        dynamics = null;
        if (equalizer == null) {
            equalizer = create(() -> new Equalizer(0, sessionId));
        }
        if (equalizer == null) {
            return;
        }
        short[] range = equalizer.getBandLevelRange();
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            int level = levels[nearestBand(equalizer.getCenterFreq(band) / 1000f, count)];
            equalizer.setBandLevel(band, (short) Math.max(range[0], Math.min(range[1], level)));
        }
        equalizer.setEnabled(true);
    }

    private DynamicsProcessing createDynamics() {
        DynamicsProcessing.Config config = new DynamicsProcessing.Config.Builder(
                DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION, 2,
                true, EqualizerBands.MAX_BANDS, false, 0, false, 0, false).build();
        return new DynamicsProcessing(0, sessionId, config);
    }

    /** The stored level index of the layout band nearest (in octaves) to the frequency in Hz. */
    private static int nearestBand(float hz, int count) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int band = 0; band < count; band++) {
            double distance = Math.abs(Math.log(hz / EqualizerBands.getFrequency(band)));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = band;
            }
        }
        return EqualizerBands.toStoredIndex(best);
    }

    private void applyVolumeBoost() {
        if (!volumeBoostEnabled || sessionId == 0) {
            release(loudness);
            loudness = null;
            return;
        }
        if (loudness == null) {
            loudness = create(() -> new LoudnessEnhancer(sessionId));
        }
        if (loudness != null) {
            loudness.setTargetGain((int) (volumeBoostRate * MAX_BOOST_GAIN));
            loudness.setEnabled(true);
        }
    }

    private void applyBalance() {
        AudioController.getInstance().setVolumeWithSave(balanceEnabled ? leftRate : 1f, balanceEnabled ? rightRate : 1f, true);
    }

    private void releaseSoundEffects() {
        release(equalizer);
        release(dynamics);
        release(bassBoost);
        release(virtualizer);
        release(reverb);
        equalizer = null;
        dynamics = null;
        bassBoost = null;
        virtualizer = null;
        reverb = null;
    }

    private static void release(AudioEffect effect) {
        if (effect != null) {
            effect.release();
        }
    }

    /** The effect, or null where the device refuses it on this session. */
    private static <T extends AudioEffect> T create(EffectFactory<T> factory) {
        try {
            return factory.create();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private interface EffectFactory<T> {
        T create();
    }
}
