/*
 * Adds to View one callback that receives categories and a last-batch flag.
 */
package com.norbevex.mvp.views;

import com.norbevex.model.Category;

import java.util.ArrayList;

public interface CategoriesView extends View {
    void bindCategories(ArrayList<Category> comingCategories, boolean isCompletelyLast);
}
