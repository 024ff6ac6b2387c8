/*
 * Points two fields of OfferDetailsImageFragment at views in its layout and resets them to null in
 * unbind, which throws if it is repeated. The image comes from the R.id.image view.
 */
package com.bravavel.vea.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavel.vea.R;
import com.bravavel.vea.widget.TouchImageView;

/**
 * Binds the page's progress bar and zoomable image.
 */
public class OfferDetailsImageFragment_ViewBinding implements Unbinder {
  private OfferDetailsImageFragment target;

  @UiThread
  public OfferDetailsImageFragment_ViewBinding(OfferDetailsImageFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The lookup checks the view's class, so the layout's R.id.image view must be a
    // TouchImageView, or binding fails.
    target.touchImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'touchImageView'", TouchImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferDetailsImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.touchImageView = null;
  }
}
