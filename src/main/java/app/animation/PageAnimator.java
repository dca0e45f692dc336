package app.animation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * The page-turn effect of the play screen's pager, one of the effects offered in the page effect
 * dialog: 0 is the plain slide, 1 to 13 move, turn, scale or fade the pages as they pass.
 */
public class PageAnimator implements ViewPager.PageTransformer {

    private final int effect;

    public PageAnimator(int effect) {
        this.effect = effect;
    }

    /**
     * Puts a page back to its plain state, for pages left half-turned by a jump without animation.
     */
    public void resetPage(View page) {
        page.setTranslationX(0);
        page.setTranslationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setRotation(0);
        page.setRotationX(0);
        page.setRotationY(0);
        page.setAlpha(1);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
    }

    /**
     * position is the page's place relative to the shown one: 0 shown, -1 one page to the left,
     * 1 one to the right.
     */
    @Override
    public void transformPage(@NonNull View page, float position) {
        resetPage(page);
        float width = page.getWidth();
        float height = page.getHeight();
        float abs = Math.abs(position);
        if (effect == 0 || abs >= 1) {
            return;
        }
        switch (effect) {
            case 1: // depth: the page leaving to the right sinks back and fades
                if (position > 0) {
                    page.setTranslationX(-width * position);
                    float scale = 0.75f + 0.25f * (1 - abs);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setAlpha(1 - position);
                }
                break;
            case 2: // zoom out
                float zoom = Math.max(0.85f, 1 - abs);
                page.setScaleX(zoom);
                page.setScaleY(zoom);
                page.setAlpha(0.5f + (zoom - 0.85f) / 0.15f * 0.5f);
                break;
            case 3: // cube seen from outside
                page.setPivotX(position < 0 ? width : 0);
                page.setRotationY(90 * position);
                break;
            case 4: // cube seen from inside
                page.setPivotX(position < 0 ? width : 0);
                page.setRotationY(-90 * position);
                break;
            case 5: // accordion
                page.setPivotX(position < 0 ? 0 : width);
                page.setScaleX(1 - abs);
                break;
            case 6: // flip over the vertical axis
                page.setTranslationX(-width * position);
                page.setRotationY(180 * position);
                page.setAlpha(abs < 0.5f ? 1 : 0);
                break;
            case 7: // rotate down about the bottom
                page.setPivotY(height);
                page.setRotation(-15 * position);
                break;
            case 8: // rotate up about the top
                page.setPivotY(0);
                page.setRotation(15 * position);
                break;
            case 9: // stack: the next page waits under the shown one
                if (position > 0) {
                    page.setTranslationX(-width * position);
                }
                break;
            case 10: // tablet: pages turn like a standing card
                page.setPivotX(position < 0 ? width : 0);
                page.setRotationY(-30 * position);
                break;
            case 11: // zoom in
                float grow = position < 0 ? 1 + position : 1 - position;
                page.setScaleX(grow);
                page.setScaleY(grow);
                page.setAlpha(1 - abs);
                break;
            case 12: // background to foreground
                float back = Math.max(0.5f, 1 - abs);
                page.setPivotX(width / 2f);
                page.setScaleX(position < 0 ? back : 1);
                page.setScaleY(position < 0 ? back : 1);
                break;
            case 13: // foreground to background
                float front = Math.max(0.5f, 1 - abs);
                page.setScaleX(position > 0 ? front : 1);
                page.setScaleY(position > 0 ? front : 1);
                break;
            default:
                break;
        }
    }
}
