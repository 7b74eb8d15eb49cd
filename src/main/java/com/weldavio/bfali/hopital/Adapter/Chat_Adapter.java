/*
 * Shows a chat thread, picking for each message between a sender layout and a receiver layout. It
 * compares the message's sender id with the logged-in employer's id. The list can be swapped with
 * setChatItems, grown with refillAdapter or rechargerListe (both of which redraw), or emptied with
 * cleanUp. getView needs the activity given to the two-argument constructor, because it builds the
 * session manager and the inflater from it.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldavio.bfali.hopital.Helper.SessionManagerEmployer;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Chats;

import java.util.List;

public class Chat_Adapter extends BaseAdapter {



    private Activity activity;
    private List<Chats> chatItems;
    private LayoutInflater inflater;
    /**
     * Replaced by a new instance on every getView call rather than kept from construction.
     */
    SessionManagerEmployer sessionManagerEmployer;


    public Chat_Adapter() {
    }

    public Chat_Adapter(Activity activity, List<Chats> chatItems) {
        this.activity = activity;
        this.chatItems = chatItems;
    }

    /**
     * Leaves activity null, and no setter exists. Since getView calls getSystemService on
     * activity, only an adapter built with an activity can draw rows.
     */
    public Chat_Adapter(List<Chats>chatItems) {
        this.chatItems = chatItems;
    }


    public void setChatItems(List<Chats> chatItems){
        this.chatItems=chatItems;
    }

    public List<Chats> getChatItems() {
        return chatItems;
    }

    @Override
    public int getCount() {
        return chatItems.size();
    }

    @Override
    public Object getItem(int position) {
        return chatItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Chats chat=chatItems.get(position);

        sessionManagerEmployer = new SessionManagerEmployer(activity);
        if (inflater == null) {

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


            // The text is set on every row; a recycled row is reused only when it has the layout
            // of this message's side, else the right layout is inflated.

                // je suis l'expediteur
                if (sessionManagerEmployer.getLoggedInEmployer().getId() == chat.getId_sender()) {
                    if (convertView == null || convertView.findViewById(R.id.senderMessage) == null) {
                        convertView = inflater.inflate(R.layout.sender_item, null);
                    }
                    TextView txt_message_sender = (TextView) convertView.findViewById(R.id.senderMessage);
                    txt_message_sender.setText(chat.getMessage());

                } else {
                  // je suis le destinataire
                    if (convertView == null || convertView.findViewById(R.id.recipientMessage) == null) {
                        convertView = inflater.inflate(R.layout.receiver_item, null);
                    }
                        TextView txt_message_receiver = (TextView) convertView.findViewById(R.id.recipientMessage);
                        txt_message_receiver.setText(chat.getMessage());


                }

        return convertView;
    }


    public void refillAdapter(Chats chat){
        chatItems.add(chat);
        notifyDataSetChanged();
    }

    public void rechargerListe(List<Chats>chatItems){
        // Appends to the held list instead of replacing it, so passing messages that are already
        // shown duplicates them.
        this.chatItems.addAll(chatItems);
        notifyDataSetChanged();
    }

    public void cleanUp(){
        // Unlike the two add methods, this does not call notifyDataSetChanged; the caller has to
        // trigger the redraw.
        chatItems.clear();
    }
}
