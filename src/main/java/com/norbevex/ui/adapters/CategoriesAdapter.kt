/*
 * Shows a list of Category items in a RecyclerView, each row holding an image loaded through the
 * given Glide RequestManager and the category name. The adapter passes itself as each row's click
 * listener, so a tap reaches BaseLceAdapter.onClick, which forwards the clicked row View to the
 * ItemClickListener given here.
 */
package com.norbevex.ui.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.norbevex.R
import com.norbevex.commons.inflate
import com.norbevex.model.Category
import com.bumptech.glide.RequestManager

class CategoriesAdapter(val requestManager: RequestManager, onCatClicked: BaseLceAdapter.ItemClickListener) :
        BaseLceAdapter<Category, CategoriesAdapter.CategoryViewHolder>(onCatClicked) {

    /**
     * Every row uses the same layout whatever the viewType. Passing this makes the adapter's own
     * onClick receive each row tap.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflate = parent.inflate(R.layout.new_item_category_list_item)
        return CategoryViewHolder(inflate, this, requestManager)
    }

    class CategoryViewHolder(itemView: View, mOnClickListener: View.OnClickListener, val requesttManager: RequestManager)
        : BaseLceViewHolder<Category>(itemView) {

        private val placeholder = ColorDrawable(Color.LTGRAY)
        private val errorHolder = ColorDrawable(Color.DKGRAY)

        init {
            itemView.setOnClickListener(mOnClickListener)
        }

        override fun bind(data: Category) {

            requesttManager
                    .load(data.imgSrc)
                    .into(itemView.findViewById<ImageView>(R.id.category_item_thumb_iv))

            (itemView.findViewById(android.R.id.text1) as TextView).text = data.name
        }
    }
}
