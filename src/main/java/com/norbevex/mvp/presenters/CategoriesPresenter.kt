/*
 * Loads the category list through GetCategoriesUsecase and reports load start, finish, results or
 * a parsed error to a CategoriesView. The view is held through a WeakReference, so every callback
 * is skipped once the view is released or detachView clears it. onCreate starts a first load,
 * onRefreshData starts a refresh load, and onPause disposes the latest load subscription.
 */
package com.norbevex.mvp.presenters

import com.norbevex.domain.GetCategoriesUsecase
import com.norbevex.mvp.views.CategoriesView
import com.norbevex.mvp.views.View
import com.garrinix.androidcore.commons.ErrorHandler
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import javax.inject.Inject

class CategoriesPresenter @Inject constructor(private val mGetCategoriesUsecase: GetCategoriesUsecase) : Presenter {

    private var viewReference: WeakReference<CategoriesView>? = null
    private var loadSubscription: Disposable? = null

    override fun attachView(view: View) {
        // The cast throws ClassCastException if the attached view is not a CategoriesView.
        this.viewReference = WeakReference(view as CategoriesView)
    }

    override fun detachView() {
        this.viewReference?.clear()
    }

    fun loadCategories(refresh: Boolean) {
        viewReference?.get()?.onLoadStarted()
        // Each call overwrites loadSubscription, so onPause disposes only the most recently
        // started load.
        loadSubscription = mGetCategoriesUsecase.execute(refresh).subscribe({
            viewReference?.get()?.onLoadFinished()
            // onLoadFinished is sent before binding, and the refresh flag is passed to the view
            // unchanged.
            viewReference?.get()?.bindCategories(it.categories, refresh)
        }, {
            viewReference?.get()?.onLoadFinished()
            viewReference?.get()?.onLoadFailed(ErrorHandler.parseError(it))
            clearCache()
        })
    }

    override fun onCreate() {
        loadCategories(false)
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onPause() {
        loadSubscription?.dispose()
    }

    override fun clearCache() {
    }

    override fun onRefreshData() {
        loadCategories(true)
    }

}
