/*
 * Binds a HotelDeviceActivity's view fields to views found under a source view and sends clicks on
 * the back and close buttons to the activity's onClick through debouncing listeners. The
 * constructor does all lookups up front and keeps the two clickable views. This lets unbind later
 * null the activity's fields, detach both listeners and drop its own references. unbind can
 * succeed only once.
 */
package com.obsavo.app.hotel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsavo.app.R;

public class HotelDeviceActivity_ViewBinding<T extends HotelDeviceActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back button so unbind can detach its click listener without looking the view up
   * again.
   */
  private View view2131296349;

  /**
   * Holds the close button for the same reason as the back button field above.
   */
  private View view2131296361;

  @UiThread
  public HotelDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.textNavbarTitle = Utils.findRequiredViewAsType(source, R.id.textNavbarTitle, "field 'textNavbarTitle'", TextView.class);
    // A required lookup stops binding with an exception when the id is absent, rather than leaving
    // btnBack null.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The grid, error text and empty-state layout are bound as fields only and get no listeners.
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.textError = Utils.findRequiredViewAsType(source, R.id.textError, "field 'textError'", TextView.class);
    target.llayoutEmpty = Utils.findRequiredViewAsType(source, R.id.llayoutEmpty, "field 'llayoutEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", Button.class);
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textNavbarTitle = null;
    target.btnBack = null;
    target.gridview = null;
    target.textError = null;
    target.llayoutEmpty = null;
    target.btnClose = null;

    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296361.setOnClickListener(null);
    view2131296361 = null;

    // Nulling target marks this binding as released and lets the activity be collected.
    this.target = null;
  }
}
