/*
 * Shows one image page per Images entry in a ViewPager, loading each picture from the evenements
 * folder of the remote API. The pager asks getCount for the number of pages and calls
 * instantiateItem to build and attach a page. The view returned there is also the page key, so
 * isViewFromObject compares by identity and destroyItem casts the key back to a View to detach it.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Images;

import java.util.List;

public class Slider_Image_Adapter extends PagerAdapter {
    private LayoutInflater layoutInflater;
    private Activity context;
    private List<Images> pathItems;
    public Slider_Image_Adapter(Activity context, List<Images> pathItems){
        this.context = context;
        this.pathItems = pathItems;
    }
    @Override
    public int getCount() {
        return pathItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup converview, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so that the page is attached only once, by the addView
        // call below.
        View view = layoutInflater.inflate(R.layout.image_slider_logement_item,converview,false);
        ImageView image_logement = (ImageView)view.findViewById(R.id.img_position_logement);
        Images path = pathItems.get(position);
        // The stored path is appended as is. For example, a path of a.jpg gives a URL ending in
        // evenements/a.jpg.
        String link_photo = "http://api.example/Hopital_API/webroot/evenements/" + path.getPath();
        // A copy at half the size shows while the full image loads, and every result is kept in
        // Glide's disk cache.
        Glide.with(context)
                .load(link_photo)
                .thumbnail(0.5f)
                .centerCrop()
                .crossFade()
               .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image_logement);
        converview.addView(view);
        return view;
    }

}
