/*
 * Fills two of ContentListFragment's fields from its inflated layout by id and sets them back to
 * null in unbind. Binding and unbinding happen once each; the fragment must not touch those fields
 * after unbind.
 */
package com.bravavel.vea.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavel.vea.R;

/**
 * Binds the feed's list and progress bar.
 */
public class ContentListFragment_ViewBinding implements Unbinder {
  private ContentListFragment target;

  @UiThread
  public ContentListFragment_ViewBinding(ContentListFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind hits the check above.
    this.target = null;

    target.listView = null;
    target.progressBar = null;
  }
}
