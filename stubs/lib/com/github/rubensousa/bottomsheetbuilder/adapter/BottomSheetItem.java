// Stand-in for the app's fork of bottomsheetbuilder (com.github.rubensousa.bottomsheetbuilder), which no
// registry serves; completes the package around the fork's BottomSheetModelItem and BottomSheetItemViewHolder.
package com.github.rubensousa.bottomsheetbuilder.adapter;

public interface BottomSheetItem {
    String getTitle();
}
