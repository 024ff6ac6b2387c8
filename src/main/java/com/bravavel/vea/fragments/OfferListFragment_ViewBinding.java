/*
 * Sets three view fields of OfferListFragment from its layout when the binding is created and
 * clears all three in unbind. A second unbind throws, and the fields stay null until a new binding
 * is made.
 */
package com.bravavel.vea.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavel.vea.R;

/**
 * Binds the offer list, its progress bar and its empty text.
 */
public class OfferListFragment_ViewBinding implements Unbinder {
  private OfferListFragment target;

  @UiThread
  public OfferListFragment_ViewBinding(OfferListFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Bound like the other two views; when the empty text shows is decided by the fragment.
    target.textViewEmpty = Utils.findRequiredViewAsType(source, R.id.textViewEmpty, "field 'textViewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.progressBar = null;
    target.textViewEmpty = null;
  }
}
