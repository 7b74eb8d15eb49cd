/*
 * Lists an employer's conversations, one row per Conversations item, with the other party's photo
 * and name, the last message, a short date and status icons. Each row reads the login through a
 * new SessionManagerEmployer. When the logged-in employer sent the last message, the reply icon is
 * hidden and the sent or read icon is chosen from statut; otherwise only the reply icon shows.
 * get_date turns the numeric month of date_send into a short French label for the date text.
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
import com.weldavio.bfali.hopital.Helper.SessionManagerEmployer;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Conversations;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class Conversation_Adapter extends BaseAdapter{


    private Activity activity;
    private List<Conversations> conversationItems;
    private LayoutInflater inflater;
    private SessionManagerEmployer sessionManagerEmployer;

    public Conversation_Adapter(Activity activity, List<Conversations> conversationItems) {
        this.activity = activity;
        this.conversationItems = conversationItems;
    }

    @Override
    public int getCount() {
        return conversationItems.size();
    }

    @Override
    public Object getItem(int position) {
        return conversationItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.conversation_item, null);


        sessionManagerEmployer = new SessionManagerEmployer(activity);

        CircleImageView img_interlocuteur = (CircleImageView) convertView
                .findViewById(R.id.img_interlocuteur);

        TextView txt_name = (TextView) convertView
                .findViewById(R.id.txt_name_interlocuteur);

        TextView txt_date=(TextView) convertView
                .findViewById(R.id.txt_date_message_sent);

        TextView txt_message=(TextView)convertView
                .findViewById(R.id.txt_last_message_sent);

        ImageView img_reply=(ImageView)convertView
                .findViewById(R.id.img_message_reply);

        ImageView img_sent=(ImageView)convertView
                .findViewById(R.id.img_message_sent);

        ImageView img_see=(ImageView)convertView
                .findViewById(R.id.img_message_see);

        Conversations conversation=conversationItems.get(position);

        // When no employer is logged in, none of the three icons is set, so they keep the
        // visibility of the inflated or recycled row.
        if(sessionManagerEmployer.isLoggedIn()) {

            // je suis l'expediteur
            if (sessionManagerEmployer.getLoggedInEmployer().getId() == conversation.getId_sender()) {

                img_reply.setVisibility(View.GONE);


                    // mon interlocuteur a lu mon message
                  if(conversation.getStatut().equals("lu")){
                      // Reached only when statut is exactly "lu", matched case-sensitively; a null
                      // statut throws at the equals call before any icon is set.
                      img_sent.setVisibility(View.GONE);
                      img_see.setVisibility(View.VISIBLE);

                  }else {
                      // mon message a été envoyé mais pas encore lu
                      img_sent.setVisibility(View.VISIBLE);
                      img_see.setVisibility(View.GONE);
                  }

            } else {
                // je suis le receveur alors ... je peux repondre
                img_reply.setVisibility(View.VISIBLE);
                img_sent.setVisibility(View.GONE);
                img_see.setVisibility(View.GONE);

            }
        }

        // The photo file name is appended to the employees' image folder URL. Glide shows a
        // 0.5-scale thumbnail first and centre-crops the image into the circular view.
        String link_img="http://hopital-api.example/Hopital_API/webroot/employes/"+conversation.getPhoto();
        Glide.with(activity)
                .load(link_img)
                .thumbnail(0.5f)
                .centerCrop()
                .into(img_interlocuteur);

        txt_message.setText(conversation.getMessage());
        txt_name.setText(conversation.getPrenom_employe()+" "+conversation.getNom_employe());

        // date_send is read as date, space, time: the dashes split the date, so month part 03 with
        // day part 14 shows as "14 Mars". A value with no space, or with fewer than three
        // dash-separated parts, throws ArrayIndexOutOfBoundsException. A non-numeric month throws
        // NumberFormatException. When date_send is null the date text keeps whatever the recycled
        // row had.
        if(conversation.getDate_send()!=null) {
            String path[] = conversation.getDate_send().split(" ");
            String hour = path[1];
            String second_part[] = hour.split(":");
            String time = path[0];
            String time_piece[] = time.split("-");
            int m = Integer.parseInt(time_piece[1]);
            String mois = get_date(m);
            txt_date.setText(time_piece[2] + " " + mois);

        }






        return convertView;
    }

    /**
     * Maps 1 to 11 to French month abbreviations. Every other value, including 0, 12 and larger
     * numbers, falls into the final else and returns "Dec".
     */
    public String get_date(int ch) {
        String lettre = "";
        if (ch == 1) {

            lettre = "Jan";
        } else if (ch == 2) {

            lettre = "Fev";
        } else if (ch == 3) {

            lettre = "Mars";
        } else if (ch == 4) {

            lettre = "Avril";
        } else if (ch == 5) {

            lettre = "Mai";
        } else if (ch == 6) {

            lettre = "Juin";
        } else if (ch == 7) {

            lettre = "Juil";
        } else if (ch == 8) {

            lettre = "Aout";
        } else if (ch == 9) {

            lettre = "Sept";
        } else if (ch == 10) {

            lettre = "Oct";
        } else if (ch == 11) {

            lettre = "Nov";
        } else {
            lettre = "Dec";

        }

        return lettre;

    }


}
