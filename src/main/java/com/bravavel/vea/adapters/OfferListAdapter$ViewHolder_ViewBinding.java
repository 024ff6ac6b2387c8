/*
 * Binds a ViewHolder of OfferListAdapter to its cell: it looks up the two image views by id,
 * stores them in the holder, and sends clicks on the cover image to offerPressed through a
 * debouncing listener. unbind undoes all of this and may run only once.
 */
package com.bravavel.vea.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavel.vea.R;

public class OfferListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OfferListAdapter.ViewHolder target;

  private View imageContentView;

  @UiThread
  public OfferListAdapter$ViewHolder_ViewBinding(final OfferListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Throws if the cell has no view with this id; the message names the field and method that
    // need it.
    view = Utils.findRequiredView(source, R.id.imageContent, "field 'imageContent' and method 'offerPressed'");
    target.imageContent = Utils.castView(view, R.id.imageContent, "field 'imageContent'", ImageView.class);
    // Kept so unbind can detach the click listener.
    imageContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.offerPressed(p0);
      }
    });
    target.imageMore = Utils.findRequiredViewAsType(source, R.id.image_more, "field 'imageMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferListAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageContent = null;
    target.imageMore = null;

    imageContentView.setOnClickListener(null);
    imageContentView = null;
  }
}
