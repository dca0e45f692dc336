package app.util;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

/**
 * EditText helpers: reading the text, a length cap, and theme colours for the text, cursor,
 * selection and input line.
 */
public final class EditTextUtils {

    private EditTextUtils() {
    }

    /**
     * The text as a String, with outer white space removed when trim is true.
     */
    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }

    /**
     * At most maxLength characters can be entered.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Text in textColor; cursor and selection highlight in accentColor.
     */
    public static void setColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        applyAccent(editText, accentColor);
    }

    /**
     * Input line in lineColor, turning accentColor while focused; cursor and selection highlight
     * in accentColor.
     */
    public static void setStyle(EditText editText, int lineColor, int accentColor) {
        ViewCompat.setBackgroundTintList(editText, ColorUtil.createTint(lineColor, accentColor));
        applyAccent(editText, accentColor);
    }

    private static void applyAccent(EditText editText, int accentColor) {
        // Alpha 77 of 255, about 30%, for the selected-text highlight.
        editText.setHighlightColor(ColorUtils.setAlphaComponent(accentColor, 77));
        // Before API 29 there is no public way to set the cursor drawable; it keeps its default.
        if (Build.VERSION.SDK_INT >= 29) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(accentColor);
            cursor.setSize(Math.round(2 * editText.getResources().getDisplayMetrics().density), 0);
            editText.setTextCursorDrawable(cursor);
        }
    }
}
