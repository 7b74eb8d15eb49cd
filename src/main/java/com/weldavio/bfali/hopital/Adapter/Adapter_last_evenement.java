/*
 * Renders Evenement items as card rows showing the title, the objets text as description, and a
 * photo that Glide fetches from the server's event image folder. The inflater is obtained once
 * from the activity and reused. A recycled row is refilled in place, so every bound field is
 * overwritten on each call.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Evenement;

import java.util.List;

public class Adapter_last_evenement extends BaseAdapter {

    private Activity activity;
    private List<Evenement> evenementItems;
    private LayoutInflater inflater;

    public Adapter_last_evenement(Activity activity, List<Evenement> evenementItems) {
        this.activity = activity;
        this.evenementItems = evenementItems;
    }
    @Override
    public int getCount() {
        return evenementItems.size();
    }

    @Override
    public Object getItem(int position) {
        return evenementItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so the list's current order defines the ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.last_evenement_item, null);

        ImageView image_eve = (ImageView) convertView
                .findViewById(R.id.img_eve_card);

        TextView titre_eve=(TextView)convertView
                .findViewById(R.id.title_eve_card);


        TextView description_eve=(TextView)convertView
                .findViewById(R.id.descpt_eve_card);



        Evenement eve = evenementItems.get(position);
        // titre
        titre_eve.setText(eve.getTitre());
        // description
        description_eve.setText(eve.getObjets());

        // The photo name is appended to the fixed event folder URL. Glide first shows a 0.5-scale
        // thumbnail and bypasses the memory cache, so each bind goes through the disk cache. It
        // keeps both the source data and the resized data on disk.
        String lien_img="http://hopital-api.example/Hopital_API/webroot/evenements/"+eve.getPhoto();
        // image
        Glide.with(convertView.getContext()).load(lien_img)
                .thumbnail(0.5f)
                .crossFade()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image_eve);

        return convertView;
    }
}
