/*
 * Connects SearchActivity's annotated fields and click handler to the views found in source, and
 * undoes this in unbind. The constructor looks up each view by id, casts it to the field's type
 * and stores it on target; btnSearch, btnBack and mScrollView also get debouncing listeners that
 * forward to target.onClick. Those three views are kept in private fields only so that unbind can
 * detach their listeners, and unbind works once per instance.
 */
package com.obsavo.app.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsavo.app.R;
import com.obsavo.app.widget.RoundAngleImageView;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, where null marks the binding as cleared.
   */
  protected T target;

  private View viewBtnSearch;

  private View viewBtnBack;

  private View viewMScrollView;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the description string if the id is
    // missing or the view has a different class.
    target.imageBg = Utils.findRequiredViewAsType(source, R.id.imageBg, "field 'imageBg'", ImageView.class);
    target.imageTip = Utils.findRequiredViewAsType(source, R.id.imageTip, "field 'imageTip'", RoundAngleImageView.class);
    target.textTip = Utils.findRequiredViewAsType(source, R.id.textTip, "field 'textTip'", TextView.class);
    target.editKey = Utils.findRequiredViewAsType(source, R.id.editKey, "field 'editKey'", EditText.class);
    View view;
    // btnSearch is both a field and a click source, so it is looked up once, cast for the field,
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onClick'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", Button.class);
    viewBtnSearch = view;
    // The debouncing listener drops a repeat click that arrives before the previous click is
    // reset, so a quick double tap does not start two list screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlayoutBg = Utils.findRequiredViewAsType(source, R.id.rlayoutBg, "field 'rlayoutBg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llayoutALL = Utils.findRequiredViewAsType(source, R.id.llayoutALL, "field 'llayoutALL'", LinearLayout.class);
    target.llayoutALL2 = Utils.findRequiredViewAsType(source, R.id.llayoutALL2, "field 'llayoutALL2'", LinearLayout.class);
    target.llayoutSearch = Utils.findRequiredViewAsType(source, R.id.llayoutSearch, "field 'llayoutSearch'", LinearLayout.class);
    // mScrollView only has a method binding, so there is no cast and no field on target.
    view = Utils.findRequiredView(source, R.id.mScrollView, "method 'onClick'");
    viewMScrollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
   }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageBg = null;
    target.imageTip = null;
    target.textTip = null;
    target.editKey = null;
    target.btnSearch = null;
    target.rlayoutBg = null;
    target.btnBack = null;
    target.llayoutALL = null;
    target.llayoutALL2 = null;
    target.llayoutSearch = null;

    // Removing the listeners drops the anonymous classes' references to target.
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewMScrollView.setOnClickListener(null);
    viewMScrollView = null;

    this.target = null;
  }
}
