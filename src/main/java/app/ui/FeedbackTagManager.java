/*
 * Keeps two tag areas in step for a feedback form. Tags in allContainer act as toggles, and each
 * selected tag also appears as a removable chip in selectedContainer, while FeedbackData's tag
 * list holds the chosen texts. bindTags must run first, because it fills viewMap with a Tuple per
 * tag holding the source TextView at index 0 and its chip, or null, at index 1. Chips taken out of
 * the layout go to recycledViews and are reused before new ones are inflated.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audioplayer.free.music.player.R;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.ads2.FeedbackData;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.ViewUtil;

import app.common.Tuple;

public class FeedbackTagManager {
    private final FeedbackData tagSource;
    private final FlexboxLayout allContainer;
    private final FlexboxLayout selectedContainer;
    private final Map viewMap;
    private final LinkedList recycledViews;
    private final LayoutInflater inflater;
    /**
     * Themes the chip parts by tag. Each branch picks one of two colour constants depending on
     * whether the theme is light, and unknown tags return false so other handling can apply.
     */
    private final ThemeAware themeAware = new ThemeAware() {

        @Override
        public boolean applyThemeAttr(Theme theme, Object tag, View view) {
            if ("itemSelectedTag".equals(tag)) {
                view.setBackground(DrawableUtil.createRoundRect(theme.isLightTheme() ? 218103808 : 234881023,
                        theme.isLightTheme() ? 637534208 : 872415231, 1000.0f));
            } else if ("itemSelectedTagText".equals(tag)) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if ("itemSelectedTagIcon".equals(tag)) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isLightTheme() ? 1291845632 : 1728053247));
                view.setBackground(DrawableUtil.createOvalDrawable(theme.isLightTheme() ? 218103808 : 234881023,
                        theme.isLightTheme() ? 637534208 : 872415231));
            } else {
                return false;
            }
            return true;
        }
    };

    public FeedbackTagManager(FeedbackData source, FlexboxLayout allContainer, FlexboxLayout selectedContainer) {
        this.tagSource = source;
        this.allContainer = allContainer;
        this.selectedContainer = selectedContainer;
        this.viewMap = new HashMap();
        this.recycledViews = new LinkedList();
        this.inflater = LayoutInflater.from(selectedContainer.getContext());
    }

    private void addSelectedTag(String tag) {
        View view;
        // The tag is added to the data even when no holder exists, but without a holder no chip is
        // shown.
        if (!this.tagSource.getTags().contains(tag)) {
            this.tagSource.getTags().add(tag);
        }
        Tuple holder = (Tuple) this.viewMap.get(tag);
        // A non-null chip at index 1 means the tag is already shown, so repeated calls never add a
        // second chip.
        if (holder != null && ((View) holder.get(1)) == null) {
            if (this.recycledViews.isEmpty()) {
                view = this.inflater.inflate(R.layout.activity_feedback_tag_selected_item, this.selectedContainer, false);
                // Only newly inflated chips are themed here; a recycled chip keeps the theme that
                // was applied when it was first inflated.
                ThemeManager.getInstance().applyTheme(view, this.themeAware);
            } else {
                view = (View) this.recycledViews.removeFirst();
            }
            TextView textView = (TextView) view.findViewById(R.id.item_tag_name);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_tag_remove);
            textView.setText(tag);
            // Setting the listener again on a recycled view rebinds it to this tag and holder.
            // Pressing remove undoes what this method did: it deselects the source tag, drops it
            // from the data, and recycles the chip.
            imageView.setOnClickListener(v -> {
                ((View) holder.get(0)).setSelected(false);
                this.tagSource.getTags().remove(tag);
                this.selectedContainer.removeView(view);
                this.recycledViews.add(view);
                holder.set(1, null);
            });
            // Widens the remove icon's touch area by 4 dp, converted to pixels.
            ViewUtil.expandTouchArea(imageView, DensityUtil.dp2px(view.getContext(), 4.0f));
            holder.set(1, view);
            this.selectedContainer.addView(view);
        }
    }

    private void removeSelectedTag(String tag) {
        // The data is updated first, so a tag with no holder is still removed from the list.
        this.tagSource.getTags().remove(tag);
        Tuple holder = (Tuple) this.viewMap.get(tag);
        if (holder != null) {
            View view = (View) holder.get(1);
            if (view != null) {
                this.selectedContainer.removeView(view);
                this.recycledViews.add(view);
                holder.set(1, null);
            }
        }
    }

    public void bindTags() {
        for (int i = 0; i < this.allContainer.getChildCount(); i++) {
            TextView textView = (TextView) this.allContainer.getChildAt(i);
            String tag = textView.getText().toString();
            // The map key is the displayed text, so two source views with the same text share one
            // entry and the later one replaces the earlier.
            this.viewMap.put(tag, Tuple.of(textView, null));
            textView.setSelected(this.tagSource.getTags().contains(tag));
            textView.setOnClickListener(view -> {
                boolean isSelected = textView.isSelected();
                textView.setSelected(!isSelected);
                if (!isSelected) {
                    addSelectedTag(tag);
                } else {
                    removeSelectedTag(tag);
                }
            });
            // Tags already present in FeedbackData start selected and get their chips during
            // binding.
            if (textView.isSelected()) {
                addSelectedTag(tag);
            }
        }
    }
}
