/*
 * Lists relations between employees, one row each, showing the other party's photo, name, job,
 * address and relation count. getView works out which side of each relation is the colleague by
 * comparing its two ids with the logged-in employer's id, or with the relation's own id_session
 * when no employer session exists. Tapping a row passes both ids to the colleague profile screen
 * and finishes the current one. The action icon opens a popup menu anchored to the row, and its
 * listener returns false for every item.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldavio.bfali.hopital.Activity.Profil_Collegue;
import com.weldavio.bfali.hopital.Helper.SessionManagerEmployer;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Relation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class Relation_Adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Rows are read directly from this list; the adapter never changes it.
     */
    private List<Relation> relationItems;
    private FirebaseAuth mAuth;
    private FirebaseUser user;

    public Relation_Adapter(Activity activity, List<Relation> relationItems) {
        this.activity = activity;
        this.relationItems = relationItems;
    }

    @Override
    public int getCount() {
        return relationItems.size();
    }

    @Override
    public Object getItem(int position) {
        return relationItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.relation_item, null);
        }

        ImageView img_profil = (ImageView) convertView.findViewById(R.id.img_relation_collegue);
        TextView txt_nom = (TextView) convertView.findViewById(R.id.txt_name_relation_collegue);
        TextView txt_emploi = (TextView) convertView.findViewById(R.id.txt_emploi_relation);
        TextView txt_adresse = (TextView) convertView.findViewById(R.id.txt_adresse_relation);
        TextView txt_nbr_relation = (TextView) convertView.findViewById(R.id.txt_nbr_relation);
        CircleImageView img_action = (CircleImageView) convertView.findViewById(R.id.img_act_relation);
        CardView card_relation = (CardView) convertView.findViewById(R.id.card_relation);
        // A new session helper is created for each bound row and captured by the card listener, so
        // the login check runs again at click time.
        final SessionManagerEmployer sessionManagerEmployer = new SessionManagerEmployer(activity);
        final Relation relation = relationItems.get(position);
        final int id;
        // The colleague is whichever side of the relation is not the current user
        if (sessionManagerEmployer.isLoggedIn()) {
            // Example: logged in as 7 with exp 7 and dest 12 gives 12; with exp 12 and dest 7 it
            // also gives 12.
            if (sessionManagerEmployer.getLoggedInEmployer().getId() == relation.getId_exp()) {
                id = relation.getId_dest();
            } else {
                id = relation.getId_exp();
            }
        } else {
            // Without an employer session, the relation's own id_session is compared with the
            // sender id to pick the other side.
            if (relation.getId_session() == relation.getId_exp()) {
                id = relation.getId_dest();
            } else {
                id = relation.getId_exp();
            }
        }
        // The photo file name is appended to the employee image folder URL and loaded
        // center-cropped.
        String link_img = "http://hopital-api.example/Hopital_API/webroot/employes/" + relation.getPhoto();

        Glide.with(activity)
                .load(link_img)
                .thumbnail(0.5f)
                .centerCrop()
                .into(img_profil);
        txt_nom.setText(relation.getPrenom_employe() + " " + relation.getNom_employe());
        txt_emploi.setText(relation.getEmploi());
        txt_adresse.setText(relation.getAdresse());
        // The relation count is shown with a plain " relations" suffix, with no singular form.
        txt_nbr_relation.setText(relation.getNbr_rel() + " relations");
        // Final copy so the anonymous listener can anchor the popup to the whole row view.
        final View finalConvertView = convertView;
        img_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(finalConvertView);
            }
        });
        card_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches send the same extras except "id", which is the session employer's
                // id when logged in, otherwise the relation's id_session.
                Intent intent = new Intent(activity.getApplicationContext(), Profil_Collegue.class);
                if (sessionManagerEmployer.isLoggedIn()) {
                    intent.putExtra("id", sessionManagerEmployer.getLoggedInEmployer().getId());
                    intent.putExtra("idcol", id);
                    intent.putExtra("activity", "relation");
                } else {
                    intent.putExtra("id", relation.getId_session());
                    intent.putExtra("idcol", id);
                    intent.putExtra("activity", "relation");
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.finish();
            }
        });
        return convertView;
    }

    private void showPopupMenu(View view) {
        // The popup is built from menu_relation and right-aligned against the anchor row.
        PopupMenu popup = new PopupMenu(activity, view, Gravity.RIGHT);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_relation, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false marks every menu click as not consumed, so selecting an item
                // only closes the popup.
                return false;
            }
        });

        popup.show();
    }
}
