/*
 * Base for fragments that inflate their layout once and load their data lazily. onCreateView
 * inflates getLayoutId, calls initView and then tries lazyLoadData, and setUserVisibleHint also
 * tries it. initData runs at most once, on the first of these calls that finds the view built and
 * the fragment marked visible. The inflated view is kept in convertView and returned again on
 * later onCreateView calls, so initView is not repeated. Helpers cover cached view lookup, toasts,
 * an inline loading overlay, a bottom selection dialog and a loading dialog fragment.
 */
package com.obsavo.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.fragment.dialogfragment.BottomSelectDialog;
import com.obsavo.app.fragment.dialogfragment.LoadingFragment;
import com.obsavo.app.view.GifView;
import com.mslibs.utils.NotificationsUtil;

public abstract class BaseFragment extends Fragment {
    /**
     * isVisible stays false until setUserVisibleHint(true) arrives, so a fragment that never gets
     * that hint never calls initData.
     */
    private boolean isVisible = false;
    private boolean isInitView = false;
    private boolean isFirstLoad = true;
    public View convertView;
    private LoadingFragment loadingFragment;
    public Context context;
    public MainApplication mapp;

    private SparseArray<View> mViews;

    public BaseFragment() {
        super();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded so that a later onCreateView reuses the first view, with its state, instead of
        // inflating a new one.
        if (convertView == null) {
            mapp = (MainApplication) getActivity().getApplication();
            context = getContext();
            convertView = inflater.inflate(getLayoutId(), container, false);
            mViews = new SparseArray<View>();
            initView();
            // Set before lazyLoadData so that initData can run right now if the visible hint has
            // already arrived.
            isInitView = true;
            lazyLoadData();
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            lazyLoadData();
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void lazyLoadData() {
        if (isFirstLoad) {
            Log.v("fragment", "第一次加载" + getClass().getSimpleName());
        } else {
            Log.v("fragment", "不是第一次加载" + getClass().getSimpleName());
        }
        // All three flags must hold. For example, if the hint arrives first, the view is not
        // initialized and nothing loads; when onCreateView follows, it loads and clears
        // isFirstLoad, so later hints only log.
        if (isFirstLoad && isVisible && isInitView) {
            initData();
            isFirstLoad = false;
        } else {
            return;
        }
    }


    /**
     * 设置layout
     */
    protected abstract int getLayoutId();

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * Looks up a view under convertView and caches the result by id in mViews. Returns null before
     * the layout is inflated. The cast is unchecked, so a wrong type fails at the caller's
     * assignment.
     */
    protected <E extends View> E findView(int id) {
        if (convertView != null) {
            View view = mViews.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                mViews.put(id, view);
            }
            return (E) view;
        }
        return null;
    }

    public void showMessage(String message) {
        NotificationsUtil.ToastMessage(context, message);
    }

    /**
     * Requires the layout to contain ll_loading and gv_gif. The gif resource is set again each
     * time the overlay is shown.
     */
    public void showloading() {
        LinearLayout ll_loading = (LinearLayout) convertView.findViewById(R.id.ll_loading);
        GifView gv_gif = (GifView) convertView.findViewById(R.id.gv_gif);
        gv_gif.setImageResource(R.drawable.overload);
        ll_loading.setVisibility(View.VISIBLE);
    }

    public void hideloading() {
        LinearLayout ll_loading = (LinearLayout) convertView.findViewById(R.id.ll_loading);
        GifView gv_gif = (GifView) convertView.findViewById(R.id.gv_gif);
        ll_loading.setVisibility(View.GONE);
    }
    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one stays on
     * screen. Note that the dialog's constructor receives fg_msg before msg.
     */
    public void showDialog(String content,final String msg,final String fg_msg,BottomSelectDialog.OnItemClickListener li)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(content, fg_msg, msg, li);
        bottomSelectDialog.show(ft, "dialog");
    }

    public void showViewLoad(){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("viewload");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // The field keeps only the latest instance, and that is the one dismissViewLoad closes.
        loadingFragment = new LoadingFragment(context);
        loadingFragment.show(ft, "viewload");
    }
    public void dismissViewLoad(){
        if(loadingFragment!= null){
            loadingFragment.dismiss();
        }
    }


}
