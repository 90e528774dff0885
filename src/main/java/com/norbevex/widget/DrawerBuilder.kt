package com.norbevex.widget

import android.app.Activity
import com.norbevex.R
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialize.MaterializeBuilder
import timber.log.Timber

class DrawerBuilder(activity: Activity) : com.mikepenz.materialdrawer.DrawerBuilder(activity) {


    /**
     * Builds the Drawer and adds its slider layout to the drawer layout.
     *
     * @return the built Drawer
     */



    public override fun build(): Drawer {
        if (mUsed)
            throw RuntimeException("you must not reuse a DrawerBuilder builder")
        if (mActivity == null)
            throw RuntimeException("please pass an activity")

        mUsed = true


        if (mDrawerLayout == null)
            this.withDrawerLayout(-1)


        Timber.d("mRootView:[%s]",mRootView)
        //get the MaterializeBuilder
        mMaterialize = MaterializeBuilder().withActivity(mActivity).withRootView(mRootView).withFullscreen(mFullscreen)
                .withSystemUIHidden(mSystemUIHidden).withUseScrimInsetsLayout(true).withTransparentStatusBar(mTranslucentStatusBar)
                .withTranslucentNavigationBarProgrammatically(mTranslucentNavigationBarProgrammatically)
                .withContainer(mDrawerLayout)
                .build()

        handleDrawerNavigation(mActivity, false)

        val drawer = buildView()


        //get the sliderLayout
        val mSliderLayout = mSliderLayout

        //set the id
        mSliderLayout.id = R.id.material_drawer_slider_layout

        //now add the slider to the drawerLayout
        mDrawerLayout.addView(this.mSliderLayout, 1)

        //return the drawer
        return drawer
    }
}
