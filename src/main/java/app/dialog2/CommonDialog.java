/*
 * A reusable confirmation dialog whose text and OK action come from a controller built by
 * DialogBinding.create from an integer mode and an optional DeleteRequestBuilder. The factories
 * put only the mode in the arguments; a builder, when given, is handed over through ObjectCache
 * under BaseDialogBinding_DATA. onCreateView inflates the views, reads the mode and the cached
 * builder, creates the controller and lets its onBind fill the views through the setters below.
 * Clicks are forwarded to the controller (OK), dismiss the dialog (cancel) or toggle the select
 * image (extra row). onDestroyView calls onUnbind, and onSaveInstanceState puts the builder back
 * in the cache.
 */
package app.dialog2;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;

import app.theme.Theme;

import app.dialog.ActivityThemedDialog;

import app.util.ColorUtil;
import app.util.ObjectCache;

import app.binding.DeleteRequestBuilder;
import app.binding.DialogBinding;

public class CommonDialog extends ActivityThemedDialog implements View.OnClickListener {
    /**
     * Request builder read from ObjectCache in onCreateView; kept so onSaveInstanceState can put
     * it back under the same key.
     */
    private DeleteRequestBuilder binding;
    /**
     * Built from mode and binding in onCreateView; stays null when there are no arguments or
     * create returns null, and the dialog then dismisses itself.
     */
    private DialogBinding controller;
    private View extraLayout;
    /**
     * Read from the arguments and 0 when there are none; besides choosing the controller it picks
     * the message text color in applyThemeAttr.
     */
    private int mode;
    private TextView okButton;
    private AppCompatImageView deleteSelectView;
    private TextView messageView;
    private TextView titleView;
    private View rootView;

    public static CommonDialog newInstance(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setArguments(bundle);
        return commonDialog;
    }

    /**
     * Only the mode goes into the bundle. A non-null builder is put into ObjectCache, where
     * onCreateView reads it back. A null builder leaves the cache unwritten.
     */
    public static CommonDialog newInstanceWithBinding(int mode, DeleteRequestBuilder binding) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        // The binding is handed over through the object cache, not the arguments bundle.
        if (binding != null) {
            ObjectCache.put("BaseDialogBinding_DATA", binding);
        }
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setArguments(bundle);
        return commonDialog;
    }

    @Override
    public boolean canShowDialog() {
        // Needs the host to be a BaseActivity; otherwise the cast throws ClassCastException.
        return ((BaseActivity) activity).isActivityAvailable();
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object obj, View view) {
        // For the dialogMessage tag, the message TextView gets the primary text color in modes 1
        // and 3 and the secondary one in other modes. Any other TextView gets the secondary color
        // and ImageViews are tinted with it. Returning true keeps the base class from handling the
        // tag.
        if ("dialogMessage".equals(obj)) {
            if (view instanceof TextView) {
                int textColor;
                if (view.getId() == R.id.dialog_message) {
                    if (mode == 1 || mode == 3) {
                        textColor = theme.getPrimaryTextColor();
                    } else {
                        textColor = theme.getSecondaryTextColor();
                    }
                } else {
                    textColor = theme.getSecondaryTextColor();
                }
                ((TextView) view).setTextColor(textColor);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getSecondaryTextColor()));
            }
            return true;
        } else if ("dialogSelectBox".equals(obj)) {
            // The tint is a state list that ColorUtil builds from the secondary and theme colors;
            // onClick flips this view's selected state when the extra row is tapped.
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(theme.getSecondaryTextColor(), theme.getThemeColor()));
            }
            return true;
        } else {
            return super.applyThemeAttr(theme, obj, view);
        }
    }

    public Activity getHostActivity() {
        return activity;
    }

    public AppCompatImageView getDeleteSelectView() {
        return deleteSelectView;
    }

    /**
     * Like every setter here, this dereferences a view assigned in onCreateView, so it works only
     * after inflation, for example from the controller's onBind.
     */
    public void setMessageResource(int resId) {
        setMessage(((BaseActivity) activity).getString(resId));
    }

    public void setMessage(CharSequence charSequence) {
        messageView.setText(charSequence);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setOkTextResource(int resId) {
        setOkText(((BaseActivity) activity).getString(resId));
    }

    public void setExtraVisible(boolean visible) {
        extraLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleResource(int resId) {
        setTitle(((BaseActivity) activity).getString(resId));
    }

    @Override
    public void onClick(View view) {
        // OK passes this dialog to the controller's onConfirm without dismissing it here. The
        // extra row toggles the select image, which the controller can read through
        // getDeleteSelectView.
        int id = view.getId();
        if (id == R.id.dialog_button_ok) {
            controller.onConfirm(this);
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_commen_extra_layout) {
            deleteSelectView.setSelected(!deleteSelectView.isSelected());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Views are looked up before the controller is created because controller.onBind at the
        // end fills them through the setters.
        rootView = layoutInflater.inflate(R.layout.dialog_common, null);
        titleView = (TextView) rootView.findViewById(R.id.dialog_title);
        messageView = (TextView) rootView.findViewById(R.id.dialog_message);
        extraLayout = rootView.findViewById(R.id.dialog_commen_extra_layout);
        deleteSelectView = (AppCompatImageView) rootView.findViewById(R.id.dialog_commen_delete_select);
        // The extra row starts hidden; a controller shows it with setExtraVisible(true).
        extraLayout.setVisibility(View.GONE);
        extraLayout.setOnClickListener(this);
        okButton = (TextView) rootView.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt("mode");
            // The builder comes from the cache, not the bundle; newInstance(mode) writes nothing
            // to that key.
            binding = (DeleteRequestBuilder) ObjectCache.get("BaseDialogBinding_DATA", true);
            controller = DialogBinding.create(mode, binding);
        }
        if (controller != null) {
            controller.onBind(this);
        } else {
            // Without a controller the OK button has no action, so the dialog closes at once.
            dismiss();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (controller != null) {
            // Paired with onBind, so the controller is told when each inflated view ends, before
            // the base class tears it down.
            controller.onUnbind(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Puts the builder back so that the onCreateView of the recreated dialog finds it under
        // the same key again.
        if (binding != null) {
            ObjectCache.put("BaseDialogBinding_DATA", binding);
        }
    }
}
