/*
 * Adapts a list of Etudiant into student rows for a ListView, each showing a photo, the full name,
 * the level, the address and the option. Tapping a row's card opens Profil_Etudiant for that
 * student, passing "notification" as the origin, and then finishes the hosting activity. The list
 * can be given to the constructor or replaced through setEtudiantItems. getCount and getView read
 * the list directly, so a list must be set before the ListView asks for rows.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.Activity.Profil_Etudiant;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Etudiant;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;

public class Friend_Adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Etudiant> etudiantItems;
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private SessionManagerEtudiant sessionManagerEtudiant;
    public Friend_Adapter(){
        super();
    }
    public Friend_Adapter(Activity activity, List<Etudiant> etudiantItems){
        this.activity = activity;
        this.etudiantItems = etudiantItems;
    }

    /**
     * Swapping the list does not call notifyDataSetChanged, so the caller must do that for the
     * ListView to redraw.
     */
    public void setEtudiantItems(List<Etudiant> etudiantItems) {
        this.etudiantItems = etudiantItems;
    }

    public List<Etudiant> getEtudiantItems() {
        return etudiantItems;
    }

    @Override
    public int getCount() {
        return etudiantItems.size();
    }

    @Override
    public Object getItem(int position) {
        return etudiantItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up once from the activity and kept for all later rows.
        if (inflater==null){
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A view is inflated only when there is nothing to recycle; every widget below is then
        // rebound for the current student.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.firend_etudiant_item, null);
        }
        ImageView img_profil = (ImageView) convertView.findViewById(R.id.img_profil_etudiant_friend);
        TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name_etudiant_friend);
        TextView txt_niveau = (TextView) convertView.findViewById(R.id.txt_niveau_etudiant_friend);
        TextView txt_adresse = (TextView) convertView.findViewById(R.id.txt_adresse_etudiant_friend);
        TextView txt_formation= (TextView) convertView.findViewById(R.id.formation_etudiant_friend);
        CardView card = (CardView) convertView.findViewById(R.id.card_friend_item_etudiant);
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        sessionManagerEtudiant = new SessionManagerEtudiant(activity);

        // Final so the card's listener opens the student bound to this position, not whichever one
        // the recycled view showed before.
        final Etudiant etudiant = etudiantItems.get(position);
        // getPhoto_etudiant() must be a file name relative to the server's img_etudiant folder.
        String link_img = "http://hospital-api.example/Hopital_API/webroot/img_etudiant/"+etudiant.getPhoto_etudiant();
        // DiskCacheStrategy.ALL keeps both the downloaded original and the resized copy on disk,
        // so rows scrolled back into view load from cache; crossFade fades the image in.
        Glide.
                with(activity).
                load(link_img).
                thumbnail(0.5f).
                crossFade().
                diskCacheStrategy(DiskCacheStrategy.ALL).
                into(img_profil);
        txt_name.setText(etudiant.getPrenom_etudiant()+" "+etudiant.getNom_etudiant());
        txt_niveau.setText(etudiant.getNiveau());
        txt_adresse.setText(etudiant.getAdresse());
        txt_formation.setText(etudiant.getOption());
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Profil_Etudiant.class);
                intent.putExtra("id_etudiant", etudiant.getId());
                // The "activity" extra tells Profil_Etudiant where it was opened from.
                intent.putExtra("activity","notification");
                activity.startActivity(intent);
                // Finishing the current screen removes it from the back stack once the profile
                // opens.
                activity.finish();
            }
        });
        return convertView;
    }
}
