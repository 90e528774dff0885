/*
 * Feeds a ViewPager with advertisement pages. For each page, createItemView inflates a layout,
 * fills it from one AdvertiseItem and adds it to the pager's container. On tablets the title and
 * description appear in a column half the screen wide, beside the picture; on other devices they
 * are hidden and only the image shows. The image is chosen by the current orientation and loaded
 * asynchronously, and a progress bar is hidden once loading finishes either way. Taps on a page go
 * to the listener set through setOnItemClickListener.
 */
package com.garrinix.controller.adapter;

import android.content.Context;
import android.content.res.Configuration;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrinix.R;
import com.garrinix.app.SabaApp;
import com.garrinix.model.server.AdvertiseItem;
import com.garrinix.util.DeviceInfo;
import com.garrinix.util.image.ImageLoader;
import com.garrinix.widget.ImageSlider;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.Collections;

public class SliderImageAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Holds the same reference passed to the constructor, so the reversal there also reorders the
     * caller's list.
     */
    private final ArrayList<AdvertiseItem> items;
    /**
     * Width given to the tablet text views, computed once from the screen width at construction,
     * so a later rotation keeps the old width.
     */
    private final int itemWidth;

    private ImageSlider.OnSliderItemClickListener itemClickListener;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned view is itself the page key, which isViewFromObject and destroyItem rely
        // on.
        return createItemView(container, position);
    }

    public SliderImageAdapter(Context context, ArrayList<AdvertiseItem> items) {
        this.items = items;
        // Reverses in place, so position 0 shows the last item of the list as it was supplied.
        Collections.reverse(this.items);
        this.context = context;

        int columns;
        if (DeviceInfo.getInstance().isTablet())
            columns = 2;
        else {
            columns = 3;
        }
        int width = this.context.getResources().getDisplayMetrics().widthPixels;
        // A tablet uses 2 columns, so a 1600 px wide screen gives 800 px. Other devices use 3, so
        // 1080 px gives 360 px.
        itemWidth = width / (columns);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public View createItemView(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);

        final View view = inflater.inflate(R.layout.item_slider_image, container, false);
        ImageView thumb_iv = (ImageView) view.findViewById(R.id.item_video_thumb_iv);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        TextView title = (TextView) view.findViewById(R.id.textView1);
        TextView desc = (TextView) view.findViewById(R.id.textView2);


        final AdvertiseItem item = items.get(position);
        // Text is shown only on tablets; elsewhere both text views are set to GONE and take no
        // space.
        if (DeviceInfo.getInstance().isTablet()) {
            title.setText(item.getTitle());
            desc.setText(item.getDescr());
            title.setTextColor(item.getTextcolor());
            desc.setTextColor(item.getTextcolor());

            // Texts go on the side opposite to the picture
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.width = itemWidth;
            // FIT_START means the picture sits on the left, so the text is pinned to the right
            // edge; any other alignment pins it left.
            if (item.getPic_align() == ImageView.ScaleType.FIT_START)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            else
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            title.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) desc.getLayoutParams();
            layoutParams.width = itemWidth;
            if (item.getPic_align() == ImageView.ScaleType.FIT_START)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            else
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            desc.setLayoutParams(layoutParams);
        } else {
            ((TextView) view.findViewById(R.id.textView1)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.textView2)).setVisibility(View.GONE);
        }

        thumb_iv.setBackgroundColor(item.getBgcolor());
        String imagePath;
        boolean landscape = thumb_iv.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape uses the horizontal picture and portrait the vertical one; the choice is fixed
        // when the page is created.
        if (landscape)
            imagePath = item.pic_h;
        else
            imagePath = item.pic_v;

        // Both outcomes hide the spinner, so a failed load leaves only the background color set
        // above.
        ImageLoader.getInstance().load(imagePath, thumb_iv, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.selector).setBackgroundResource(SabaApp.getInstance().getSelectorBackground());
        view.findViewById(R.id.selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before the first tap, because it is called without a null
                // check.
                itemClickListener.onItemClick(item);
            }
        });

        // The pager expects instantiateItem to add the page to the container itself.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnItemClickListener(ImageSlider.OnSliderItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // changed items are redrawn.
        return POSITION_NONE;
    }
}
