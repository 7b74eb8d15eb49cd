/*
 * Shows one image page per Impulsions entry in a ViewPager, loading each picture from the
 * impulsions folder of the remote API. It reuses the same page layout and image view as the event
 * slider. instantiateItem returns the inflated page, which also serves as its key, so
 * isViewFromObject matches by identity and destroyItem removes that same view from the pager.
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
import com.weldavio.bfali.hopital.model.Impulsions;

import java.util.List;

public class Slider_Impulsion_Adapter extends PagerAdapter {
    private LayoutInflater layoutInflater;
    private Activity context;
    private List<Impulsions> impulsions;
    public Slider_Impulsion_Adapter(Activity context, List<Impulsions> impulsionses){
        this.context = context;
        this.impulsions = impulsionses;
    }
    @Override
    public int getCount() {
        return impulsions.size();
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
        // Inflated without attaching, because addView below does the attaching. Attaching here as
        // well would add the page twice.
        View view = layoutInflater.inflate(R.layout.image_slider_logement_item,converview,false);
        ImageView image_logement = (ImageView)view.findViewById(R.id.img_position_logement);
        Impulsions path = impulsions.get(position);
        // For an entry whose path is b.png, the URL ends in impulsions/b.png.
        String link_photo = "http://api.example/Hopital_API/webroot/impulsions/" + path.getPath();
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
