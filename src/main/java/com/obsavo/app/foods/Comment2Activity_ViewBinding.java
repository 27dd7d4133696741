/*
 * Binds the views of one rating and review screen to the fields of a Comment2Activity, and later
 * clears them again. The constructor looks up each view in the given source view by its resource
 * id and stores it in the matching field of the target. unbind sets the same fields back to null
 * and then drops the target, so each binding can be undone only once. The constructor must run
 * first, because unbind needs the stored target.
 */
package com.obsavo.app.foods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.obsavo.app.R;

public class Comment2Activity_ViewBinding<T extends Comment2Activity> implements Unbinder {
  /**
   * Holds the activity whose fields were filled. It is non-null from construction until unbind
   * runs, and unbind uses null to tell that the bindings are already cleared.
   */
  protected T target;

  /**
   * Runs on the UI thread, because the views it reads belong to the view hierarchy. The lookups
   * run in a fixed order, and the first one that fails stops the rest.
   */
  @UiThread
  public Comment2Activity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing from source or the view is
    // not of the given class. The quoted field name is used only in that error message.
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.btnRate1 = Utils.findRequiredViewAsType(source, R.id.btnRate1, "field 'btnRate1'", Button.class);
    target.btnRate2 = Utils.findRequiredViewAsType(source, R.id.btnRate2, "field 'btnRate2'", Button.class);
    target.btnRate3 = Utils.findRequiredViewAsType(source, R.id.btnRate3, "field 'btnRate3'", Button.class);
    target.btnRate4 = Utils.findRequiredViewAsType(source, R.id.btnRate4, "field 'btnRate4'", Button.class);
    target.btnRate5 = Utils.findRequiredViewAsType(source, R.id.btnRate5, "field 'btnRate5'", Button.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    // The same button pattern repeats for the second, third and fourth rows. The rows are
    // btnRate21–25, btnRate31–35 and btnRate41–45, each under its own text label.
    target.btnRate21 = Utils.findRequiredViewAsType(source, R.id.btnRate21, "field 'btnRate21'", Button.class);
    target.btnRate22 = Utils.findRequiredViewAsType(source, R.id.btnRate22, "field 'btnRate22'", Button.class);
    target.btnRate23 = Utils.findRequiredViewAsType(source, R.id.btnRate23, "field 'btnRate23'", Button.class);
    target.btnRate24 = Utils.findRequiredViewAsType(source, R.id.btnRate24, "field 'btnRate24'", Button.class);
    target.btnRate25 = Utils.findRequiredViewAsType(source, R.id.btnRate25, "field 'btnRate25'", Button.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    target.btnRate31 = Utils.findRequiredViewAsType(source, R.id.btnRate31, "field 'btnRate31'", Button.class);
    target.btnRate32 = Utils.findRequiredViewAsType(source, R.id.btnRate32, "field 'btnRate32'", Button.class);
    target.btnRate33 = Utils.findRequiredViewAsType(source, R.id.btnRate33, "field 'btnRate33'", Button.class);
    target.btnRate34 = Utils.findRequiredViewAsType(source, R.id.btnRate34, "field 'btnRate34'", Button.class);
    target.btnRate35 = Utils.findRequiredViewAsType(source, R.id.btnRate35, "field 'btnRate35'", Button.class);
    target.text4 = Utils.findRequiredViewAsType(source, R.id.text4, "field 'text4'", TextView.class);
    target.btnRate41 = Utils.findRequiredViewAsType(source, R.id.btnRate41, "field 'btnRate41'", Button.class);
    target.btnRate42 = Utils.findRequiredViewAsType(source, R.id.btnRate42, "field 'btnRate42'", Button.class);
    target.btnRate43 = Utils.findRequiredViewAsType(source, R.id.btnRate43, "field 'btnRate43'", Button.class);
    target.btnRate44 = Utils.findRequiredViewAsType(source, R.id.btnRate44, "field 'btnRate44'", Button.class);
    target.btnRate45 = Utils.findRequiredViewAsType(source, R.id.btnRate45, "field 'btnRate45'", Button.class);
    // Four single-choice buttons, then the review text box, the submit button and the scroll view
    // that holds the form.
    target.btnVery = Utils.findRequiredViewAsType(source, R.id.btnVery, "field 'btnVery'", Button.class);
    target.btnGood = Utils.findRequiredViewAsType(source, R.id.btnGood, "field 'btnGood'", Button.class);
    target.btnJust = Utils.findRequiredViewAsType(source, R.id.btnJust, "field 'btnJust'", Button.class);
    target.btnBad = Utils.findRequiredViewAsType(source, R.id.btnBad, "field 'btnBad'", Button.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.editContent, "field 'editContent'", EditText.class);
    target.btnSub = Utils.findRequiredViewAsType(source, R.id.btnSub, "field 'btnSub'", Button.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", ScrollView.class);
    // SimpleRatingBar views from an outside library. These four bars sit alongside the button rows
    // for the four rating rows.
    target.ratingbar1 = Utils.findRequiredViewAsType(source, R.id.ratingbar1, "field 'ratingbar1'", SimpleRatingBar.class);
    target.ratingbar2 = Utils.findRequiredViewAsType(source, R.id.ratingbar2, "field 'ratingbar2'", SimpleRatingBar.class);
    target.ratingbar3 = Utils.findRequiredViewAsType(source, R.id.ratingbar3, "field 'ratingbar3'", SimpleRatingBar.class);
    target.ratingbar4 = Utils.findRequiredViewAsType(source, R.id.ratingbar4, "field 'ratingbar4'", SimpleRatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field bound in the constructor is reset here, so the activity no longer holds
    // references to views after unbind.
    target.text1 = null;
    target.btnRate1 = null;
    target.btnRate2 = null;
    target.btnRate3 = null;
    target.btnRate4 = null;
    target.btnRate5 = null;
    target.text2 = null;
    target.btnRate21 = null;
    target.btnRate22 = null;
    target.btnRate23 = null;
    target.btnRate24 = null;
    target.btnRate25 = null;
    target.text3 = null;
    target.btnRate31 = null;
    target.btnRate32 = null;
    target.btnRate33 = null;
    target.btnRate34 = null;
    target.btnRate35 = null;
    target.text4 = null;
    target.btnRate41 = null;
    target.btnRate42 = null;
    target.btnRate43 = null;
    target.btnRate44 = null;
    target.btnRate45 = null;
    target.btnVery = null;
    target.btnGood = null;
    target.btnJust = null;
    target.btnBad = null;
    target.editContent = null;
    target.btnSub = null;
    target.mScrollView = null;
    target.ratingbar1 = null;
    target.ratingbar2 = null;
    target.ratingbar3 = null;
    target.ratingbar4 = null;

    // Clearing target last is what makes the guard above reject any later call.
    this.target = null;
  }
}
