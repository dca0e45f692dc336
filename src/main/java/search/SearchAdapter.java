package search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.ads2.MusicSetUtil;
import app.audio.control.AudioController;
import app.image.ImageLoader;
import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

/**
 * The results of the search screen: for each section that has results, a title row (a tap folds
 * or unfolds it) followed, when unfolded, by its songs or sets. The typed text is shown in the
 * theme colour inside each title, and so is the title of the song playing.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told when a row or its menu button is clicked. */
    public interface OnItemClickListener {
        void onItemClick(View view, SearchItem item);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public int primaryTextColor;
    public int themeColor;
    public int secondaryTextColor;

    private final Context context;
    private final LayoutInflater inflater;
    private final List<SearchSection> sections = new ArrayList<>();
    /** The rows shown: a SearchSection for a title row, a SearchItem otherwise. */
    private final List<Object> rows = new ArrayList<>();
    private String query = "";
    private OnItemClickListener onItemClickListener;

    public SearchAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        Theme theme = ThemeManager.getInstance().getTheme();
        primaryTextColor = theme.getPrimaryTextColor();
        themeColor = theme.getThemeColor();
        secondaryTextColor = theme.getSecondaryTextColor();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setSections(List<SearchSection> list) {
        sections.clear();
        sections.addAll(list);
        for (SearchSection section : sections) {
            section.setQuery(query);
        }
        rebuildRows();
    }

    public List<SearchSection> getSections() {
        return sections;
    }

    public int getSectionCount() {
        return sections.size();
    }

    /** Filters every section by the lower-cased query. */
    public void setQuery(String query) {
        this.query = query;
        for (SearchSection section : sections) {
            section.setQuery(query);
        }
        rebuildRows();
    }

    private void rebuildRows() {
        rows.clear();
        for (SearchSection section : sections) {
            if (section.getVisibleItems().isEmpty()) {
                continue;
            }
            rows.add(section);
            if (section.isExpanded()) {
                rows.addAll(section.getVisibleItems());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof SearchSection ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            itemView = inflater.inflate(R.layout.fragment_search_header, parent, false);
            holder = new HeaderHolder(itemView);
        } else {
            itemView = inflater.inflate(R.layout.fragment_search_item, parent, false);
            holder = new ItemHolder(itemView);
        }
        ThemeManager.getInstance().applyTheme(itemView, context instanceof ThemeAware ? (ThemeAware) context : null);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind((SearchSection) row);
        } else {
            ((ItemHolder) holder).bind((SearchItem) row);
        }
    }

    /** The text with the query, where it occurs, in the theme colour. */
    private CharSequence highlight(String text) {
        if (text == null) {
            return "";
        }
        int start = query.isEmpty() ? -1 : text.toLowerCase().indexOf(query);
        if (start < 0) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(themeColor), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final TextView countView;
        private final ImageView arrowView;
        private SearchSection section;

        HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.search_header_title);
            countView = itemView.findViewById(R.id.search_header_count);
            arrowView = itemView.findViewById(R.id.search_header_arrow);
            itemView.setOnClickListener(this);
        }

        void bind(SearchSection section) {
            this.section = section;
            titleView.setText(section.getTitleRes());
            titleView.setTextColor(primaryTextColor);
            countView.setText("(" + section.getVisibleItems().size() + ")");
            countView.setTextColor(secondaryTextColor);
            arrowView.setSelected(section.isExpanded());
        }

        @Override
        public void onClick(View v) {
            section.setExpanded(!section.isExpanded());
            rebuildRows();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView albumView;
        private final TextView titleView;
        private final TextView artistView;
        private SearchItem item;

        ItemHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.music_item_menu).setOnClickListener(this);
        }

        void bind(SearchItem item) {
            this.item = item;
            if (item.isMusic()) {
                Music music = ((MusicSearchItem) item).getMusic();
                titleView.setText(highlight(music.getTitle()));
                // The song playing is marked by its title in the theme colour.
                titleView.setTextColor(music.equals(AudioController.getInstance().getCurrentMusic()) ? themeColor : primaryTextColor);
                artistView.setText(music.getArtist());
                ImageLoader.loadMusicCoverWithIcon(albumView, music, 1);
            } else {
                MusicSet set = ((SetSearchItem) item).getMusicSet();
                titleView.setText(highlight(MusicSetUtil.getSetDisplayName(set)));
                titleView.setTextColor(primaryTextColor);
                artistView.setText(MusicSetUtil.getSetTitle(set));
                ImageLoader.loadSetCoverWithIcon(albumView, set, 1);
            }
            artistView.setTextColor(secondaryTextColor);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, item);
            }
        }
    }
}
