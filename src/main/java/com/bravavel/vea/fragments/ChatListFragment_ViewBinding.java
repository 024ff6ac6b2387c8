/*
 * Binds the chat fragment's views once its layout has been inflated and releases them in unbind.
 * The three view fields are looked up by id inside the fragment's own root. The send button is
 * kept in sendButtonView, so unbind can remove its listener after clearing the fields. The
 * fragment must not use those fields after unbind, and a repeated unbind throws.
 */
package com.bravavel.vea.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavel.vea.R;
import com.twotoasters.jazzylistview.JazzyListView;

/**
 * Binds the chat's input, progress bar and list, and the send button, whose click calls onClick().
 */
public class ChatListFragment_ViewBinding implements Unbinder {
  private ChatListFragment target;

  /**
   * Kept so unbind can detach the send button's listener.
   */
  private View sendButtonView;

  @UiThread
  public ChatListFragment_ViewBinding(final ChatListFragment target, View source) {
    this.target = target;

    View view;
    target.sendEditText = Utils.findRequiredViewAsType(source, R.id.sendEditText, "field 'sendEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sendButton, "method 'onClick'");
    sendButtonView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first click's
    // re-enable message has run, so a quick double tap sends only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", JazzyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListFragment target = this.target;
    // A second unbind fails here, because the line below has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendEditText = null;
    target.progressBar = null;
    target.listView = null;

    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
