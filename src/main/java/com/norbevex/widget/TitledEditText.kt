/*
 * Stacks a title text above an edit text in a vertical LinearLayout, and fills the title and hint
 * from TitledEditText attributes when any are given.
 */
package com.norbevex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.norbevex.R
import kotlinx.android.synthetic.main.view_titled_edittext.*

class TitledEditText : LinearLayout {


    constructor(context: Context) : super(context){
        init(context,null)
    }

    // Runs after super in every constructor. The one-argument constructor passes null attrs, so
    // its title and hint stay as the layout defines them.
    fun init(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_titled_edittext, this, true)
        if(attrs!=null){
            val ta = context.obtainStyledAttributes(attrs, R.styleable.TitledEditText, 0, 0)
            view_titled_edittext_title_tv.text = ta.getString(1)
            view_titled_edittext_desc_et.hint = ta.getString(0)

            ta.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init(context,attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle){
        init(context,attrs)
    }

}
