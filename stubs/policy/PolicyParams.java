// Stand-in for the maker's privacy library (com.prisario.privacy), which no registry serves. The
// stand-in screen shows the text from the app's string resources, so the web and asset sources
// are taken and dropped.
package policy;

import android.graphics.drawable.Drawable;

/**
 * What the policy screen shows and how it looks.
 */
public final class PolicyParams {

    private String title;
    private boolean terms;
    private Drawable background;
    private int titleColor = 0xFF000000;
    private int statusBarColor = 0xFFFFFFFF;
    private boolean statusBarDark;

    public PolicyParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public PolicyParams setUrl(String url) {
        return this;
    }

    public PolicyParams setChineseUrl(String url) {
        return this;
    }

    /** A page shipped in the assets: the terms of use. */
    public PolicyParams setAssetFile(String assetFile) {
        this.terms = true;
        return this;
    }

    public PolicyParams setChineseAssetFile(String assetFile) {
        this.terms = true;
        return this;
    }

    public PolicyParams setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public PolicyParams setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PolicyParams setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    /** True for a dark status bar with light icons. */
    public PolicyParams setStatusBarDark(boolean statusBarDark) {
        this.statusBarDark = statusBarDark;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /** Whether the terms of use are shown rather than the privacy policy. */
    public boolean isTerms() {
        return terms;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public boolean isStatusBarDark() {
        return statusBarDark;
    }
}
