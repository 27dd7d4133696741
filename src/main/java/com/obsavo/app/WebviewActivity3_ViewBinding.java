/*
 * Wires the include view of a WebviewActivity3 to its onClick method through a debouncing
 * listener, so rapid repeat taps are dropped, and undoes that wiring in unbind.
 */
package com.obsavo.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebviewActivity3_ViewBinding<T extends WebviewActivity3> implements Unbinder {
  protected T target;

  private View includeView;

  @UiThread
  public WebviewActivity3_ViewBinding(final T target, View source) {
    this.target = target;

    includeView = Utils.findRequiredView(source, R.id.include, "method 'onClick'");
    includeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    includeView.setOnClickListener(null);
    includeView = null;

    this.target = null;
  }
}
