/*
 * Shows a full-width filter panel with four radio-button tabs. Each tab is backed by a child
 * fragment that is added into fl_content the first time the tab is checked, and is then shown or
 * hidden as the tab changes. Checking a tab writes its tag to popupTAG on the shared application
 * object. On confirm, the first tab's fields and the getters of the other three are gathered into
 * a popupBackBean and handed to dialogCallBack.getCallBack, and then the dialog closes. setBean
 * must be called before the view is created, because each tab reads its part of bean when its
 * fragment is built.
 */
package com.obsavo.app.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.fragment.BaseFragment;
import com.obsavo.app.fragment.FirstPopupFragment;
import com.obsavo.app.fragment.FouPopupFragment;
import com.obsavo.app.fragment.SecendPopupFragment;
import com.obsavo.app.fragment.ThirdPopupFragment;
import com.obsavo.app.type.getFilterBean;
import com.obsavo.app.type.popupBackBean;
import com.obsavo.app.widget.BaseAppcompatActivity;

@SuppressLint("ValidFragment")
public class PopupDialogFragment extends DialogFragment {
    /**
     * Supplies each tab's options through its filter, theme, devices and position fields; each is
     * read only when that tab's fragment is first created.
     */
    private getFilterBean bean;
    private BaseAppcompatActivity activity;
    /**
     * Held so the confirm handler can read the tabs' results. The other three stay null until
     * their tab is first checked, and confirm turns that into an empty string.
     */
    private FirstPopupFragment firstPopupFragment;
    private SecendPopupFragment secendPopupFragment;
    private ThirdPopupFragment thirdPopupFragment;
    private FouPopupFragment fouPopupFragment;
    /**
     * Copied from the host activity in onCreateView; its popupTAG field is how the last chosen tab
     * is kept between dialogs.
     */
    public MainApplication mApp;
    private dialogCallBack callBack;

    public void setBean(getFilterBean bean) {
        this.bean = bean;
    }

