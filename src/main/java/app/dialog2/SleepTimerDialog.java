/*
 * Lets the user set a sleep timer as hours and minutes on two cyclic wheels. The starting value
 * comes from the arguments when newInstance got a positive hour or minute; otherwise it comes from
 * the saved "sleep_time" preference in minutes. onCreateView clamps that value to the wheel ranges
 * and uses it as the wheel positions. OK converts the selection back to total minutes, saves it to
 * the same preference, and hands it to an ActivitySleep host.
 */
package app.dialog2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audioplayer.free.music.player.R;

import app.dialog.ActivityThemedDialog;
import app.ads2.MusicPreferences;

import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.theme.Theme;

import app.util.ValueUtils;

public class SleepTimerDialog extends ActivityThemedDialog implements View.OnClickListener {
    /**
     * The starting hour and minute, clamped in onCreateView. onClick also uses them as fallbacks
     * when a wheel's text cannot be parsed.
     */
    private int hour = 0;
    private int minute = 0;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    public static SleepTimerDialog newInstance(int hour, int minute) {
        SleepTimerDialog dialog = new SleepTimerDialog();
        // If both values are zero or negative, no arguments are set, so onCreateView reads the
        // saved preference instead. For example, newInstance(0, 0) shows the saved time, while
        // newInstance(1, 0) shows 01:00.
        if (hour <= 0 && minute <= 0) {
            return dialog;
        }
        Bundle args = new Bundle();
        args.putInt("hours", hour);
        args.putInt("minutes", minute);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Fills the wheels with zero-padded strings whose index equals their value: "00" to "23" (24
     * entries) and "00" to "59" (60 entries). This lets the hour and minute serve directly as
     * positions, and lets onClick parse the selected text back to numbers.
     */
    private void populateWheels() {
        List preFixList = Arrays.asList("00", "01", "02", "03", "04", "05", "06", "07", "08", "09");
        List<String> list1 = new ArrayList<>(24);
        list1.addAll(preFixList);
        for (int i = 10; i <= 23; i++) {
            list1.add(String.valueOf(i));
        }
        List<String> list2 = new ArrayList<>(60);
        list2.addAll(preFixList);
        for (int i2 = 10; i2 <= 59; i2++) {
            list2.add(String.valueOf(i2));
        }
        this.hourWheel.setData(list1);
        this.minuteWheel.setData(list2);
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object obj, View view) {
        // Wheels tagged "wheelView" get a medium sans-serif face, the theme color for the selected
        // row, and three visible rows.
        if ("wheelView".equals(obj) && (view instanceof WheelView)) {
            WheelView wheelView = (WheelView) view;
            wheelView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            wheelView.setSelectedTextColor(theme.getThemeColor());
            wheelView.setVisibleItemCount(3);
            wheelView.setIndicatorColor(0);
            return true;
        }
        return super.applyThemeAttr(theme, obj, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_button_ok) {
            dismiss();
            // Total minutes is hours times 60 plus minutes; wheels at "01" and "30" give 90.
            int minutes = (ValueUtils.parseIntOrDefault((String) this.hourWheel.getCurrentItem(), this.hour) * 60) + ValueUtils.parseIntOrDefault((String) this.minuteWheel.getCurrentItem(), this.minute);
            MusicPreferences.getInstance().putInt("sleep_time", minutes);
            // Only an ActivitySleep host is told directly. Any other host has only the stored
            // preference to go on.
            if (this.activity instanceof ActivitySleep) {
                ((ActivitySleep) this.activity).setMinutes(minutes);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.hour = arguments.getInt("hours");
            this.minute = arguments.getInt("minutes");
        } else {
            // The saved value is in minutes and is split into wheel values; 90 gives hour 1 and
            // minute 30.
            int sleepTime = MusicPreferences.getInstance().getInt("sleep_time", 0);
            this.hour = sleepTime / 60;
            this.minute = sleepTime % 60;
        }
        // Clamping keeps the positions inside the wheel lists. For example, a saved 1500 minutes
        // splits into hour 25 and minute 0, and shows as 23:00.
        this.hour = Math.max(0, Math.min(23, this.hour));
        this.minute = Math.max(0, Math.min(59, this.minute));
        View view = layoutInflater.inflate(R.layout.dialog_time_picker, viewGroup, false);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.hourWheel = (WheelView) view.findViewById(R.id.wheel_hour);
        this.minuteWheel = (WheelView) view.findViewById(R.id.wheel_minute);
        this.hourWheel.setCyclicEnabled(true);
        this.minuteWheel.setCyclicEnabled(true);
        // The wheels must be filled before setDefaultPosition so the positions refer to real
        // entries.
        populateWheels();
        this.hourWheel.setDefaultPosition(this.hour);
        this.minuteWheel.setDefaultPosition(this.minute);
        return view;
    }
}
