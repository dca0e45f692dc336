/*
 * Tests the theme code on hand-built view trees. ThemeManager.applyTheme walks the tagged views
 * and offers each one to a screen handler before the default tag styling. ThemeViewApplier styles
 * a toolbar's children by type or tag, and TagThemeApplier claims only the tags it knows. Every
 * test uses the same picture theme, and most assertions compare against that theme's own getters
 * rather than fixed colours.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.music.model.theme.PictureColorTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeViewApplierTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The index colour reappears as the expected text colour for the themeColor tag in the first
     * test.
     */
    private static PictureColorTheme theme() {
        PictureColorTheme theme = new PictureColorTheme();
        theme.setPath("skin/res/bg_001.webp");
        theme.setIndex(0xff3d5afe);
        theme.setPosition(0xffffc400);
        return theme;
    }

    /**
     * Tags a new TextView, adds it to the given parent and returns it so the test can check its
     * colours.
     */
    private TextView text(Object tag, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setTag(tag);
        parent.addView(view);
        return view;
    }

    /** The screen's own handler sees each tagged view first; what it declines gets the default styling. */
    @Test
    public void screenHandlerFirstThenDefaultTags() {
        LinearLayout root = new LinearLayout(context);
        // Three tagged views sit one level down in the nested frame, showing that the walk reaches
        // grandchildren of the root.
        FrameLayout nested = new FrameLayout(context);
        root.addView(nested);
        TextView title = text("titleColor", root);
        TextView item = text("itemTextColor", nested);
        TextView accent = text("themeColor", nested);
        View divider = new View(context);
        divider.setTag("recyclerDividerColor");
        nested.addView(divider);
        // The handler claims only titleColor by returning true; returning false hands every other
        // tag on to the default styling.
        ThemeAware screen = (theme, tag, view) -> {
            if (!"titleColor".equals(tag)) return false;
            ((TextView) view).setTextColor(0xFF123456);
            return true;
        };
        PictureColorTheme theme = theme();
        ThemeManager.getInstance().applyTheme(root, theme, screen);

        assertEquals(0xFF123456, title.getCurrentTextColor());
        assertEquals(theme.getSecondaryTextColor(), item.getCurrentTextColor());
        assertEquals(0xff3d5afe, accent.getCurrentTextColor());
        // The divider tag is styled with a colour background rather than a text colour.
        assertEquals(theme.getDividerColor(), ((ColorDrawable) divider.getBackground()).getColor());
    }

    /** A toolbar's untagged children take the primary text colour; its tagged ones go by their tag. */
    @Test
    public void toolbarStylesChildrenByTypeOrTag() {
        LinearLayout toolbar = new LinearLayout(context);
        AppCompatTextView plain = new AppCompatTextView(context);
        toolbar.addView(plain);
        TextView extra = text("itemTextExtraColor", toolbar);
        PictureColorTheme theme = theme();
        ThemeViewApplier.apply(toolbar, theme, "toolbar");

        assertEquals(theme.getPrimaryTextColor(), plain.getCurrentTextColor());
        // Besides its text colour, an untagged child also gets a ripple background.
        assertTrue(plain.getBackground() instanceof RippleDrawable);
        assertEquals(theme.getItemExtraTextColor(), extra.getCurrentTextColor());
    }

    /** Known TAG_ tags are claimed even on other view types; unknown tags are left to the default. */
    @Test
    public void tagApplierClaimsOnlyItsTags() {
        PictureColorTheme theme = theme();
        EditText edit = new EditText(context);
        // A true return means the tag was claimed: the dialog edit text gets the primary text
        // colour and the theme's hint colour.
        assertTrue(TagThemeApplier.INSTANCE.applyThemeAttr(theme, "TAG_DIALOG_EDIT_TEXT", edit));
        assertEquals(theme.getPrimaryTextColor(), edit.getCurrentTextColor());
        assertEquals(theme.getEditHintColor(), edit.getCurrentHintTextColor());
        assertTrue(TagThemeApplier.INSTANCE.applyThemeAttr(theme, "TAG_EDIT_TEXT", new View(context)));
        assertFalse(TagThemeApplier.INSTANCE.applyThemeAttr(theme, "titleColor", new TextView(context)));
    }
}
