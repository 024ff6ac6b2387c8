/*
 * Connects MainActivity's annotated view fields and its search-button click handler to views in
 * the inflated layout, and unbind reverses that. The one-argument constructor uses the window's
 * decor view as the lookup root. The two-argument constructor finds each id, failing with an
 * exception that names the field if a view is missing or of the wrong type. Clicks on buttonSearch
 * go through a debouncing listener to searchPressed.
 */
package com.bravavel.vea.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.bravavel.vea.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept apart from target.buttonSearch so unbind can still remove the click listener after that
   * field is set to null.
   */
  private View buttonSearchView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbar_container, "field 'toolbarContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonSearch, "field 'buttonSearch' and method 'searchPressed'");
    target.buttonSearch = Utils.castView(view, R.id.buttonSearch, "field 'buttonSearch'", ImageButton.class);
    buttonSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchPressed();
      }
    });
    target.textHeader = Utils.findRequiredViewAsType(source, R.id.textHeader, "field 'textHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is set to null on the first call, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.toolbarContainer = null;
    target.buttonSearch = null;
    target.textHeader = null;

    buttonSearchView.setOnClickListener(null);
    buttonSearchView = null;
  }
}
