/*
 * Fills ten view fields of ShopListFragment from its layout: the header frame with its check box,
 * image and text, the DynamicListView, and the button bar with four action images. No listeners
 * are attached here, so unbind only clears the fields and, like the other bindings, refuses to run
 * twice. Each lookup is typed, so a layout whose ids point at views of other classes fails when
 * binding.
 */
package com.bravavel.vea.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavel.vea.R;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

/**
 * Binds the header, the list and the action buttons; the fragment sets the buttons' listeners
 * itself.
 */
public class ShopListFragment_ViewBinding implements Unbinder {
  private ShopListFragment target;

  @UiThread
  public ShopListFragment_ViewBinding(ShopListFragment target, View source) {
    this.target = target;

    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", FrameLayout.class);
    // Field and id names differ here: headerCheckBox comes from R.id.checkBox and, below,
    // selectAllText from R.id.headerText, so a layout change means changing these ids and not the
    // field names.
    target.headerCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'headerCheckBox'", CheckBox.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'headerImage'", ImageView.class);
    target.selectAllText = Utils.findRequiredViewAsType(source, R.id.headerText, "field 'selectAllText'", TextView.class);
    // Looked up as DynamicListView, a ListView subclass from the list-animations library, so the
    // view at R.id.listView must be one.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", DynamicListView.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so a second call fails at the check above.
    this.target = null;

    target.headerLayout = null;
    target.headerCheckBox = null;
    target.headerImage = null;
    target.selectAllText = null;
    target.listView = null;
    target.buttonLayout = null;
    target.add = null;
    target.delete = null;
    target.edit = null;
    target.share = null;
  }
}
