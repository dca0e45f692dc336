/*
 * A picker for the page transition effect. It reads the stored index from MusicPreferences into
 * selectedEffect and lists 14 fixed effects in a RecyclerView whose positions match those indices.
 * Tapping a row changes only selectedEffect and redraws the list. The OK button is the only place
 * the choice is written back, so closing the dialog any other way leaves the stored effect
 * unchanged. Row view holders capture theme colors when they are created and compare their
 * position against selectedEffect when bound.
 */
package app.dialog2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.dialog.ActivityThemedDialog;

import java.util.ArrayList;
import java.util.List;

import app.ads2.MusicPreferences;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.ColorUtil;
import com.lb.library.ScreenUtil;
import app.util.ViewUtil;

public class PageEffectDialog extends ActivityThemedDialog implements View.OnClickListener {

    private int selectedEffect;
    private PageEffectAdapter adapter;

    public static PageEffectDialog newInstance() {
        return new PageEffectDialog();
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // Both ratios apply to the current screen width: 90% in landscape and 60% in portrait. For
        // example, a 1080px portrait width gives 648px.
        return (int) (ScreenUtil.getScreenWidth(activity) * (ScreenUtil.isLandscape(activity) ? 0.9f : 0.6f));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        selectedEffect = MusicPreferences.getInstance().getPageEffectIndex();
        View view = layoutInflater.inflate(R.layout.dialog_page_effect, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.shuffle_setting_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
        // A scroll requested before the manager is attached is kept as pending. It is applied on
        // the first layout, so the stored effect opens in view at the top.
        linearLayoutManager.scrollToPositionWithOffset(MusicPreferences.getInstance().getPageEffectIndex(), 0);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new PageEffectAdapter(layoutInflater, buildEffectList());
        recyclerView.setAdapter(this.adapter);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(view);
        return view;
    }

    private List<PageEffectItem> buildEffectList() {
        // Order matters: each item's list position is the index stored in preferences, so
        // inserting or reordering shifts the meaning of saved values.
        ArrayList arrayList = new ArrayList(14);
        arrayList.add(new PageEffectItem(R.string.page_effect_default, R.drawable.page_effect_default));
        arrayList.add(new PageEffectItem(R.string.page_effect_1, R.drawable.page_effect_1));
        arrayList.add(new PageEffectItem(R.string.page_effect_2, R.drawable.page_effect_2));
        arrayList.add(new PageEffectItem(R.string.page_effect_3, R.drawable.page_effect_3));
        arrayList.add(new PageEffectItem(R.string.page_effect_4, R.drawable.page_effect_4));
        arrayList.add(new PageEffectItem(R.string.page_effect_5, R.drawable.page_effect_5));
        arrayList.add(new PageEffectItem(R.string.page_effect_6, R.drawable.page_effect_6));
        arrayList.add(new PageEffectItem(R.string.page_effect_7, R.drawable.page_effect_7));
        arrayList.add(new PageEffectItem(R.string.page_effect_8, R.drawable.page_effect_8));
        arrayList.add(new PageEffectItem(R.string.page_effect_9, R.drawable.page_effect_9));
        arrayList.add(new PageEffectItem(R.string.page_effect_10, R.drawable.page_effect_10));
        arrayList.add(new PageEffectItem(R.string.page_effect_11, R.drawable.page_effect_11));
        arrayList.add(new PageEffectItem(R.string.page_effect_12, R.drawable.page_effect_12));
        arrayList.add(new PageEffectItem(R.string.page_effect_13, R.drawable.page_effect_13));
        return arrayList;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            dismiss();
            // The preference is written only here, after dismissal.
            MusicPreferences.getInstance().setPageEffectIndex(selectedEffect);
        }
    }

    private class PageEffectAdapter extends RecyclerView.Adapter {
        List items;
        LayoutInflater inflater;

        PageEffectAdapter(LayoutInflater inflater, List items) {
            this.items = items;
            this.inflater = inflater;
        }

        /**
         * Each holder receives its adapter position as well, which it later reports as the
         * selection when tapped.
         */
        public void bindItem(PageEffectViewHolder holder, int position) {
            holder.bind((PageEffectItem) this.items.get(position), position);
        }

        @Override
        public PageEffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PageEffectViewHolder(this.inflater.inflate(R.layout.dialog_page_effect_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PageEffectViewHolder) holder, position);
        }
    }

    private class PageEffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PageEffectItem item;
        ImageView imageView;
        TextView textView;
        int position;
        int iconColor;
        int selectedColor;
        int textColor;

        PageEffectViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.item_image);
            this.textView = (TextView) view.findViewById(R.id.item_text);
            view.setOnClickListener(this);
            Theme currentTheme = ThemeManager.getInstance().getTheme();
            this.selectedColor = currentTheme.getThemeColor();
            this.textColor = currentTheme.getTextColor();
            // Unselected icons use the text color at alpha 77 of 255, about 30% opacity. The row
            // ripple below uses the theme color at alpha 25.
            this.iconColor = ColorUtils.setAlphaComponent(currentTheme.getTextColor(), 77);
            ViewUtil.setBackground(view, app.util.DrawableUtil.createRippleDrawable(0, ColorUtils.setAlphaComponent(currentTheme.getThemeColor(), 25)));
        }

        void bind(PageEffectItem item, int position) {
            this.item = item;
            this.position = position;
            this.textView.setText(item.nameRes);
            // A zero iconRes skips setImageResource, so a recycled holder would keep the previous
            // row's image. Every item built here has a nonzero icon.
            if (item.iconRes != 0) {
                this.imageView.setImageResource(item.iconRes);
            }
            // The selected row gets the theme color on both text and icon. The early return keeps
            // the default colors from overriding it.
            if (position == PageEffectDialog.this.selectedEffect) {
                this.textView.setTextColor(this.selectedColor);
                this.imageView.setColorFilter(this.selectedColor);
                return;
            }
            this.textView.setTextColor(this.textColor);
            this.imageView.setColorFilter(this.iconColor);
        }

        @Override
        public void onClick(View view) {
            PageEffectDialog.this.selectedEffect = this.position;
            // The whole list is redrawn because both the old and the new selected rows must
            // repaint.
            PageEffectDialog.this.adapter.notifyDataSetChanged();
        }
    }

    private static class PageEffectItem {
        int iconRes;
        int nameRes;

        public PageEffectItem(int nameRes, int iconRes) {
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }
    }
}
