// Stand-in for JazzyListView (com.twotoasters.jazzylistview), which no registry here serves: the
// app uses it only as a ListView declared in a layout.
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class JazzyListView extends ListView {

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
