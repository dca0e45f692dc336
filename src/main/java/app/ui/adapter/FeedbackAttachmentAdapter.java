/*
 * Feeds the feedback screen's attachment row: a list of image URIs held by the picker base
 * adapter, plus a trailing placeholder cell that shows an add button. setItems builds the list
 * that the base adapter binds. Each holder shows either the placeholder's add button or a loaded
 * thumbnail with a remove button.
 */
package app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import audioplayer.free.music.player.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cover.CoverUtil;
import app.theme.Theme;
import app.theme.ThemeManager;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;

public class FeedbackAttachmentAdapter extends PickerBaseAdapter {

    /**
     * Placeholder marker; bindUri recognises it by identity, so only this exact instance shows the
     * add button.
     */
    public static final Uri emptyUri = Uri.EMPTY;
    private final List<Uri> items = new ArrayList<>();

    public FeedbackAttachmentAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public void setItems(List items) {
        // The internal list is rebuilt on each call, so a null argument leaves only the
        // placeholder.
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        // trailing placeholder for the "add" button while fewer than 5 attachments
        if (this.items.size() < 5) {
            // With 3 attachments the list gets 4 cells; with 5 or more, no add cell is appended.
            this.items.add(emptyUri);
        }

        // The base adapter receives this adapter's own list, not the caller's.
        super.setItems(this.items);
    }

    @Override
    public FeedbackAttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedbackAttachmentViewHolder(this, this.inflater.inflate(R.layout.activity_feedback_attachment_item, parent, false));
    }

    public static class FeedbackAttachmentViewHolder extends PickerBaseViewHolder {

        private final View addButton;
        private final ImageView imageView;
        private final View removeButton;

        public FeedbackAttachmentViewHolder(PickerBaseAdapter pickerBaseAdapter, View itemView) {
            super(pickerBaseAdapter, itemView);
            this.imageView = itemView.findViewById(R.id.item_image);
            this.removeButton = itemView.findViewById(R.id.item_remove);
            this.addButton = itemView.findViewById(R.id.item_add);
            // Taps on the cell itself do nothing; only the remove and add buttons route to this
            // holder's click handling.
            itemView.setOnClickListener(null);
            this.removeButton.setOnClickListener(this);
            this.addButton.setOnClickListener(this);
            int dpToPx = DensityUtil.dp2px(itemView.getContext(), 6.0f);
            Theme theme = ThemeManager.getInstance().getTheme();
            // The add button's rounded background takes one pair of colors for light themes and
            // another for dark ones, with a 6 dp radius.
            this.addButton.setBackground(DrawableUtil.createRoundRect(theme.isLightTheme() ? 218103808 : 452984831, theme.isLightTheme() ? 637534208 : 872415231, dpToPx));
        }

        @Override
        public void bind() {

        }

        @Override
        public void bind(Object item) {
            bindUri((Uri) item);
        }

        public void bindUri(Uri uri) {
            if (uri == FeedbackAttachmentAdapter.emptyUri) {
                this.imageView.setVisibility(View.GONE);
                this.removeButton.setVisibility(View.GONE);
                this.addButton.setVisibility(View.VISIBLE);
                return;
            }

            Context context = this.imageView.getContext();
            // Glide is not started for a destroyed context, but the visibility switch below still
            // runs.
            if (!CoverUtil.isContextDestroyed(context)) {
                Glide.with(context).load(uri).into(this.imageView);
            }

            this.imageView.setVisibility(View.VISIBLE);
            this.removeButton.setVisibility(View.VISIBLE);
            this.addButton.setVisibility(View.GONE);

        }
    }
}
