/*
 * Connects OfferDetailsActivity's viewPager and two arrow buttons to views in the layout. Clicks
 * on the arrows go through debouncing listeners to leftPressed and rightPressed, which receive the
 * clicked view. The two-argument constructor does the lookups, throwing with a message that names
 * the field if a view is missing or of the wrong type; the one-argument form roots them at the
 * window's decor view. unbind nulls the fields, removes both listeners and may succeed only once.
 */
package com.bravavel.vea.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavel.vea.R;

public class OfferDetailsActivity_ViewBinding implements Unbinder {
  private OfferDetailsActivity target;

  /**
   * Each button view is held separately from the activity's fields so unbind can still detach its
   * listener after those fields are set to null.
   */
  private View buttonLeftView;

  private View buttonRightView;

  @UiThread
  public OfferDetailsActivity_ViewBinding(OfferDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfferDetailsActivity_ViewBinding(final OfferDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.buttonLeft, "field 'buttonLeft' and method 'leftPressed'");
    target.buttonLeft = Utils.castView(view, R.id.buttonLeft, "field 'buttonLeft'", ImageButton.class);
    buttonLeftView = view;
    // Debouncing drops a click that comes while an earlier one is still being handled, so a quick
    // double tap moves the pager once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRight, "field 'buttonRight' and method 'rightPressed'");
    target.buttonRight = Utils.castView(view, R.id.buttonRight, "field 'buttonRight'", ImageButton.class);
    buttonRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightPressed(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferDetailsActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here before touching any
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.buttonLeft = null;
    target.buttonRight = null;

    // Listeners are removed so the views no longer call into the activity through target.
    buttonLeftView.setOnClickListener(null);
    buttonLeftView = null;
    buttonRightView.setOnClickListener(null);
    buttonRightView = null;
  }
}
