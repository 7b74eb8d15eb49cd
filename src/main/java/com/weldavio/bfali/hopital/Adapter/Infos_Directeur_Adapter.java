/*
 * Adapts a list of Directeur into ListView rows showing a photo, a name prefixed with a title, a
 * message and a function. Photos go through Picasso using getPhoto() exactly as stored, with no
 * server folder prepended, so that field must already be a loadable address. Rows have no click
 * handling, and the list is kept by reference from the constructor.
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
import com.weldavio.bfali.hopital.fragments.Home_fragment;
import com.weldavio.bfali.hopital.model.Directeur;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Infos_Directeur_Adapter extends BaseAdapter {
    private static final String TAG = Home_fragment.class.getSimpleName();
    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<Directeur> directeurItems;
    public Infos_Directeur_Adapter(Activity activity, List<Directeur> directeurItems){
         this.activity=activity;
         this.directeurItems=directeurItems;
    }

    @Override
    public int getCount() {
        return directeurItems.size();
    }

    @Override
    public Object getItem(int position) {
        return directeurItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change if entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched on the first row request and reused afterwards.
        if (layoutInflater==null){
            layoutInflater= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Recycled rows are rebound below; only a missing view triggers an inflate.
        if (convertView==null){
            convertView = layoutInflater.inflate(R.layout.home_row, null);
        }
        ImageView imageDirecteur = (ImageView) convertView.findViewById(R.id.imageDirecteur);
        TextView nom_Directeur = (TextView) convertView.findViewById(R.id.txtNomDirecteur);
        TextView mot_directeur = (TextView) convertView.findViewById(R.id.Mot_directeur);
        TextView fonctionDirecteur = (TextView) convertView.findViewById(R.id.txtFonctionDirecteur);

        Directeur directeur = directeurItems.get(position);
        // fit() waits until the ImageView has been measured, then resizes the image to exactly its
        // bounds.
        Picasso.with(convertView.getContext())
                .load(directeur.getPhoto())
                .fit()
                .into(imageDirecteur);
        // First and last names are joined after the fixed title, so "A" and "B" display as
        // "Professeur A B".
        nom_Directeur.setText("Professeur "+directeur.getPrenom_directeur()+" "+directeur.getNom_directeur());
        mot_directeur.setText(directeur.getMot());
        fonctionDirecteur.setText(directeur.getFonction());
        return convertView;
    }
}
