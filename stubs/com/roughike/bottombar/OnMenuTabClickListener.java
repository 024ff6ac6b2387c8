// Stand-in for BottomBar 1.x's OnMenuTabClickListener (the library is served by no registry here).
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnMenuTabClickListener {
    void onMenuTabSelected(@IdRes int menuItemId);

    void onMenuTabReSelected(@IdRes int menuItemId);
}
