/*
 * Runs the duplicate-song screen from a DuplicateViewModel that owns the scan and the selection;
 * the activity only observes two LiveData values and redraws. Scan-state updates switch between a
 * progress panel and the group list. Selection updates redraw every row, the toolbar tick and the
 * delete button. Because the view model outlives the activity, a recreated screen reattaches to a
 * running scan instead of starting another. Deleting goes through the shared confirmation dialog,
 * and onRefresh asks the view model to prune its groups afterwards.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.binding.DeleteRequestBuilder;
import app.dialog2.CommonDialog;
import app.ui.DuplicateViewModel;
import app.ui.EmptyViewModel;
import app.ui.adapter.DuplicateFinderAdapter;
import app.util.PermissionUtil;
import app.util.StatusBarUtil;
import app.util.ViewUtil;

/**
 * Finds songs whose files have the same content. The scan reads every song of the library and
 * shows its progress; the groups found then list each song's copies. The toolbar tick selects
 * every copy but the first of each group (or clears the selection), single songs can be ticked,
 * and the delete button deletes the ticked songs.
 */
public class ActivityDuplicatedFinder extends BaseActivity implements View.OnClickListener {

    /**
     * Held by the ViewModelProvider, so its scan and selection survive recreation; it is null
     * until initView runs.
     */
    private DuplicateViewModel viewModel;
    private DuplicateFinderAdapter adapter;
    private EmptyViewModel emptyView;
    private View selectAllLayout;
    private ImageView selectAllView;
    private View progressLayout;
    private ProgressBar progressBar;
    private TextView progressTitle;
    private TextView progressCount;
    private TextView deleteButton;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityDuplicatedFinder.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_duplicated_finder;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.find_duplicate_songs);

        // Inflated without a parent and added to the toolbar at the end edge, vertically centred.
        // It is hidden while scanning or when no groups exist.
        selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAllLayout, params);
        selectAllView = selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        progressLayout = view.findViewById(R.id.duplicate_progress_layout);
        progressBar = view.findViewById(R.id.duplicate_progress);
        progressTitle = view.findViewById(R.id.duplicate_progress_title);
        progressCount = view.findViewById(R.id.duplicate_progress_count);
        deleteButton = view.findViewById(R.id.duplicate_delete);
        deleteButton.setOnClickListener(this);

        viewModel = new ViewModelProvider(this).get(DuplicateViewModel.class);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DuplicateFinderAdapter(getLayoutInflater(), viewModel);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewModel(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setText(getString(R.string.no_duplicate_songs));

        viewModel.getState().observe(this, state -> showState((DuplicateViewModel.ScanState) state));
        // Both observers cast the raw LiveData values. LiveData delivers a value already set when
        // the observer attaches, so a scan already in progress shows at once.
        viewModel.getSelection().observe(this, selection -> showSelection((Set) selection));
        // A screen brought back after a configuration change keeps the scan it had.
        if (!viewModel.isScanning()) {
            viewModel.startScan();
        }
    }

    private void showState(DuplicateViewModel.ScanState state) {
        ViewUtil.setGone(progressLayout, !state.loading);
        if (state.loading) {
            // A max of at least 1 keeps the bar valid for an empty library: a total of 0 gives max
            // 1 and progress 0, shown as 0/0.
            progressBar.setMax(Math.max(state.total, 1));
            progressBar.setProgress(state.progress);
            progressTitle.setText(state.currentMusic == null ? "" : state.currentMusic.getTitle());
            progressCount.setText(state.progress + "/" + state.total);
            // During a scan the tick and the empty view are both hidden, and the early return
            // leaves the adapter's previous rows untouched.
            ViewUtil.setGone(selectAllLayout, true);
            emptyView.setEmptyVisible(false);
            return;
        }
        // A finished scan with null or empty groups shows the empty text and hides the tick.
        List groups = state.groups == null ? new ArrayList() : state.groups;
        adapter.setItems(groups);
        ViewUtil.setGone(selectAllLayout, groups.isEmpty());
        if (groups.isEmpty()) {
            emptyView.showEmpty();
        } else {
            emptyView.showContent();
        }
    }

    private void showSelection(Set selection) {
        // Any row's tick may have changed, so every row is redrawn rather than one.
        adapter.refreshAll();
        selectAllView.setSelected(viewModel.isAutoSelected());
        // The delete button shows only while at least one song is ticked.
        ViewUtil.setGone(deleteButton, selection.isEmpty());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_info_selectall) {
            viewModel.autoSelectDuplicates();
        } else if (v.getId() == R.id.duplicate_delete) {
            // Without storage permission the tap ends here.
            if (!PermissionUtil.hasPermission()) {
                return;
            }
            // The selected set is copied into a new list for the delete request, so later
            // selection changes don't reach it.
            List<Music> musics = new ArrayList<>((Set<Music>) viewModel.getSelection().getValue());
            if (musics.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
                return;
            }
            // Mode 1 is the dialog mode the edit screen uses for deleting songs of a set that is
            // neither favourites nor a playlist.
            CommonDialog.newInstanceWithBinding(1, new DeleteRequestBuilder().setMusics(musics)).show(getSupportFragmentManager(), null);
        }
    }

    /** Songs were deleted or the library changed: drop the songs gone from the groups. */
    @Override
    public void onRefresh() {
        // viewModel is null until initView runs, so a refresh that arrives before then is ignored.
        if (viewModel != null) {
            viewModel.refreshGroups();
        }
    }
}
