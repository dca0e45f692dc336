/*
 * Lists the app widgets the app offers and adds the one that is tapped. Items from
 * WidgetDataSource fill a vertical list. A tap passes the item's provider to AppWidgetAddHelper,
 * which is set up in initView and released in onDestroy.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.widget.ui.AppWidgetAddHelper;

import app.decoration.SpaceItemDecoration;

import app.listener.OnItemClickListener;

import app.widget.AppWidgetItem;
import widget.WidgetDataSource;

import com.lb.library.DensityUtil;
import app.util.PermissionUtil;
import app.util.StatusBarUtil;

import app.ui.adapter.PickerBaseAdapter;
import app.ui.adapter.WidgetAdapter;

import app.ads2.ToolbarTint;

import app.util.AppDebug;

public class ActivityWidget extends BaseActivity {

    private AppWidgetAddHelper widgetHelper;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The settings menu is inflated only when AppDebug.DEBUG is set.
        if (AppDebug.DEBUG) {
            toolbar.inflateMenu(R.menu.menu_activity_setting);
        }
        ToolbarTint.tint(toolbar);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 8.0F)));

        PickerBaseAdapter widgetAdapter = new WidgetAdapter(getLayoutInflater());
        recyclerView.setAdapter(widgetAdapter);
        widgetAdapter.setItems(WidgetDataSource.getInstance().getItems());
        widgetAdapter.setOnItemClickListener(itemClickListener);
        this.widgetHelper = new AppWidgetAddHelper(this);
        this.widgetHelper.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    private final OnItemClickListener<AppWidgetItem> itemClickListener = new OnItemClickListener<AppWidgetItem>() {
        @Override
        public void onItemClick(AppWidgetItem item, View view, int pos) {
            // Taps are ignored unless PermissionUtil reports the permission as granted.
            if (PermissionUtil.hasPermission()) {
                widgetHelper.addWidget(item.getProvider());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // widgetHelper is still null if initView never ran.
        if (widgetHelper != null) {
            widgetHelper.release();
        }
    }
}
