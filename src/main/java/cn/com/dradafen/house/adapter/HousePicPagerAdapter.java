/*
 * Builds each carousel page in code: a FrameLayout with a center-cropped image loaded from
 * midd_url. Live slides also get a centered play mark and a click handler. Taps reach the screen
 * only through the default EventBus, as a VideoPlayEvent carrying the slide position, so the
 * screen must be registered on that bus to react. Pages are added in instantiateItem and removed
 * in destroyItem, and the page view itself is the key the pager matches.
 */
package cn.com.dradafen.house.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dradafen.R;
import cn.com.dradafen.bean.HousePicBean;
import cn.com.dradafen.utils.event.VideoPlayEvent;
import cn.com.dradafen.utils.imagebrowse.ImageBrowseLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The picture carousel of a detail page; a live slide (type "live") shows a play mark and a tap
 * on it posts VideoPlayEvent with its position.
 */
public class HousePicPagerAdapter extends PagerAdapter {

    private Context context;
    private List<HousePicBean> pics;
    private String title;

    /** tradeType and propertype are the callers' house kind; the slides don't differ by them. */
    public HousePicPagerAdapter(Context context, List<HousePicBean> pics, int tradeType, String title,
                                int propertype) {
        this.context = context;
        this.pics = pics;
        this.title = title;
    }

    @Override
    public int getCount() {
        // A null list gives an empty carousel.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the slide view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        FrameLayout slide = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The title serves as the image's accessibility description.
        image.setContentDescription(title);
        slide.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageBrowseLoader.getInstance(context).load(pics.get(position).midd_url, image);
        // Only the exact type "live" is playable; "xq", "fx" and null show the photo alone.
        if ("live".equals(pics.get(position).type)) {
            ImageView play = new ImageView(context);
            play.setImageResource(R.drawable.img_play_live);
            slide.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            slide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the slide's index in pics, captured when the page was built.
                    EventBus.getDefault().post(new VideoPlayEvent(position));
                }
            });
        }
        // The pager needs the page added to the container here; destroyItem removes it again.
        container.addView(slide);
        return slide;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
