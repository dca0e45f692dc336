/*
 * Swaps a RecyclerView for an empty-state view inflated from a ViewStub on first showEmpty, and
 * runs a delayed loading spinner found in the RecyclerView's parent. The setters store text,
 * image, button and extra-line settings; showEmpty applies them at inflation, so the button and
 * extra settings must be set before the first showEmpty, while text and image also update an
 * inflated view. Visibility swaps are posted to the RecyclerView. The inner layout stays invisible
 * until onViewSizeChanged sets its top margin to center it.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.lb.library.configuration.ConfigurationLinearLayout;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.AppDebug;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.ViewUtil;

import app.widget.OnViewSizeChangeListener;

public class EmptyViewModel implements OnViewSizeChangeListener {
    private View.OnClickListener buttonClickListener;
    private String buttonText;
    private boolean buttonVisible;
    /**
     * Null until the first showEmpty; afterwards the inflated view is reused.
     */
    private View emptyView;
    private boolean extraVisible;
    private int imageRes;
    private ConfigurationLinearLayout layout;
    private RecyclerView recyclerView;
    /**
     * Cleared to null when loading is turned off, after which this model never shows the spinner
     * again.
     */
    private ProgressBar progressBar;
    private Theme style;
    private ViewStub stub;
    private String text;
    private int topOffset;

    public EmptyViewModel(RecyclerView recyclerView, ViewStub stub) {
        this.recyclerView = recyclerView;
        this.stub = stub;
        // With no parent, no spinner is looked up and setLoading does nothing.
        View view = (View) recyclerView.getParent();
        if (view != null) {
            this.progressBar = view.findViewById(R.id.loading_progress_bar);
            ProgressBar progressBar = this.progressBar;
            if (progressBar != null) {
                Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
                if (indeterminateDrawable != null) {
                    DrawableCompat.setTintMode(indeterminateDrawable, PorterDuff.Mode.SRC_ATOP);
                    // The spinner is tinted white over its own drawing with SRC_ATOP.
                    DrawableCompat.setTintList(indeterminateDrawable, ColorStateList.valueOf(Color.WHITE));
                }
            }
        }
    }

    @Override
    public void onViewSizeChanged(View view, int width, int height) {
        if (AppDebug.DEBUG) {
            Log.i("RecyclerEmptyModel", "onViewSizeChanged width:" + width + " height:" + height);
        }
        // Zero sizes, as during an early layout pass, are ignored.
        if (width <= 0 || height <= 0) {
            return;
        }
        EmptyViewModel emptyModel = this;
        // Posted so that the heights read inside belong to a finished layout pass.
        view.post(new Runnable() {
            @Override
            public void run() {
                View layoutView = emptyModel.layout;
                if (layoutView == null || layoutView.getParent() == null) {
                    return;
                }
                int parentHeight = ((View) emptyModel.layout.getParent()).getHeight();
                int layoutHeight = emptyModel.layout.getHeight();
                int reservedSpace = DensityUtil.dp2px(emptyModel.layout.getContext(), 80.0f) + emptyModel.topOffset;
                // The margin centers the layout in the height left after the reserved space. At a
                // density of 3, 80dp is 240px; with topOffset 0, parent 1000 and layout 400 this
                // gives (1000 - 240 - 400) / 2 = 180. A layout taller than the space gets 0.
                int topMargin = Math.max(0, (parentHeight - reservedSpace - layoutHeight) / 2);
                // Checked after computing, so on a bail-out the layout stays INVISIBLE.
                if (parentHeight <= 0 || reservedSpace <= 0) {
                    return;
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyModel.layout.getLayoutParams();
                layoutParams.topMargin = topMargin;
                // Top gravity makes the top margin count from the parent's top edge.
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
                emptyModel.layout.setLayoutParams(layoutParams);
                emptyModel.layout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showContent() {
        // Before the first showEmpty there is nothing to hide, and the RecyclerView is left as it
        // is.
        if (this.emptyView != null) {
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void applyStyle(Theme theme) {
        this.style = theme;
        if (this.emptyView != null) {
            // The callback styles the two tags it knows and returns true for them; other views get
            // false. The color constants are chosen by isLight.
            ThemeManager.getInstance().applyTheme(this.emptyView, theme, (current, tag, view) -> {
                if ("emptyButton".equals(tag)) {
                    TextView textView = (TextView) view;
                    textView.setTextColor(current.getThemeColor());
                    TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(current.getThemeColor()));
                    ViewUtil.setBackground(view, DrawableUtil.createStrokeDrawable(DensityUtil.dp2px(view.getContext(), 100.0f), DensityUtil.dp2px(view.getContext(), 1.0f), current.isLight() ? 436207616 : 872415231, current.getFillColor()));
                    return true;
                } else if (!"empty_image".equals(tag)) {
                    return false;
                } else {
                    ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(current.isLight() ? 855638016 : -2130706433));
                    return true;
                }
            });
        }
    }

    /**
     * Read only when the empty view is inflated, as are the button text, button and extra-line
     * visibility.
     */
    public void setButtonClickListener(View.OnClickListener onClickListener) {
        this.buttonClickListener = onClickListener;
    }

    public void setButtonText(String text) {
        this.buttonText = text;
    }

    public void setImageRes(int resid) {
        this.imageRes = resid;
        View view = this.emptyView;
        if (view != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.empty_image);
            int i = this.imageRes;
            // A resource id of 0 clears the image.
            if (i != 0) {
                imageView.setImageResource(i);
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    public void setText(String text) {
        this.text = text;
        View view = this.emptyView;
        if (view != null) {
            ((TextView) view.findViewById(R.id.empty_text)).setText(this.text);
        }
    }

    public void setEmptyVisible(boolean empty) {
        if (empty) {
            showEmpty();
        } else {
            showContent();
        }
    }

    public void setLoading(boolean loading) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            // Dropping the pending show first means repeated setLoading(true) restarts the
            // one-second delay instead of stacking, so a load that ends within 1000 ms never shows
            // the spinner.
            progressBar.removeCallbacks(this.delayedShowProgress);
            if (loading) {
                this.progressBar.postDelayed(this.delayedShowProgress, 1000L);
                return;
            }
            this.progressBar.setVisibility(View.GONE);
            this.progressBar = null;
        }
    }

    private final Runnable delayedShowProgress = new Runnable() {
        @Override
        public void run() {
            // progressBar may have been cleared by setLoading(false) before this runs.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    public void setButtonVisible(boolean visible) {
        this.buttonVisible = visible;
    }

    public void setExtraVisible(boolean visible) {
        this.extraVisible = visible;
    }

    public void showEmpty() {
        if (this.emptyView == null) {
            this.emptyView = this.stub.inflate();
            this.layout = this.emptyView.findViewById(R.id.empty_linear_layout);
            // The layout keeps its size for measuring but is not drawn until
            // onViewSizeChanged places it.
            this.layout.setVisibility(View.INVISIBLE);
            // The size callback is what makes the layout visible, after placing it.
            this.layout.setOnViewSizeChangeListener(this);
            TextView textView = this.emptyView.findViewById(R.id.empty_button);
            if (this.buttonVisible) {
                if (this.buttonText != null) {
                    textView.setText(this.buttonText);
                }
                textView.setVisibility(View.VISIBLE);
                if (this.buttonClickListener != null) {
                    textView.setOnClickListener(this.buttonClickListener);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
            this.emptyView.findViewById(R.id.empty_text_extra).setVisibility(this.extraVisible ? View.VISIBLE : View.GONE);
            if (this.text != null) {
                ((TextView) this.emptyView.findViewById(R.id.empty_text)).setText(this.text);
            }
            if (this.imageRes != 0) {
                ((ImageView) this.emptyView.findViewById(R.id.empty_image)).setImageResource(this.imageRes);
            }
            Theme theme = this.style;
            // With no style set yet, the current theme is used.
            if (theme == null) {
                applyStyle(ThemeManager.getInstance().getTheme());
            } else {
                applyStyle(theme);
            }
        }
        // Posted on every call, including repeat calls once the view exists.
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }
}
