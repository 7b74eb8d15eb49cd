/*
 * Shows a student discussion thread, picking for each message between a sender layout and a
 * receiver layout. It compares the message's sender id with the logged-in student's id from a
 * SessionManagerEtudiant built on each getView call. Both layouts show the message text and a
 * circular profile photo that Glide loads from the student image folder, with the boy drawable
 * shown if loading fails.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Discussions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class Discussion_Adapter extends BaseAdapter{

    private Activity activity;
    private List<Discussions> discussionsItems;
    private LayoutInflater inflater;
    private SessionManagerEtudiant sessionManagerEtudiant;

    /**
     * Leaves both activity and the list null. getCount and getView need a list from
     * setDiscussionsItems, and getView also needs an activity, which only the two-argument
     * constructor sets.
     */
    public Discussion_Adapter() {
    }


    public Discussion_Adapter(Activity activity, List<Discussions> discussionsItems) {
        this.activity = activity;
        this.discussionsItems = discussionsItems;
    }

    public List<Discussions> getDiscussionsItems() {
        return discussionsItems;
    }

    public void setDiscussionsItems(List<Discussions> discussionsItems) {
        // Replaces the list reference without calling notifyDataSetChanged, so the caller must
        // notify for the list to redraw.
        this.discussionsItems = discussionsItems;
    }

    @Override
    public int getCount() {
        return discussionsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return discussionsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Discussions discussions=discussionsItems.get(position);

        sessionManagerEtudiant=new SessionManagerEtudiant(activity);
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // The content is set on every row; a recycled row is reused only when it has the layout
        // of this message's side, else the right layout is inflated.

            // je suis l'expediteur
            if (sessionManagerEtudiant.getLoggedInEtudiant().getId() == discussions.getId_sender()) {
                if (convertView == null || convertView.findViewById(R.id.senderMessage_dis) == null) {
                    convertView = inflater.inflate(R.layout.sender_discussion, null);
                }
                TextView txt_message_sender = (TextView) convertView.findViewById(R.id.senderMessage_dis);

                CircleImageView img_profil = (CircleImageView) convertView
                                                                  .findViewById(R.id.img_sender_discussion);

                // Both branches build this same URL from photo_etudiant; only the target view
                // differs. Glide loads a 0.5-scale thumbnail first, centre-crops into the circle,
                // and falls back to R.drawable.boy when the request fails.
                String link_couverture = "http://hopital-api.example/Hopital_API/webroot/img_etudiant/"+discussions.getPhoto_etudiant();

                Glide.with(activity)
                        .load(link_couverture)
                        .thumbnail(0.5f)
                        .centerCrop()
                        .error(R.drawable.boy)
                        .into(img_profil);

                txt_message_sender.setText(discussions.getMessage());

            } else {
                // je suis le destinataire
                if (convertView == null || convertView.findViewById(R.id.recipientMessage_dis) == null) {
                    convertView = inflater.inflate(R.layout.receiver_discussion, null);
                }
                TextView txt_message_receiver = (TextView) convertView.findViewById(R.id.recipientMessage_dis);

                CircleImageView img_profil = (CircleImageView) convertView
                                                                    .findViewById(R.id.img_receiver_discussion);

                String link_couverture = "http://hopital-api.example/Hopital_API/webroot/img_etudiant/"+discussions.getPhoto_etudiant();

                Glide.with(activity)
                        .load(link_couverture)
                        .thumbnail(0.5f)
                        .centerCrop()
                        .error(R.drawable.boy)
                        .into(img_profil);

                       txt_message_receiver.setText(discussions.getMessage());


            }



        return convertView;







    }
}