    /**
     * The activity is kept only to reach its mApp, and callBack receives the result assembled on
     * confirm.
     */
    public PopupDialogFragment(BaseAppcompatActivity activity, dialogCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_hotel, null);
        RadioButton rb_filter = (RadioButton) view.findViewById(R.id.rb_filter);
        RadioButton rb_theme = (RadioButton) view.findViewById(R.id.rb_theme);
        RadioButton rb_device = (RadioButton) view.findViewById(R.id.rb_device);
        RadioButton rb_location = (RadioButton) view.findViewById(R.id.rb_location);
        final FrameLayout fl_content = (FrameLayout) view.findViewById(R.id.fl_content);
        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mApp = activity.mApp;
        // A tap on the root area around the content dismisses the dialog.
        ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Swallow clicks on the content so they don't reach the dismissing root
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Each tab follows the same pattern, keyed by its tag. When the tab is checked, the child
        // fragment found by that tag is shown, or a new one is added if none exists. When it is
        // unchecked, the fragment is hidden rather than removed, so its selections survive
        // switching tabs.
        rb_filter.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("rb_filter");
                if (isChecked) {
                    if (fragment == null) {
                        // The new instance is also kept in the field for the confirm handler; the
                        // tag lookup above is what stops a second add on later checks.
                        firstPopupFragment = new FirstPopupFragment(bean.filter);
                        getChildFragmentManager().beginTransaction().add(R.id.fl_content, firstPopupFragment, "rb_filter").commit();
                    } else {
                        getChildFragmentManager().beginTransaction().show(fragment).commit();
                    }
                    // The application-wide tag is read by selectMain the next time the view is
                    // built.
                    mApp.popupTAG = "rb_filter";
                } else {
                    if (fragment != null) {
                        getChildFragmentManager().beginTransaction().hide(fragment).commit();
                    }
                }
            }
        });
        // Same pattern for the theme tab, built from bean.theme; its result is read on confirm
        // through getSelect.
        rb_theme.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("rb_theme");
                if (isChecked) {
                    if (fragment == null) {
                        secendPopupFragment = new SecendPopupFragment(bean.theme);
                        getChildFragmentManager().beginTransaction().add(R.id.fl_content, secendPopupFragment, "rb_theme").commit();
                    } else {
                        getChildFragmentManager().beginTransaction().show(fragment).commit();
                    }
                    mApp.popupTAG = "rb_theme";
                } else {
                    if (fragment != null) {
                        getChildFragmentManager().beginTransaction().hide(fragment).commit();
                    }
                }
            }
        });
        // Same pattern for the device tab, built from bean.devices; its result is read through
        // getDeviceFilter.
        rb_device.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("rb_device");
                if (isChecked) {
                    if (fragment == null) {
                        thirdPopupFragment = new ThirdPopupFragment(bean.devices);
                        getChildFragmentManager().beginTransaction().add(R.id.fl_content, thirdPopupFragment, "rb_device").commit();
                    } else {
                        getChildFragmentManager().beginTransaction().show(fragment).commit();
                    }
                    mApp.popupTAG = "rb_device";
                } else {
                    if (fragment != null) {
                        getChildFragmentManager().beginTransaction().hide(fragment).commit();
                    }
                }
            }
        });

        // Same pattern for the location tab, built from bean.position; its result is read through
        // getLocation.
        rb_location.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("rb_location");
                if (isChecked) {
                    if (fragment == null) {
                        fouPopupFragment = new FouPopupFragment(bean.position);
                        getChildFragmentManager().beginTransaction().add(R.id.fl_content, fouPopupFragment, "rb_location").commit();
                    } else {
                        getChildFragmentManager().beginTransaction().show(fragment).commit();
                    }
                    mApp.popupTAG = "rb_location";
                } else {
                    if (fragment != null) {
                        getChildFragmentManager().beginTransaction().hide(fragment).commit();
                    }
                }
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local bean is the result object and hides the bean field inside this
                // handler.
                popupBackBean bean = new popupBackBean();
                bean.sort = firstPopupFragment.sort;
                bean.comment = "";
                // Each non-empty value is appended with a trailing comma, so with jihao "x", yiban
                // "y" and the other two empty, comment becomes "x,y,". These four fields must be
                // non-null because equals is called on them.
                if (!firstPopupFragment.jihao.equals("")) {
                    bean.comment += firstPopupFragment.jihao + ",";
                }
                if (!firstPopupFragment.hao.equals("")) {
                    bean.comment += firstPopupFragment.hao + ",";
                }
                if (!firstPopupFragment.yiban.equals("")) {
                    bean.comment += firstPopupFragment.yiban + ",";
                }
                if (!firstPopupFragment.cha.equals("")) {
                    bean.comment += firstPopupFragment.cha + ",";
                }

                // start is built the same way from s5, s4, s3 and s0, in that order.
                bean.start = "";
                if (!"".equals(firstPopupFragment.s5)) {
                    bean.start += firstPopupFragment.s5 + ",";
                }
                if (!"".equals(firstPopupFragment.s4)) {
                    bean.start += firstPopupFragment.s4 + ",";
                }
                if (!"".equals(firstPopupFragment.s3)) {
                    bean.start += firstPopupFragment.s3 + ",";
                }
                if (!"".equals(firstPopupFragment.s0)) {
                    bean.start += firstPopupFragment.s0 + ",";
                }

                // getPrice returns two entries: index 0 becomes min and index 1 becomes max.
                String[] price = firstPopupFragment.getPrice();
                bean.min = price[0];
                bean.max = price[1];

                // A tab that was never opened has no fragment, so its field in the result is the
                // empty string.
                if (secendPopupFragment != null) {
                    bean.theme = secendPopupFragment.getSelect();
                } else {
                    bean.theme = "";
                }

                if (thirdPopupFragment != null) {
                    bean.devices = thirdPopupFragment.getDeviceFilter();
                } else {
                    bean.devices = "";
                }

                if (fouPopupFragment != null) {
                    bean.position = fouPopupFragment.getLocation();
                } else {
                    bean.position = "";
                }

                // The callback runs before dismiss, so the receiver gets the bean while the dialog
                // is still up.
                callBack.getCallBack(bean);
                dismiss();
            }
        });
        // Checking rb_filter runs its listener whenever this changes the button's state; that
        // listener adds or shows the filter fragment and sets popupTAG.
        rb_filter.setChecked(true);
        selectMain();

        return view;
    }

    /**
     * Returns early when popupTAG holds another tab's tag. When it is null or "rb_filter", the
     * filter fragment is shown, or added if the tag lookup finds none.
     */
    private void selectMain() {
        if (mApp.popupTAG != null) {
            if (!mApp.popupTAG.equals("rb_filter")) {
                return;
            }
        }
        BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("rb_filter");
        if (fragment == null) {
            firstPopupFragment = new FirstPopupFragment(bean.filter);
            getChildFragmentManager().beginTransaction().add(R.id.fl_content, firstPopupFragment, "rb_filter").commit();
        } else {
            getChildFragmentManager().beginTransaction().show(fragment).commit();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back-key and outside-touch dismissal are allowed, and STYLE_NO_FRAME together with
        // FullWidthdialog removes the default dialog frame.
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullWidthdialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Called once per confirm tap with the assembled result.
     */
    public interface dialogCallBack {
        public void getCallBack(popupBackBean bean);
    }


}
