/*
 * Shows a non-cancelable dialog with two tabs paged by a ViewPager: a rule page and a record page
 * that receives token. onCreateView connects the adapter to mList and titleList, which are still
 * empty at that point, and links the TabLayout. initTablayout then fills both lists and notifies
 * the adapter. The close icon and both dismiss overrides only act while the dialog is showing.
 */
package com.obsavo.app.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.FragmentPageradpter;
import com.obsavo.app.animation.ScaleXPageTransformer;
import com.obsavo.app.fragment.RedPacketItemRecordFragment;
import com.obsavo.app.fragment.RedPacketItemRuleFragment;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RedPacketRuleFragment extends DialogFragment {

    private ImageView img_close;
    private Context context;
    private TabLayout tabLayout;
    private ViewPager vp_content;
    private FragmentPageradpter mAdapter;
    /**
     * Titles and pages are paired by position: entry i of titleList labels page i of mList, and
     * initTablayout adds them in matching order.
     */
    private ArrayList titleList = new ArrayList();
    private ArrayList<Fragment> mList = new ArrayList<>();
    private RedPacketItemRuleFragment redPacketItemRuleFragment;
    private RedPacketItemRecordFragment redPacketItemRecordFragment;
    private String token;

    /**
     * Leaves context and token null; context is then supplied by onAttach.
     */
    public RedPacketRuleFragment() {
    }

    public RedPacketRuleFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context given to the constructor is kept, and the attach context is used only when
        // none was given; initTablayout needs it for getString.
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * token is passed on to the record page's constructor.
     */
    public RedPacketRuleFragment(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_red_packet_rule, null);
        img_close = (ImageView) view.findViewById(R.id.img_close);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);

        mAdapter = new FragmentPageradpter(getChildFragmentManager(), mList, titleList);
        // false keeps the normal drawing order of pages while ScaleXPageTransformer animates them.
        vp_content.setPageTransformer(false, new ScaleXPageTransformer());
        // With only two pages, a limit of 1 keeps both pages alive at once.
        vp_content.setOffscreenPageLimit(1);
        vp_content.setAdapter(mAdapter);
        // Passing true makes the tabs rebuild when the adapter reports a data change, which is how
        // the notify call in initTablayout produces the two tabs.
        tabLayout.setupWithViewPager(vp_content, true);
        initTablayout();
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void initTablayout() {
        // Clearing first means a second call replaces the pages instead of appending, so there are
        // always exactly two.
        titleList.clear();
        mList.clear();
        titleList.add(context.getString(R.string.tab_rule));
        titleList.add(context.getString(R.string.tab_record));
        redPacketItemRuleFragment = new RedPacketItemRuleFragment();
        redPacketItemRecordFragment = new RedPacketItemRecordFragment(token);
        mList.add(redPacketItemRuleFragment);
        mList.add(redPacketItemRecordFragment);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    /**
     * true goes through dismiss(), which commits normally. false uses dismissAllowingStateLoss,
     * which may run after the host's state has been saved.
     */
    public void dismiss(boolean isResumed) {
        if (isResumed) {
            this.dismiss();
        } else {
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * True only when a dialog exists and is on screen; getDialog() is null before creation and
     * after teardown.
     */
    public boolean isShowing() {
        return this.getDialog() != null && this.getDialog().isShowing();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isShowing()) {
            super.dismissAllowingStateLoss();
        }
    }

}
