/*
 * Binds a list of Offre items to list rows, each showing an image that Glide fetches from a server
 * path built from the item's PDF path, plus the item's title and the date it was added. The
 * inflater is fetched on first use and kept, and a recycled row is refilled rather than inflated
 * again.
 */
package com.weldavio.bfali.hopital.Adapter;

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
import com.weldavio.bfali.hopital.model.Offre;

import java.util.List;

public class Adapter_Pdf extends BaseAdapter{

    private Context context;
    /**
     * Kept as the caller's own list object, so getCount and getView read its current size and
     * contents directly.
     */
    private List<Offre> offreItems;
    private LayoutInflater inflater;

    public Adapter_Pdf(Context context,List<Offre> offreItems) {
        this.context=context;
        this.offreItems=offreItems;
    }
    @Override
    public int getCount() {
        return offreItems.size();
    }

    @Override
    public Object getItem(int position) {
        return offreItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.concurence_item, null);

        ImageView img_pdf = (ImageView) convertView
                .findViewById(R.id.img_pdf);

        TextView txt_intitule = (TextView) convertView
                .findViewById(R.id.txt_title_pdf);

        TextView txt_date = (TextView) convertView
                .findViewById(R.id.txt_date_pdf);


        Offre offre =offreItems.get(position);

        // The PDF path is appended to the fixed server folder. Glide first shows a 0.5-scale
        // thumbnail and skips the memory cache, so each bind goes through the disk cache or the
        // network. DiskCacheStrategy.ALL keeps both the fetched data and the resized data on disk.
        String lien_img="http://hopital-api.example/Hopital_API/webroot/pdf/"+offre.getPath_pdf();
        // image
        Glide.with(convertView.getContext()).load(lien_img)
                .thumbnail(0.5f)
                .crossFade()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_pdf);

        txt_intitule.setText(offre.getIntitule());
        txt_date.setText(offre.getDate_ajout());

        return convertView;
    }
}
