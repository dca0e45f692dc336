/*
 * Makes dialog descriptions for callers to fill in and show: the alert builder starts with the
 * current theme colour on its buttons, and the titled list builder starts from the plain list
 * builder with its title and items set.
 */
package app.ads2;

import android.content.Context;

import java.util.List;

import app.popup.AlertDialogBuilder;
import app.popup.ListDialog;
import app.theme.ThemeManager;

/**
 * Creates dialog descriptions that carry the current theme colour.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    public static AlertDialogBuilder.DialogBuilder createAlertBuilder(Context context) {
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder();
        // The colour is read once here, so a theme change after this call leaves this builder's
        // buttons as they were.
        builder.buttonColor = ThemeManager.getInstance().getTheme().getThemeColor();
        return builder;
    }

    public static ListDialog.ListDialogBuilder createListBuilder(Context context) {
        return new ListDialog.ListDialogBuilder();
    }

    public static ListDialog.ListDialogBuilder createListBuilder(Context context, String title, List<String> items) {
        // Unlike the alert builder, list builders get no theme colour here.
        ListDialog.ListDialogBuilder builder = createListBuilder(context);
        builder.title = title;
        builder.items = items;
        return builder;
    }
}
