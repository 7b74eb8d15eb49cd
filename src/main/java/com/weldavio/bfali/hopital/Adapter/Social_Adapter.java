/*
 * Fills a list view with one row per Etudiant, showing photo, full name, level, address, option
 * and an optional friend count. getView creates the inflater on first use and inflates a row only
 * when the list offers no recycled one. It then rewrites every field, so a reused row always shows
 * the current student. getEtudiantItems hands out the same list the adapter reads positions from.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Etudiant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class Social_Adapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Etudiant> etudiantItems;
    /**
     * Rewritten in each getView call before use, so it holds only the URL of the last row drawn.
     */
    String link_img = "";

    public Social_Adapter(Activity activity,List<Etudiant> etudiantItems){
        this.activity = activity;
        this.etudiantItems = etudiantItems;
    }
    /**
     * Sets only the list. Counting and item lookup work, but getView relies on activity for both
     * the inflater and Glide.
     */
    public Social_Adapter(List<Etudiant> etudiantItems){
        this.etudiantItems = etudiantItems;
    }
    @Override
    public int getCount() {
        return etudiantItems.size();
    }

    @Override
    public Object getItem(int i) {
        return etudiantItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids follow list order rather than the student.
        return i;
    }
    public List<Etudiant> getEtudiantItems(){
        return etudiantItems;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
         if(inflater==null){
             inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         }
         // Recycled row views are reused as they are; every field below is rewritten.
         if(view==null){
             view = inflater.inflate(R.layout.social_item,null);
         }
        CircleImageView img_profil = (CircleImageView) view.findViewById(R.id.img_etudiant_inscrit);
        TextView txt_name = (TextView)view.findViewById(R.id.txt_name_etudiant_inscrit);
        TextView txt_niveau = (TextView)view.findViewById(R.id.txt_niveau_etudiant_inscrit);
        TextView txt_adresse = (TextView)view.findViewById(R.id.txt_adresse_etudiant_inscrit);
        TextView txt_formation = (TextView)view.findViewById(R.id.formation_etudiant_inscrit);

        TextView txt_friend = (TextView)view.findViewById(R.id.friend_etudiant_inscrit);
        LinearLayout l_nbr_friend = (LinearLayout)view.findViewById(R.id.l_nbr_friend);

        Etudiant etudiant =etudiantItems.get(i);
        // the server sends the text "null" when the student has no photo
        if(!etudiant.getPhoto_etudiant().equals("null")){
            // Example: a photo name of x.png loads img_etudiant/x.png from the API.
            link_img= "http://api.example/Hopital_API/webroot/img_etudiant/"+etudiant.getPhoto_etudiant();
        }else{
            link_img= "http://api.example/Hopital_API/webroot/chu_ressource/boy.jpg";
        }
        Glide.with(activity)
                .load(link_img)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_profil);

        txt_name.setText(etudiant.getPrenom_etudiant() +" "+etudiant.getNom_etudiant());
        txt_niveau.setText(etudiant.getNiveau());
        txt_adresse.setText(etudiant.getAdresse());
        txt_formation.setText(etudiant.getOption());
        // The friend block is shown only for a student with friends.
        if(etudiant.getNbr_friend() != 0){
            l_nbr_friend.setVisibility(View.VISIBLE);
            // A count of 3 shows the text 3 amis.
            txt_friend.setText(String.valueOf(etudiant.getNbr_friend())+" amis");
        }else{
            l_nbr_friend.setVisibility(View.GONE);
        }


        return view;
    }
}
