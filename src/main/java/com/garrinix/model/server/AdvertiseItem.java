/*
 * Holds one advertisement as strings and converts some of them on read: the two colors go through
 * StringUtil.parseColor, and the picture alignment becomes an ImageView scale type. The vertical
 * and horizontal picture fields are public, and the slider adapter reads them directly to pick one
 * by orientation.
 */
package com.garrinix.model.server;

import androidx.annotation.Nullable;
import android.widget.ImageView;

import com.garrinix.util.StringUtil;

public class AdvertiseItem {

    private String type;
    @Nullable
    public String itemtype;
    private String itemid;

    private String pic;
    private String pic_size="640X1";
    private String title;
    private String descr;

    private String pic_align;

    private String bgcolor;
    private String textcolor;

    public String pic_v;
    public String pic_v_size;
    public String pic_h;
    public String pic_h_size;

    public String getType() {
        return type;
    }

    public String getItemid() {
        return itemid;
    }

    public String getPic_size() {
        return pic_size;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getDescr() {
        return descr;
    }

    public int getBgcolor() {
        return StringUtil.parseColor(this.bgcolor);
    }

    public int getTextcolor() {
        return StringUtil.parseColor(this.textcolor);
    }

    public ImageView.ScaleType getPic_align() {
        // Only the exact string "left" gives FIT_START; null or any other value, including "Left",
        // gives FIT_END.
        return "left".equals(pic_align) ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.FIT_END;
    }
}
