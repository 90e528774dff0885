/*
 * Base for list screens that loads nothing itself; once the view exists, it adds a second button
 * to the base class's retry view that opens the downloads screen.
 */
package com.norbevex.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.garrinix.app.fragment.BaseLoaderFragment;

public class AparatBaseLoaderFragment extends BaseLoaderFragment {
    @Override
    public void loadData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Placed after super.onViewCreated so the base class's view setup is done before the retry
        // view is changed.
        mRetryView.setSecondButton(R.string.manage_downloads, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(AparatIntent.createDownloadsIntent());
            }
        });
    }
}
