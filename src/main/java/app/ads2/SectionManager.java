package app.ads2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.router.ActivityRouter;
import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * The row plan of a list whose data rows sit between extra rows: header rows first, then
 * optionally one banner row (the place of a native ad, only while ads are on), then the data,
 * then footer rows. It turns adapter positions into data indexes and back. The banner sits just
 * below the headers, or below the data when the manager is made with bannerAtEnd.
 */
public class SectionManager {

    /** Holder of the banner row. */
    public static class BannerHolder extends RecyclerView.ViewHolder {
        public BannerHolder(View itemView) {
            super(itemView);
        }

        /** Restyles the banner row's views with the theme. */
        public void applyTheme(Theme theme) {
            ThemeManager.getInstance().applyTheme(itemView, theme, null);
        }
    }

    private final Context context;
    private final boolean bannerAtEnd;
    private boolean bannerEnabled;
    private int headerCount;
    private int footerCount;
    /** Data count of the last getItemCount call, which places a banner below the data. */
    private int dataCount;
    private View bannerView;

    public SectionManager(Context context, boolean bannerAtEnd) {
        this.context = context;
        this.bannerAtEnd = bannerAtEnd;
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    private boolean hasBanner() {
        return bannerEnabled && ActivityRouter.adEnabled;
    }

    /** Adapter position of the banner row, or -1 when there is none. */
    private int bannerPosition() {
        if (!hasBanner()) {
            return -1;
        }
        return bannerAtEnd ? headerCount + dataCount : headerCount;
    }

    /**
     * All rows of a list with dataCount data rows. A list without data has no rows at all, so
     * that the screen shows its empty view instead of a lone header.
     */
    public int getItemCount(int dataCount) {
        this.dataCount = dataCount;
        if (dataCount == 0) {
            return 0;
        }
        return headerCount + (hasBanner() ? 1 : 0) + dataCount + footerCount;
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < headerCount;
    }

    public boolean isBanner(int position) {
        return position >= 0 && position == bannerPosition();
    }

    public boolean isFooter(int position, int dataCount) {
        int firstFooter = headerCount + (hasBanner() ? 1 : 0) + dataCount;
        return position >= firstFooter && position < firstFooter + footerCount;
    }

    /** The data index of an adapter position; header, banner and footer rows give no valid index. */
    public int toDataPosition(int position) {
        if (isBanner(position)) {
            return -1;
        }
        int index = position - headerCount;
        if (hasBanner() && !bannerAtEnd && position > headerCount) {
            index--;
        }
        return index;
    }

    /** The adapter position of a data index; -1 stays -1. */
    public int toAdapterPosition(int index) {
        if (index < 0) {
            return -1;
        }
        return headerCount + (hasBanner() && !bannerAtEnd ? 1 : 0) + index;
    }

    /**
     * The banner row's view from the layout. The view is kept and handed out again while no row
     * holds it; a second holder at the same time gets a view of its own.
     */
    public View inflateBanner(int layoutId) {
        if (bannerView == null || bannerView.getParent() != null) {
            bannerView = LayoutInflater.from(context).inflate(layoutId, null, false);
            bannerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        return bannerView;
    }

    /** Lets go of the banner view when the list goes away. */
    public void release() {
        bannerView = null;
    }
}
