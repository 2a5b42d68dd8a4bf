/*
 * Shows a real-name certification form that takes a person's name and an ID number of up to 18
 * characters, checks both locally and passes them to a RealNamePresenter, which calls back
 * showSuccess or showFail. Success writes a per-login-name certified flag to shared preferences,
 * reports onSuccess and finishes the host activity. Destruction without a recorded success reports
 * onCancel, whether it comes from the cancel button, from finishing or from the system, and the
 * flag passed follows Globle.isForceCert. Opening the screen also stores a per-login-name flag
 * saying it has been shown. The callback must be set through setCallBackListener; with none set,
 * outcomes are only toasted and stored.
 */
package com.zalmevik.higame.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.utils.SdkLog;
import com.zalmevik.higame.sdk.utils.SharePreUtil;
import com.zalmevik.higame.sdk.utils.StringUtil;

import java.util.Arrays;
import java.util.List;

public class RealNameFragment extends BaseFragment {
    private static final String TAG = "RealNameFragment";

    private LoginFragment.OnRealNameCallback mCallback;
    public static final String FRAGMENT_TAG = "real_name";
    private EditText mIdEdt;
    private EditText mNameEdt;
    /**
     * Characters the ID field accepts; the filter compares each typed character against this list
     * case-sensitively, so both X and x appear.
     */
    private static final String[] IDNUMS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "X", "x"};
    private Button mLeftCancelBtn;
    private Button mRightOkBtn;
    public static final String KEY_CERT_SUCCESS = "key_cert_success";
    private TextView mRealNameHint;
    private static final int MAX_SIZE = 100;
    public static final String KEY_HAS_SHOW = "key_has_show";
    private RealNamePresenter mPresenter;
    /**
     * True only after showSuccess. onDestroy reads it to decide whether to report a cancel, and
     * showFail resets it, so a failed attempt still counts as a cancel.
     */
    private boolean mRealSuccess = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps a reference back to this fragment until onDestroy unbinds it.
        mPresenter = new RealNamePresenter(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 记录已经展示过实名认证页面
        SharedPreferences sharePre = SharePreUtil.getSharePre(getActivity());
        // The key joins the current login name with KEY_HAS_SHOW, so the flag is kept per account;
        // apply() writes it asynchronously.
        sharePre.edit().putBoolean(Globle.getLoginName() + KEY_HAS_SHOW, true).apply();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkLog.d(TAG, "RealNameFragment onDestroy");
        // Unbinding clears the presenter's fragment reference, so a network reply that arrives
        // after this point shows no toast and reports no result.
        if (mPresenter != null) {
            mPresenter.unBind();
        }
        // onCancel runs on a destroy without success. Its flag is true when certification is
        // forced.
        if (Globle.isForceCert() && !mRealSuccess) {
            // 强制实名认证，实名认证失败
            if (mCallback != null) {
                mCallback.onCancel(true);
            }
        } else if (!mRealSuccess) {
            if (mCallback != null) {
                mCallback.onCancel(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId("hisense_fragment_realname"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 真实姓名
        mNameEdt = (EditText) view.findViewById(ResourceUtil.getId("edt_real_name"));
        mNameEdt.setMaxEms(MAX_SIZE);
        // 身份证号
        mIdEdt = (EditText) view.findViewById(ResourceUtil.getId("edt_id_num"));
        mRealNameHint = (TextView) view.findViewById(ResourceUtil.getId("tv_real_name_hint"));

        String msg = getActivity().getString(ResourceUtil.getStringId("real_name_hint"));
        String keyWord1 = getActivity().getString(ResourceUtil.getStringId("real_name_hint_1"));
        String keyWord2 = getActivity().getString(ResourceUtil.getStringId("real_name_hint_2"));
        // Each keyword gets a colored span over its first occurrence in msg. Both keywords must
        // occur in msg, since indexOf returns -1 otherwise and setSpan rejects a negative start.
        int start = msg.indexOf(keyWord1);
        int end = start + keyWord1.length();
        SpannableString spStr = new SpannableString(msg);
        int color = getActivity().getResources().getColor(ResourceUtil.getColorId("tt_skip_red"));
        spStr.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = msg.indexOf(keyWord2);
        end = start + keyWord2.length();
        spStr.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRealNameHint.setText(spStr);
        final List<String> idCardList = Arrays.asList(IDNUMS);
        // 身份证号只允许数字，X/x 只能作为第18位
        InputFilter idCharFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole inserted text is checked, and one bad character rejects all of it, so
                // pasting "12a4" inserts nothing. For an X, dstart + i is its final index: X typed
                // at index 17 (the 18th character) passes, while X at index 5 is dropped.
                for (int i = 0; i < source.length(); i++) {
                    if (!idCardList.contains(String.valueOf(source.charAt(i)))) {
                        return "";
                    } else {
                        // X/x is accepted only where it lands as the 18th character.
                        if (dstart + i < 17 && ("x".equals(String.valueOf(source.charAt(i))) || "X".equals(String.valueOf(source.charAt(i))))) {
                            return "";
                        }
                    }
                }
                // Returning null keeps the inserted text unchanged.
                return null;
            }
        };

        // Filters run in array order, each working on the previous one's output, so input is first
        // cut to 18 characters and then checked for allowed characters.
        mIdEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), idCharFilter});

        mLeftCancelBtn = (Button) view.findViewById(ResourceUtil.getId("btn_left_cancel"));
        mRightOkBtn = (Button) view.findViewById(ResourceUtil.getId("btn_right_ok"));
        mRightOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEnter();
            }
        });
        mLeftCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    // Finishing the activity destroys this fragment, and onDestroy then reports
                    // the cancel because no success was recorded.
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * The name is checked before the ID, so when both are invalid only the name error appears.
     * Nothing reaches the presenter until both pass StringUtil's checks.
     */
    private void handleEnter() {
        String name = "";
        if (mNameEdt.getText() != null && mNameEdt.getText().toString() != null) {
            name = mNameEdt.getText().toString().trim();
        }
        String idNumber = "";
        if (mIdEdt.getText() != null && mIdEdt.getText().toString() != null) {
            idNumber = mIdEdt.getText().toString().trim();
        }
        if (!StringUtil.verifyName(name)) {
            // 姓名不合法
            Toast.makeText(getActivity(), ResourceUtil.getStringId("name_error_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtil.verifyId(idNumber)) {
            // 身份证号不合法
            Toast.makeText(getActivity(), ResourceUtil.getStringId("id_error_tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The outcome arrives later through showSuccess or showFail, both called by the presenter.
        mPresenter.registerRealName(name, idNumber);
    }

    /**
     * Called by the presenter when the server reports resultCode 0. Without an attached activity
     * it does nothing, and the success flag is not set either.
     */
    public void showSuccess() {
        if (mActivity != null) {
            // 实名认证成功
            Toast.makeText(mActivity, ResourceUtil.getStringId("real_name_success"), Toast.LENGTH_SHORT).show();
            // 记录已经认证成功
            SharedPreferences sharePre = SharePreUtil.getSharePre(mActivity);
            // Stored under the login name plus KEY_CERT_SUCCESS, the same per-account scheme used
            // for KEY_HAS_SHOW.
            sharePre.edit().putBoolean(Globle.getLoginName() + KEY_CERT_SUCCESS, true).apply();
            // Set before finish() so the onDestroy it triggers reports no cancel.
            mRealSuccess = true;
            if (mCallback != null) {
                mCallback.onSuccess();
            }
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    /**
     * Leaves the form open so the user can edit the fields and submit again.
     */
    public void showFail() {
        mRealSuccess = false;
        if (mActivity != null) {
            // 实名认证失败
            Toast.makeText(mActivity, ResourceUtil.getStringId("real_name_fail"), Toast.LENGTH_SHORT).show();
        }
    }

    public static RealNameFragment newInstance() {
        return new RealNameFragment();
    }

    /**
     * The callback receives onSuccess from showSuccess and onCancel from onDestroy.
     */
    public void setCallBackListener(LoginFragment.OnRealNameCallback callback) {
        mCallback = callback;
    }
}
