/*
 * Binding class that wires ContentDetailsFragment's four views and share-button click to one
 * inflated view tree. The constructor looks up each view by id and assigns it straight into the
 * fragment's fields, so those fields must not be private. unbind reverses this: it nulls the
 * fields and detaches the click listener.
 */
package com.bravavel.vea.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavel.vea.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContentDetailsFragment_ViewBinding implements Unbinder {
  private ContentDetailsFragment target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View buttonShareView;

  @UiThread
  public ContentDetailsFragment_ViewBinding(final ContentDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.imageContent = Utils.findRequiredViewAsType(source, R.id.imageContent, "field 'imageContent'", ImageView.class);
    target.imageCategory = Utils.findRequiredViewAsType(source, R.id.imageCategory, "field 'imageCategory'", CircleImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.textDescription = Utils.findRequiredViewAsType(source, R.id.textDescription, "field 'textDescription'", TextView.class);
    // The share button must exist in the layout even though no field holds it; its id is bound to
    // buttonMorePressed.
    view = Utils.findRequiredView(source, R.id.buttonShare, "method 'buttonMorePressed'");
    buttonShareView = view;
    // The debouncing listener drops taps that arrive while an earlier tap is still being handled,
    // so one fast double tap opens the link once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonMorePressed(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentDetailsFragment target = this.target;
    // Clearing target first makes a second unbind call fail immediately instead of touching
    // already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageContent = null;
    target.imageCategory = null;
    target.textTitle = null;
    target.textDescription = null;

    buttonShareView.setOnClickListener(null);
    buttonShareView = null;
  }
}
