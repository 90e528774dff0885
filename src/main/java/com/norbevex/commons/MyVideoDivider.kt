package com.norbevex.commons

/**
 * Holds no state; its only behavior is reporting the DIVIDER view type.
 */
class MyVideoDivider : MyVideoItem {
    override fun getViewType(): Int {
        return MyVideoItem.DIVIDER
    }

}
