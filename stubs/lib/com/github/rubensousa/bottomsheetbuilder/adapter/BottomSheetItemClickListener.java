// Stand-in for the app's fork of bottomsheetbuilder (com.github.rubensousa.bottomsheetbuilder), which no
// registry serves: a click on a menu row reports its MenuItem, a click on a model row its model item.
package com.github.rubensousa.bottomsheetbuilder.adapter;

import android.view.MenuItem;

public interface BottomSheetItemClickListener {
    void onBottomSheetItemClick(MenuItem item);

    void onBottomSheetItemClick(BottomSheetModelItem<?> item);
}
