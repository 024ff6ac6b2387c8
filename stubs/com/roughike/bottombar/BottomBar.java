// Stand-in for BottomBar 1.x (com.roughike:bottom-bar), which no registry here serves: a bar of
// tabs, one for each item of a menu, put under an activity's content.
package com.roughike.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomBar extends LinearLayout {
    private static final int DEFAULT_COLOR = Color.parseColor("#424242");

    private final SparseIntArray tabColors = new SparseIntArray();
    private Menu menu;
    private OnMenuTabClickListener listener;
    private int selected = -1;

    public BottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(DEFAULT_COLOR);
    }

    /**
     * Moves the activity's content into a column and puts a new bar under it.
     */
    public static BottomBar attach(Activity activity, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = root.getChildAt(0);
        root.removeView(content);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(VERTICAL);
        column.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        BottomBar bar = new BottomBar(activity);
        column.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        root.addView(column);
        return bar;
    }

    /**
     * The bar sits at the bottom of a window that already leaves room for the status bar, so
     * there is no offset to take.
     */
    public void useOnlyStatusBarTopOffset() {
    }

    /**
     * One tab for each item of the menu, with its icon and title; the first tab is selected and
     * reported to the listener.
     */
    public void setItemsFromMenu(int menuRes, OnMenuTabClickListener listener) {
        this.listener = listener;
        menu = new PopupMenu(getContext(), this).getMenu();
        new android.view.MenuInflater(getContext()).inflate(menuRes, menu);
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            final int index = i;
            MenuItem item = menu.getItem(i);
            TextView tab = new TextView(getContext());
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            tab.setPadding(0, 8, 0, 8);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        selected = -1;
        if (menu.size() > 0) {
            selectTab(0);
        }
    }

    /**
     * The bar takes this colour while the tab at index is selected.
     */
    public void mapColorForTab(int index, String color) {
        tabColors.put(index, Color.parseColor(color));
        if (index == selected) {
            showSelection();
        }
    }

    private void selectTab(int index) {
        int id = menu.getItem(index).getItemId();
        if (index == selected) {
            listener.onMenuTabReSelected(id);
            return;
        }
        selected = index;
        showSelection();
        listener.onMenuTabSelected(id);
    }

    private void showSelection() {
        setBackgroundColor(tabColors.get(selected, DEFAULT_COLOR));
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == selected);
            tab.setTextColor(i == selected ? Color.WHITE : Color.parseColor("#003d27"));
        }
    }
}
