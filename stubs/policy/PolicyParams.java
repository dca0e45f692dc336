// Stand-in for the maker's privacy library (com.prisario.privacy), which no registry serves: what
// the stand-in policy screen shows, a web page or a page shipped in the app's assets.
package policy;

import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * What the policy screen shows and how it looks. The Chinese page, where one is given, is shown
 * on a device set to Chinese.
 */
public final class PolicyParams {

    private String title;
    private String url;
    private String chineseUrl;
    private String assetFile;
    private String chineseAssetFile;
    private Drawable background;
    private int titleColor = 0xFF000000;
    private int statusBarColor = 0xFFFFFFFF;
    private boolean statusBarDark;

    public PolicyParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public PolicyParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public PolicyParams setChineseUrl(String url) {
        this.chineseUrl = url;
        return this;
    }

    /** A page shipped in the assets, shown instead of a web page. */
    public PolicyParams setAssetFile(String assetFile) {
        this.assetFile = assetFile;
        return this;
    }

    public PolicyParams setChineseAssetFile(String assetFile) {
        this.chineseAssetFile = assetFile;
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

    /** The address of the page to show: the asset file's when one is given, else the web page's. */
    public String getPage() {
        boolean chinese = "zh".equals(Locale.getDefault().getLanguage());
        String asset = chinese && chineseAssetFile != null ? chineseAssetFile : assetFile;
        if (asset != null) {
            return "file:///android_asset/" + asset;
        }
        return chinese && chineseUrl != null ? chineseUrl : url;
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
