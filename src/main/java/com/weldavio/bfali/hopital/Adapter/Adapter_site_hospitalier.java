/*
 * Lists hospital sites, one row per Sites item, showing a Picasso-loaded photo, the hospital name,
 * the director and the telephone number. A single inflater is fetched lazily and kept. Recycled
 * rows are reused, and every field is rewritten each time getView runs.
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

import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Sites;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Adapter_site_hospitalier extends BaseAdapter{

    private Activity activity;
    private List<Sites> SiteItems;
    private LayoutInflater layoutInflater;

    public Adapter_site_hospitalier(Activity activity, List<Sites> SiteItems) {
        this.activity = activity;
        this.SiteItems = SiteItems;
    }

    @Override
    public int getCount() {
        return SiteItems.size();
    }

    @Override
    public Object getItem(int position) {
        return SiteItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a null convertView is inflated; any other convertView is a recycled
        // row_site_hospitalier row whose views are simply refilled.
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.row_site_hospitalier, null);

        ImageView img_site = (ImageView) convertView
                .findViewById(R.id.img_site);

        TextView titre_site=(TextView)convertView
                .findViewById(R.id.title_site_hospitalier);

        TextView nom_directeur=(TextView)convertView
                .findViewById(R.id.txt_directeur);

        TextView tel_site=(TextView)convertView
                .findViewById(R.id.txt_tel_site);



        Sites sites = SiteItems.get(position);

        // fit() defers the load until img_site has been measured, then scales the downloaded image
        // to those bounds.
        String lien_img="http://hopital-api.example/Hopital_API/webroot/sites_hospitalier/"+sites.getPhoto();
        Picasso.with(convertView.getContext())
                .load(lien_img)
                .fit()
                .into( img_site );

        titre_site.setText(sites.getNom_hopital());
        nom_directeur.setText(sites.getDirecteur());
        // Concatenation prefixes a label: a phone of 12345 shows as "Tel:  12345", and a null
        // phone shows as "Tel:  null".
        tel_site.setText("Tel:  "+sites.getTel());




        return convertView;
    }
}
