/*
 * Connects SelectDistrictActivity to its layout when the binding is constructed and disconnects it
 * in unbind. Each view is found by id in the window's view tree and written into the activity's
 * fields, and the button's listener forwards to the activity. The binding holds the activity and
 * the button until unbind, which clears those fields, removes the listener and can run only once.
 */
package com.bravavel.vea.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavel.vea.R;

/**
 * Binds both spinners and the confirm button, whose click calls onClick().
 */
public class SelectDistrictActivity_ViewBinding implements Unbinder {
  private SelectDistrictActivity target;

  /**
   * Kept so unbind can detach the confirm button's listener.
   */
  private View confirmButtonView;

  @UiThread
  public SelectDistrictActivity_ViewBinding(SelectDistrictActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectDistrictActivity_ViewBinding(final SelectDistrictActivity target, View source) {
    this.target = target;

    View view;
    target.citySpinner = Utils.findRequiredViewAsType(source, R.id.citySpinner, "field 'citySpinner'", Spinner.class);
    target.districtSpinner = Utils.findRequiredViewAsType(source, R.id.districtSpinner, "field 'districtSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.confirmButton, "method 'onClick'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDistrictActivity target = this.target;
    // Nulling target just below marks the binding as spent, and that is what makes any second
    // unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.citySpinner = null;
    target.districtSpinner = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the button
    // no longer keeps it reachable.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
