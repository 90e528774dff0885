package com.norbevex.widget

import android.content.Context
import android.util.AttributeSet
import com.norbevex.R
import com.google.android.exoplayer2.ui.PlayerControlView

/**
 * ExoPlayer's player view with its playback controller exposed to subclasses.
 */
open class PlayerView : com.google.android.exoplayer2.ui.PlayerView {

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    /**
     * The controller inflated from the exo_controller placeholder of the layout.
     */
    val controller: PlayerControlView
        get() = findViewById(R.id.exo_controller)
}
