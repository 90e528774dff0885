/*
 * A MyVideoItem that carries no data and whose viewType is always MyVideoItem.DIVIDER.
 */
package com.norbevex.commons

class MyVideoDivider : MyVideoItem {
    override val viewType: Int
        get() = MyVideoItem.DIVIDER

}
