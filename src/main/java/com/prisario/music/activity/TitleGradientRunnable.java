/*
 * Paints a TextView's text with a horizontal two-color gradient across its current width, then
 * redraws it; it is posted to the view so the width is already measured.
 */
package com.prisario.music.activity;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

class TitleGradientRunnable implements Runnable {
    final RemoveAdsActivity activity;
    final TextView view;

    TitleGradientRunnable(RemoveAdsActivity removeAdsActivity, TextView textView) {
        activity = removeAdsActivity;
        view = textView;
    }

    @Override
    public void run() {
        view.getPaint().setShader(new LinearGradient(0, 0, view.getWidth(), 0, new int[]{0xFFFF961D, 0xFFFF1E35}, null, Shader.TileMode.CLAMP));
        view.invalidate();
    }
}
