/*
 * Collects a feedback message, chosen tags and attachment URIs, and hands them to a FeedbackSender
 * to submit. initView builds the sender once and wires the tag manager, the submit button, the
 * text input and a horizontal attachment list. The sender's attachment list is the shared state:
 * both the pick callback and the attachment click listener change it and then push the whole list
 * back into the adapter. The submit button stays disabled until the input holds at least five
 * non-whitespace characters. Pick and send results come back through onActivityResult, where a
 * pick result is checked first and an accepted send result shows a completion dialog.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;

import app.ui.FeedbackTagManager;
import app.ui.adapter.FeedbackAttachmentAdapter;
import app.dialog2.FeedbackCompletedDialog;
import feedback.FeedbackSender;
import app.ads2.ToolbarTint;

import app.util.AppDebug;
import app.util.ViewUtil;
import util.MusicChecker;
import app.util.DimensionUtils;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.EditTextUtils;
import app.util.StatusBarUtil;
import app.util.ColorUtil;

import app.router.ActivityRouter;
import app.theme.Theme;
import app.listener.OnItemClickListener;
import app.task.TaskRunner;

public class ActivityFeedback extends BaseActivity {
    /**
     * Created only when null in initView, so it survives view rebuilds from onScreenChanged
     * together with its attachments; its getAttachments list is the only source the adapter is
     * refreshed from.
     */
    private FeedbackSender feedbackManager;

    private FeedbackAttachmentAdapter attachmentAdapter;
    private FeedbackTagManager tagsHelper;

    private EditText inputEdit;      // 反馈内容输入框
    private RecyclerView attachmentRecycler;            // 附件RecyclerView
    private TextView submitButton;        // 提交按钮
    /**
     * Receives a URI from the sender's picker and appends it to the sender's list. It then
     * republishes the full list and scrolls to the last position so the new attachment is visible;
     * the cast assumes the sender always delivers a Uri.
     */
    private final MusicChecker.Callback pickCallback = new MusicChecker.Callback() {
        @Override
        public void onResult(Object uri) {
            this.addAttachment((Uri) uri);
        }

        public void addAttachment(Uri uri) {
            feedbackManager.getAttachments().add(uri);
            attachmentAdapter.setItems(feedbackManager.getAttachments());
            attachmentRecycler.scrollToPosition(attachmentAdapter.getItemCount() - 1);
        }
    };

    public static void launch(Activity activity) {
        DimensionUtils.startActivity(activity, new Intent(activity, ActivityFeedback.class));
    }

    /**
     * Styles views by the theme key they carry, returning true for each key it handles and passing
     * any other key to the base class. Tag chips get a selector of two 48dp-radius round rects, a
     * faint one for the normal state and one in the theme color for the other state. The confirm
     * button gets separate drawables and text colors keyed on enabled state, so the disabled state
     * set by the text watcher is visible.
     */
    @Override
    public boolean applyThemeAttr(Theme theme, Object key, View view) {
        if ("tagItemText".equals(key)) {
            int textColor = theme.getContentColor();
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(textColor, Color.WHITE));
            int radius = DensityUtil.dp2px(view.getContext(), 48.0F);
            final int colorStart = theme.isLightTheme() ? 0x0D000000 : 0x1affffff;
            final int colorEnd = theme.isLightTheme() ? 0x1a000000 : 0x33ffffff;
            view.setBackground(ColorUtil.createSelector(DrawableUtil.createRoundRect(colorStart, colorEnd, radius), DrawableUtil.createRoundRect(theme.getThemeColor(), 0x33ffffff, radius), null));
            return true;
        } else if ("editBackground".equals(key)) {
            view.setBackground(DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 12F), theme.isLightTheme() ? 0x08000000 : 0x1affffff));
            return true;
        } else if ("inputEdit".equals(key)) {
            EditTextUtils.setColors((EditText) view, theme.getContentColor(), theme.getThemeColor());
            return true;
        } else if ("toolbar".equals(key)) {
            ToolbarTint.tint((Toolbar) view, theme, false, null);
            return true;
        } else if ("buttonConfirm".equals(key)) {
            // The second drawable is the theme color at alpha 77 of 255, about 30% opacity; the
            // 1000 radius is larger than any button height, so the ends come out fully rounded.
            view.setBackground(ColorUtil.createEnabledDrawable(DrawableUtil.createRoundRect(theme.getThemeColor(), 0x33ffffff, 1000.0F), DrawableUtil.createRoundDrawable(1000.0F, androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getThemeColor(), 77))));
            ((TextView) view).setTextColor(ColorUtil.createEnabledColorList(Color.WHITE, -2130706433));
            return true;
        } else {
            return super.applyThemeAttr(theme, key, view);
        }
    }

    /**
     * May run again through rebuildView. The sender and adapter are therefore created only when
     * null, while the views, tag manager and listeners are bound to the new views each time.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));

        /*
         设置 Toolbar 的导航按钮点击监听器
         用于触发返回操作。
        */
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        /*
            初始化反馈管理器
        */
        if (feedbackManager == null) {
            // Configured once with app name, version name, file provider authority and the
            // router's extra info; later rebuilds reuse this same instance.
            feedbackManager = new FeedbackSender(this)
                    .setAppName(getString(R.string.music_player))
                    .setVersionName("5.8.1")
                    .setFileProviderAuthority(getString(R.string.file_provider_name))
                    .setExtraInfo(ActivityRouter.getExtraInfo());
        }

        /*
            初始化反馈标签助手
        */
        tagsHelper = new FeedbackTagManager(
                feedbackManager,
                view.findViewById(R.id.feedback_tags),
                view.findViewById(R.id.feedback_flex_selected_tags)
        );
        // The tag manager is recreated on each build because it holds the current tag views, but
        // it always works on the same sender.
        tagsHelper.bindTags();


        /*
            初始化提交按钮
        */
        submitButton = view.findViewById(R.id.feedback_submit);
        // Only inputWatcher enables the button. After a rebuild, the setText in onScreenChanged
        // fires the watcher again, which restores the enabled state for the carried-over text.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> submitFeedback());


        /*
            初始化反馈内容输入框
        */
        inputEdit = view.findViewById(R.id.feedback_input);
        // The watcher field is initialized when the activity is constructed, so it already exists
        // here even though it is declared further down.
        inputEdit.addTextChangedListener(this.inputWatcher);

        /*
            初始化RecyclerView 附件
        */
        attachmentRecycler = view.findViewById(R.id.feedback_attachment_recycler);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter and its click listener are made once and reattached to each new
        // RecyclerView, so the attachment list keeps its items across rebuilds.
        if (attachmentAdapter == null) {
            attachmentAdapter = new FeedbackAttachmentAdapter(getLayoutInflater());
            attachmentAdapter.setItems(null);
            attachmentAdapter.setOnItemClickListener(attachmentListener);
        }
        attachmentRecycler.setAdapter(attachmentAdapter);

        ScrollView scrollView = view.findViewById(R.id.feedback_scroll_view);
        // The floor is four times the text size in pixels; with 16px text it is 64px, and the
        // expansion below never goes under it.
        inputEdit.setMinimumHeight((int) (4 * inputEdit.getTextSize()));
        /*
            布局完成后：内容超出时滚动到底部，否则拉高输入框填满剩余空间
        */
        ViewUtil.runAfterLayout(scrollView, () -> {
            int diff = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
            if (diff > 0) {
                scrollView.scrollTo(0, diff);
            } else {
                int minimumHeight = inputEdit.getMinimumHeight();
                int expectedHeight = inputEdit.getHeight() + (-diff) - DensityUtil.dp2px(scrollView.getContext(), 32F);
                if (expectedHeight > minimumHeight) {
                    inputEdit.setMinimumHeight(expectedHeight);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppDebug.DEBUG) {
            Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }
        // A pick result the sender consumes has already gone through pickCallback, so processing
        // stops there.
        if (feedbackManager.handlePickResult(requestCode, resultCode, data, this.pickCallback)) {
            return;
        }
        if (feedbackManager.handleSendResult(requestCode, resultCode, data)) {
            // An accepted send result shows the completion dialog through runTask; any result
            // neither handler claims goes to the base class.
            runTask(new TaskRunner.NamedRunnable("showFeedbackDialog") {
                @Override
                public void run() {
                    FeedbackCompletedDialog.newInstance().show(getSupportFragmentManager(), null);
                }
            }, true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The shared adapter is detached from the old list before rebuildView, so it is held only by
     * the RecyclerView that initView binds next. The text is read before the rebuild and set on
     * inputEdit afterwards, so it lands on whichever input is current.
     */
    @Override
    protected void onScreenChanged(boolean toBackground) {
        super.onScreenChanged(toBackground);

        // 重新创建视图，并保留已输入的文本
        attachmentRecycler.setAdapter(null);
        Editable inputText = inputEdit.getText();
        this.rebuildView(new Bundle());
        inputEdit.setText(inputText);
    }

    /*
        键盘输入框文本观察者
    */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        // Whitespace does not count: "  ab c  " gives 3 and keeps the button disabled, while
        // "hello" gives 5 and enables it.
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            int validLength = countNonWhitespace(s);
            submitButton.setEnabled(validLength >= 5);
        }
        @Override public void afterTextChanged(Editable s) {}

        // Counts chars for which Character.isWhitespace is false, and returns 0 for null. It
        // counts per char, so a surrogate pair counts as two.
        public int countNonWhitespace(CharSequence s) {
            if (s == null) return 0;
            int count = 0;
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    count++;
                }
            }
            return count;
        }
    };


    /**
     * The button is only clickable while the input has at least five non-whitespace characters.
     * Tags and attachments are already held by the sender, so only the message has to be set
     * before submit.
     */
    private void submitFeedback() {
        String inputText = EditTextUtils.getText(inputEdit, true);

        /*
            设置反馈消息
        */
        feedbackManager.setMessage(inputText);

        /*
            提交反馈
        */
        feedbackManager.submit();
    }

    /*
        RecyclerView 附件监听器
    */
    private final OnItemClickListener attachmentListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object data, View view, int position) {
            handleAttachmentClick((Uri) data, view, position);
        }

        public void handleAttachmentClick(Uri uri, View view, int position) {
            if (FeedbackAttachmentAdapter.emptyUri.equals(uri)) {
                feedbackManager.pickAttachment();
            } else {
                feedbackManager.getAttachments().remove(uri);
                attachmentAdapter.setItems(feedbackManager.getAttachments());
            }
        }
    };

}
