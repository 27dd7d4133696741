/*
 * Copies four views found under a root view into RankListActivity's fields and nulls them again in
 * unbind. A null target marks the binding as already cleared.
 */
package com.obsavo.app.home;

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
 * Binds RankListActivity's views from a root view. unbind() undoes this and may run only once.
 */
public class RankListActivity_ViewBinding<T extends RankListActivity> implements Unbinder {
  /**
   * Becomes null once unbind has run.
   */
  protected T target;

  @UiThread
  public RankListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field, if the id is absent or the view
    // is not of the requested class.
    target.textError = Utils.findRequiredViewAsType(source, R.id.textError, "field 'textError'", TextView.class);
    target.llayoutEmpty = Utils.findRequiredViewAsType(source, R.id.llayoutEmpty, "field 'llayoutEmpty'", LinearLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", PullToRefreshListView.class);
    target.llayoutList = Utils.findRequiredViewAsType(source, R.id.llayoutList, "field 'llayoutList'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the target's fields are cleared, so any repeated call hits the check above.
    this.target = null;

    target.textError = null;
    target.llayoutEmpty = null;
    target.listview = null;
    target.llayoutList = null;
  }
}
