/*
 * Looks up four required views under source and writes them into the target activity's fields;
 * unbind nulls those fields and forgets the target. The binding is one-shot: target becomes null
 * on the first unbind, so a second call throws.
 */
package com.obsavo.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;

/**
 * Binds OrderListActivity's views from a root view. unbind() undoes this and may run only once.
 */
public class OrderListActivity_ViewBinding<T extends OrderListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OrderListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted name
    // appears in that error.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", PullToRefreshListView.class);
    target.textError = Utils.findRequiredViewAsType(source, R.id.textError, "field 'textError'", TextView.class);
    target.llayoutList = Utils.findRequiredViewAsType(source, R.id.llayoutList, "field 'llayoutList'", LinearLayout.class);
    target.llayoutEmpty = Utils.findRequiredViewAsType(source, R.id.llayoutEmpty, "field 'llayoutEmpty'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.textError = null;
    target.llayoutList = null;
    target.llayoutEmpty = null;
  }
}
