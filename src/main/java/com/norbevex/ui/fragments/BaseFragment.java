package com.norbevex.ui.fragments;

import androidx.fragment.app.Fragment;

import com.balysv.materialmenu.MaterialMenuDrawable;

/**
 * Base class that specifies appearance behaviors of its toolbar
 * such as icon and toolbar title. These methods must be overridden
 * by concrete fragments.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Returns toolbar title for current fragment
     *
     * @return Toolbar title for this fragment. default is null
     */
    public String getToolbarTitle() {
        // Fragments that keep this default give no title of their own.
        return null;
    }

    /**
     * Returns navigation button icon style of associated fragment
     *
     * @return Navigation button icon equivalent to the associated fragment
     */
    public MaterialMenuDrawable.IconState getIcon() {
        // Arrow is the icon for any fragment that does not override this.
        return MaterialMenuDrawable.IconState.ARROW;
    }
}
