/*
 * Lists app widget choices in a picker, each row showing a title, a size line and a preview icon
 * scaled for that widget's grid size. Holders register with the ThemeManager when created, and it
 * calls back applyThemeAttr for tagged views so that the row background and the add button follow
 * the theme.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import audioplayer.free.music.player.R;

import app.drawable.IconDrawable;
import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.widget.AppWidgetItem;

public class WidgetAdapter extends PickerBaseAdapter {


    public WidgetAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WidgetViewHolder(this, this.inflater.inflate(R.layout.activity_widget_item, parent, false));
    }


    public static class WidgetViewHolder extends PickerBaseViewHolder implements ThemeAware {

        private final ImageView image;
        private final TextView titleView;
        private final TextView sizeView;

        public WidgetViewHolder(PickerBaseAdapter pickerBaseAdapter, View itemView) {
            super(pickerBaseAdapter, itemView);

            this.image = itemView.findViewById(R.id.item_image);
            this.titleView = itemView.findViewById(R.id.item_title);
            this.sizeView = itemView.findViewById(R.id.item_size);

            // The holder itself is the ThemeAware callback for the tagged views in this row.
            ThemeManager.getInstance().applyTheme(itemView, this);
        }

        @Override
        public boolean applyThemeAttr(Theme theme, Object tag, View view) {
            // Rounded 12 dp background, with one color for light themes and another for dark;
            // returning true marks the tag as handled.
            if ("itemBackgroundColor".equals(tag)) {
                view.setBackground(DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 12f),
                        theme.isLightTheme() ? 218103808 : 234881023));
                return true;
            }

            if ("itemAdd".equals(tag)) {
                int size = DensityUtil.dp2px(view.getContext(), 1.5f);
                // The add button gets a 1.5 dp stroke in the theme color with 50 dp corners, and
                // its text takes the same color.
                view.setBackground(DrawableUtil.createStrokeDrawable(DensityUtil.dp2px(view.getContext(), 50f), size, theme.getThemeColor(), 872415231));
                ((TextView) view).setTextColor(theme.getThemeColor());
                return true;
            }
            // Any other tag is reported as not handled.
            return false;
        }

        @Override
        public void bind() {

        }

        @Override
        public void bind(Object item) {
            bindItem((AppWidgetItem) item);
        }

        public void bindItem(AppWidgetItem item) {
            titleView.setText(item.getTitle());
            // The line reads as the localized size label, then ": ", then the size text.
            sizeView.setText(R.string.size);
            sizeView.append(": ");
            sizeView.append(item.getSize());
            IconDrawable drawable = new IconDrawable(AppCompatResources.getDrawable(itemView.getContext(), item.getIcon()));
            // preview size depends on the widget's grid size, e.g. "1*1"
            if ("1*1".equals(item.getSize())) {
                // This check must come first, since "1*1" also ends with "1" and would otherwise
                // get the 64 dp size.
                drawable.setSize(DensityUtil.dp2px(itemView.getContext(), 76f));
            } else if (item.getSize().endsWith("1")) {
                // Other sizes ending in 1, such as "4*1", get 64 dp.
                drawable.setSize(DensityUtil.dp2px(itemView.getContext(), 64f));
            } else if (item.getSize().endsWith("2")) {
                drawable.setSize(DensityUtil.dp2px(itemView.getContext(), 80f));
            } else {
                // Sizes ending in any other character get size 0.
                drawable.setSize(0);
            }
            drawable.setStyle(1);
            image.setImageDrawable(drawable);
        }
    }
}
