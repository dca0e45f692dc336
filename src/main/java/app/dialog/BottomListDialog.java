/*
 * Shows a bottom sheet with a vertical menu whose rows a subclass supplies through
 * createMenuItems(). setupRecyclerView builds an ItemAdapter over that list. Each ItemViewHolder
 * themes its own row through ThemeManager, with this dialog as the handler, when it is created.
 * applyThemeAttr answers the bottom-sheet keys itself and passes any other key to BaseDialog.
 * configureBehavior opens the sheet collapsed, with a peek height taken from the screen size.
 */
package app.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Arrays;
import java.util.List;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.ColorUtil;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.ListUtils;
import com.lb.library.ScreenUtil;
import app.util.ViewUtil;

/**
 * Bottom sheet listing the rows from createMenuItems(); each row's click goes to onMenuItemClick with the
 * item last bound to it.
 */
public abstract class BottomListDialog extends BaseDialog {
    /**
     * Set only in setupRecyclerView; it stays null until that has run.
     */
    private ItemAdapter adapter;

    @Override
    public final int getDialogStyle() {
        // Final, so subclasses cannot pick their own style; it always follows the current theme's
        // dialog style.
        return ThemeManager.getInstance().getTheme().getDialogStyle();
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object key, View view) {
        if ("bottomTitleRightIcon".equals(key)) {
            // The right icon gets a two-colour state list picked by isLightTheme(), plus a ripple
            // in the theme's ripple colour.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(theme.isLightTheme() ? 0x4D000000 : -2130706433, -42406));
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(0, theme.getRippleColor()));
            return true;
        } else if ("dialogDivider".equals(key)) {
            // Both divider keys are answered here with the same fixed colour, so BaseDialog's
            // handling of these keys never runs for this dialog.
            view.setBackgroundColor(theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        } else if ("dialogItemDivider".equals(key)) {
            view.setBackgroundColor(theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        } else if ("dialogTitle".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTitleColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTitleColor()));
            }
            return true;
        } else if ("dialogTitleExtra".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTitleExtraColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTitleExtraColor()));
            }
            return true;
        } else if ("dialogItemImage".equals(key)) {
            // This branch and the two text branches below cast without checking, so views tagged
            // with these keys must be ImageView or TextView.
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isLightTheme() ? 0x4D000000 : -2130706433));
            return true;
        } else if ("dialogItemText".equals(key)) {
            ((TextView) view).setTextColor(theme.getTitleColor());
            return true;
        } else if ("dialogItemExtraText".equals(key)) {
            ((TextView) view).setTextColor(theme.getTitleExtraColor());
            return true;
        } else if ("dialogItemBackground".equals(key)) {
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(0, theme.getRippleColor()));
            return true;
        } else if ("dialogSelectBox".equals(key)) {
            // Unlike the parent's three-colour select box, this one uses a two-colour list:
            // title-extra colour and theme colour.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(theme.getTitleExtraColor(), theme.getThemeColor()));
            return true;
        }
        // Every key not matched above is left to BaseDialog.
        return super.applyThemeAttr(theme, key, view);
    }

    @Override
    protected float[] getCornerRadii() {
        // An array of eight corner values. The first four get 16dp and the last four stay 0. For
        // example, at a density of 2.0 the first four hold 32px.
        float[] r = new float[8];
        Arrays.fill(r, 0, 4, DensityUtil.dp2px(context, 16.0F));
        return r;
    }

    @Override
    public void onViewCreated(View container, Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);
        // After the base setup, the music playing now is passed to onMusicChanged so the dialog
        // reflects it from the start.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
    }

    @Override
    protected void configureBehavior(BottomSheetBehavior behavior, boolean cancelable, boolean fullScreen) {
        // For example, a cancelable sheet on a 2000px-high screen peeks at 1360px, and a
        // non-cancelable one on a 1080px-wide screen peeks at 972px. The cast drops any fraction.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Peek height is a fraction of the screen size
        behavior.setPeekHeight((int) ((cancelable ? ScreenUtil.getScreenHeight(context) : ScreenUtil.getScreenWidth(context)) * (cancelable ? 0.68F : 0.9F)));
    }

    @Override
    protected void setupRecyclerView(LayoutInflater inflater, RecyclerView recyclerView) {
        // createMenuItems() runs again every time this method is called, so each call builds a
        // fresh list.
        List<MenuItem2> list = createMenuItems();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter is kept in a field and shares the list returned by createMenuItems().
        recyclerView.setAdapter(adapter = new ItemAdapter(inflater, list));
    }

    // Fixed item height in pixels, or 0 to keep the layout's height
    protected int getContentHeight(Context context) {
        // Called once per row view holder when it is created; only a positive result changes the
        // row's content height.
        return 0;
    }

    protected class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list is held by reference, not copied, so changes to it show up only after the
         * adapter is notified.
         */
        private final List<MenuItem2> items;
        private final LayoutInflater inflater;


        public ItemAdapter(LayoutInflater layoutInflater, List<MenuItem2> list) {
            inflater = layoutInflater;
            items = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(inflater.inflate(R.layout.dialog_base_bottom_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).bind(items.get(position));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // RecyclerView's default for this overload calls the two-argument version, so payloads
            // are ignored and every update rebinds the whole row.
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Reassigned on every bind, so clicks always report the item now shown in this recycled
         * row.
         */
        protected MenuItem2 item;
        protected final ImageView iconView;
        protected final ImageView rightIconView;
        protected final TextView textView;
        protected final TextView subTextView;
        protected final View dividerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.menu_item_image);
            rightIconView = itemView.findViewById(R.id.menu_item_right_icon);
            textView = itemView.findViewById(R.id.menu_item_text);
            subTextView = itemView.findViewById(R.id.menu_item_sub_text);
            dividerView = itemView.findViewById(R.id.menu_item_divider);
            itemView.setOnClickListener(this);
            // Read once per holder, not per bind. With the default 0, the layout's own height is
            // kept.
            int height = getContentHeight(itemView.getContext());
            if (height > 0) {
                itemView.findViewById(R.id.menu_item_content).getLayoutParams().height = height;
            }
            // Theming happens at creation, not in bind, so a recycled row keeps the colours it got
            // when it was first made.
            ThemeManager.getInstance().applyTheme(itemView, BottomListDialog.this);
        }

        public void bind(MenuItem2 menuItem) {
            this.item = menuItem;
            // The left icon always comes from getIconRes(), for plain and ListItem rows alike.
            iconView.setImageResource(menuItem.getIconRes());
            if (menuItem instanceof ListItem) {
                ListItem listItem = (ListItem) menuItem;
                // A title string, when set, takes precedence over the title resource.
                if (listItem.title != null) {
                    textView.setText(listItem.title);
                } else {
                    textView.setText(menuItem.getTitleRes());
                }
                if (listItem.subtitle != null) {
                    subTextView.setText(listItem.subtitle);
                    subTextView.setVisibility(View.VISIBLE);
                } else {
                    subTextView.setVisibility(View.GONE);
                }
                if (listItem.iconResId != 0) {
                    rightIconView.setImageResource(listItem.iconResId);
                    rightIconView.setVisibility(View.VISIBLE);
                } else {
                    rightIconView.setVisibility(View.GONE);
                }
                // The selected flag is applied even when the right icon is hidden.
                rightIconView.setSelected(listItem.selected);
                // Checkable rows hide their divider; other ListItem rows show it.
                ViewUtil.setVisible(dividerView, !listItem.isCheckable());
            } else {
                // Plain rows reset the divider, subtitle and right icon that a recycled ListItem
                // row may have changed.
                textView.setText(menuItem.getTitleRes());
                ViewUtil.setVisible(dividerView, true);
                subTextView.setVisibility(View.GONE);
                rightIconView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            onMenuItemClick(item);
        }
    }


    /**
     * Adds a subtitle, a right-hand icon id, and selected and checkable flags to MenuItem2. Both
     * factories leave subtitle null, the right icon id 0 and selected false, so those parts stay
     * hidden until set elsewhere.
     */
    public static class ListItem extends MenuItem2 {

        protected boolean checkable;
        protected boolean selected;
        protected int iconResId;
        protected String subtitle;

        /**
         * Protected, so instances come only from the factories or from subclasses.
         */
        protected ListItem() {
        }

        public static ListItem of(int titleRes, int iconRes) {
            ListItem item = new ListItem();
            item.titleRes = titleRes;
            item.iconRes = iconRes;
            return item;
        }

        public static ListItem ofCheckable(int textRes, int iconRes, boolean checkable) {
            ListItem item = new ListItem();
            item.titleRes = textRes;
            item.iconRes = iconRes;
            item.checkable = checkable;
            return item;
        }

        /**
         * Replaces the left icon (iconRes), not the right one (iconResId), and returns this so
         * calls can be chained.
         */
        public ListItem withIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public boolean isCheckable() {
            return checkable;
        }
    }
}
