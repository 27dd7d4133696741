/*
 * Connects SearchHotelActivity's annotated fields to views found under a given root view and
 * routes clicks on the search button, back button and scroll view to its onClick. The constructor
 * looks up and casts each required view by id; unbind then clears the fields and click listeners
 * and can run only once.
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

public class SearchHotelActivity_ViewBinding<T extends SearchHotelActivity> implements Unbinder {
  protected T target;

  /**
   * Clicked views are kept so unbind can detach their listeners.
   */
  private View view2131296418;

  private View view2131296349;

  private View view2131297145;

  @UiThread
  public SearchHotelActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookup: a missing view ends in an exception whose message names the field.
    target.imageBg = Utils.findRequiredViewAsType(source, R.id.imageBg, "field 'imageBg'", ImageView.class);
    target.imageTip = Utils.findRequiredViewAsType(source, R.id.imageTip, "field 'imageTip'", RoundAngleImageView.class);
    target.textTip = Utils.findRequiredViewAsType(source, R.id.textTip, "field 'textTip'", TextView.class);
    target.editKey = Utils.findRequiredViewAsType(source, R.id.editKey, "field 'editKey'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onClick'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", Button.class);
    view2131296418 = view;
    // The debouncing listener drops a click arriving right after another, so a rapid double tap
    // calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlayoutBg = Utils.findRequiredViewAsType(source, R.id.rlayoutBg, "field 'rlayoutBg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llayoutALL = Utils.findRequiredViewAsType(source, R.id.llayoutALL, "field 'llayoutALL'", LinearLayout.class);
    target.llayoutALL2 = Utils.findRequiredViewAsType(source, R.id.llayoutALL2, "field 'llayoutALL2'", LinearLayout.class);
    target.llayoutSearch = Utils.findRequiredViewAsType(source, R.id.llayoutSearch, "field 'llayoutSearch'", LinearLayout.class);
    // Only a click listener is bound here; no field holds the scroll view.
    view = Utils.findRequiredView(source, R.id.mScrollView, "method 'onClick'");
    view2131297145 = view;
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
    // A second unbind call throws, because target is set to null at the end.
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

    // Detaching the listeners releases their hold on target.
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131297145.setOnClickListener(null);
    view2131297145 = null;

    this.target = null;
  }
}
