/*
 * Asks the user to confirm leaving: cancel only dismisses the dialog, while OK dismisses it and
 * then finishes the host activity. Style, layout and button IDs are looked up by name through
 * ResourceUtil. onStart sizes the window to four fifths of the display width, falling back to 300
 * dp when the display size cannot be read or that width comes out as zero.
 */
package com.zalmevik.higame.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.utils.SizeUtil;

public class ExitDialogFragment extends DialogFragment {
    private TextView mBtnOk;
    private TextView mBtnCancel;

    /**
     * The framework re-creates fragments through this constructor, for example after a
     * configuration change, so it must stay public and take no arguments.
     */
    public ExitDialogFragment() {
        // Required empty public constructor
    }

    public static ExitDialogFragment newInstance() {
        return new ExitDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because the style must be chosen before the dialog is built in onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, ResourceUtil.getStyleId("hisense_mydialog"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Requested before any content view is set, as window features must be.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not attached to the container; DialogFragment places the returned view in the dialog
        // itself.
        View view = inflater.inflate(ResourceUtil.getLayoutId("hisense_dialog_exit"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Activity activity = getActivity();
            if (activity != null && activity.getWindowManager() != null && activity.getWindowManager().getDefaultDisplay() != null) {
                Point point = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(point);
                // Multiplying before dividing keeps precision in int math: a 1920 pixel wide
                // display gives 7680 / 5 = 1536.
                int width = (point.x * 4) / 5;
                if (width > 0 && dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                    // Returning here skips the 300 dp fallback below.
                    return;
                }
            }
            // Reached when the display size is unavailable or the width is zero, as for a point.x
            // of 1, where 4 / 5 is 0.
            if (dialog.getWindow() != null && activity != null) {
                dialog.getWindow().setLayout(SizeUtil.dp2px(activity, 300.0F), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void initView(View view) {
        mBtnCancel = (TextView) view.findViewById(ResourceUtil.getId("btn_cancel"));
        mBtnOk = (TextView) view.findViewById(ResourceUtil.getId("btn_ok"));
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the dialog is gone before the activity finishes.
                dismiss();

                FragmentActivity activity = getActivity();
                // getActivity is null once the fragment is detached, so finish is skipped then.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the default dialog unchanged; title and size are handled in onCreateView and
        // onStart.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }
}
