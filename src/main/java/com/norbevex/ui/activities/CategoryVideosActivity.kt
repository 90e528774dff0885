/*
 * Shows the videos of one Category, passed as a parcelable extra, under a collapsing toolbar. The
 * toolbar takes the category's name, its optional pattern colour and a bundled typeface. A
 * CategoriesVideoListFragment is added on first creation. The backdrop starts as a solid primary
 * colour. If the category has a pattern image, Glide loads it, after the app bar's first layout
 * when that has not happened yet.
 */
package com.norbevex.ui.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.norbevex.R
import com.norbevex.model.Category
import com.norbevex.ui.fragments.CategoriesVideoListFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import io.github.inflationx.calligraphy3.TypefaceUtils
import timber.log.Timber

class CategoryVideosActivity : BaseActivity() {


    companion object {
        const val EXTRA_CATEGORY_ITEM = "extra_category_item"

        /**
         * The Category travels as an extra under EXTRA_CATEGORY_ITEM, which onCreate reads back.
         */
        fun start(context: Context, category: Category) {
            context.startActivity(
                Intent(context, CategoryVideosActivity::class.java)
                    .putExtra(EXTRA_CATEGORY_ITEM, category)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The portrait lock is requested before super.onCreate, and only when the portrait_only
        // resource is true.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories_layout)

        val toolbar = findViewById<Toolbar>(R.id.categories_activity_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val categoryItem: Category? = intent?.getParcelableExtra(EXTRA_CATEGORY_ITEM)

        // finish() does not return, so the rest of onCreate still runs, which is why categoryItem
        // is used with safe calls.
        if (categoryItem == null) {
            this.finish()
        }

        Timber.d("category:[%s]", categoryItem)

        val collapsingToolbarLayout =
            findViewById<CollapsingToolbarLayout>(R.id.categories_activity_collapsing_toolbar)
        collapsingToolbarLayout.title = categoryItem?.name

        // A non-empty colour such as "#FF5722" is parsed and set on both scrims and the
        // background. Color.parseColor throws on malformed text. Without a colour, only the
        // content scrim is set, to colorPrimaryDark.
        categoryItem?.patternBgColor?.takeIf { it.isNotEmpty() }?.let {
            val bgColor = Color.parseColor(it)
            collapsingToolbarLayout.setContentScrimColor(bgColor)
            collapsingToolbarLayout.setStatusBarScrimColor(bgColor)
            collapsingToolbarLayout.setBackgroundColor(bgColor)
        }
            ?: collapsingToolbarLayout.setContentScrimColor(
                ContextCompat.getColor(
                    this@CategoryVideosActivity,
                    R.color.colorPrimaryDark
                )
            )

        // The same asset font is loaded for the collapsed and the expanded title.
        collapsingToolbarLayout.setCollapsedTitleTypeface(
            TypefaceUtils.load(
                assets,
                "fonts/IRANSansMobile(FaNum).ttf"
            )
        )
        collapsingToolbarLayout.setExpandedTitleTypeface(
            TypefaceUtils.load(
                assets,
                "fonts/IRANSansMobile(FaNum).ttf"
            )
        )

        // Add the fragment only on first creation, because after recreation the fragment manager
        // restores it and a second add would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.activity_categories_frame,
                    CategoriesVideoListFragment.newInstance(
                        categoryItem?.id,
                        categoryItem?.name
                    )
                )
                .commit()
        }

        // The solid colorPrimary backdrop stays when there is no pattern image, or until the image
        // arrives.
        findViewById<ImageView>(R.id.categories_activity_backdrop_iv)
            .setImageDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        this@CategoryVideosActivity,
                        R.color.colorPrimary
                    )
                )
            )

        val appbarLayout = findViewById<AppBarLayout>(R.id.categories_activity_appbar)
        // If the app bar is not laid out yet or a layout is pending, wait for the next layout
        // before loading.
        if (!ViewCompat.isLaidOut(appbarLayout) || appbarLayout.isLayoutRequested) {
            // Defer loading the backdrop until the app bar has been laid out
            val category = categoryItem
            appbarLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so the image load happens only once.
                    v.removeOnLayoutChangeListener(this)
                    category?.let {
                        if (!it.patternBgSrc.isNullOrEmpty()) {

                            // The image is scaled center-inside and cross-faded over the solid
                            // backdrop.
                            Glide.with(this@CategoryVideosActivity)
                                .load(category.patternBgSrc)
                                .apply(RequestOptions.centerInsideTransform())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(findViewById<ImageView>(R.id.categories_activity_backdrop_iv))

                        }
                    }
                }

            })
        } else {
            // The app bar is already laid out, so the image loads at once under the same rules.
            categoryItem?.let {
                if (!it.patternBgSrc.isNullOrEmpty()) {
                    Glide.with(this@CategoryVideosActivity)
                        .load(categoryItem.patternBgSrc)
                        .apply(RequestOptions.centerInsideTransform())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(findViewById<ImageView>(R.id.categories_activity_backdrop_iv))
                }

            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up button behaves like back.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
