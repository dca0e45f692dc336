package com.prisario.music.view.panel;

import android.view.View;

import container.PanelContainer;

/**
 * Passes the panel's movement to the screen's PanelContainer, which fades its floating views as
 * the panel opens.
 */
public class SlidingPanelListener implements SlidingUpPanelLayout.PanelListener {
    private final PanelContainer container;
    private final SlidingUpPanelLayout panelLayout;

    public SlidingPanelListener(PanelContainer container, SlidingUpPanelLayout panelLayout) {
        this.container = container;
        this.panelLayout = panelLayout;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        container.setPanelOffset(panelLayout, slideOffset);
    }
}
