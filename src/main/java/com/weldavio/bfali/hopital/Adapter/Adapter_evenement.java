/*
 * Feeds a ViewPager with one page per Evenement, showing the title, the objets text as
 * description, and a photo that Picasso loads from the server's event folder. instantiateItem
 * inflates each page, attaches it and returns the page view itself as the key, which
 * isViewFromObject compares by identity and destroyItem removes. Tapping a page shows a progress
 * dialog, waits one second, then opens Info_evenement for that event's id and finishes the hosting
 * activity.
 */
package com.weldavio.bfali.hopital.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavio.bfali.hopital.Activity.Info_evenement;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Evenement;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Adapter_evenement extends PagerAdapter {


    private Activity activity;
    private List<Evenement> EvenementItems;
    private LayoutInflater layoutInflater;
    /**
     * Shared by all pages: each tap stores its new dialog here, and onFinish dismisses whichever
     * dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;


    public Adapter_evenement(Activity activity, List<Evenement> EvenementItems) {
        this.activity = activity;
        this.EvenementItems = EvenementItems;
    }

    @Override
    public int getCount() {

        return EvenementItems.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return (view == object);

    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so the container supplies layout params but the view
        // is attached only by the addView call below.
        final View itemView = layoutInflater.inflate(R.layout.row_evenement, container, false);
        ImageView image_eve = (ImageView) itemView.findViewById(R.id.image_evenement);
        TextView titre_eve=(TextView) itemView.findViewById(R.id.txt_title_evenement);
        TextView description_eve=(TextView) itemView.findViewById(R.id.description_evenement);

        final Evenement eve = EvenementItems.get(position);

        // titre
        titre_eve.setText(eve.getTitre());
        // description
        description_eve.setText(eve.getObjets());

        String lien_img="http://hopital-api.example/Hopital_API/webroot/evenements/"+eve.getPhoto();
        Picasso.with(itemView.getContext())
                .load(lien_img)
                .fit()
                .into( image_eve );

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is indeterminate and owned by the activity, which is why it is
                // dismissed in onFinish before the activity is finished.
                progressDialog = ProgressDialog.show(activity, "",
                        "Chargement de l'événement...", true);
                // short delay with the dialog shown before opening the event
                new CountDownTimer(1000, 500) {

                    public void onTick(long millisUntilFinished) {

                    }

                    // Runs once after 1000 ms; the ticks every 500 ms do nothing.
                    public void onFinish() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(activity, Info_evenement.class);
                        intent.putExtra("id", eve.getId());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        // Finishing removes this screen from the back stack, so pressing Back on
                        // the event screen does not return to this pager.
                        activity.finish();

                    }
                }.start();



            }
        });
        container.addView(itemView);

        return itemView;

    }

    /**
     * A page that leaves the visible range is removed from the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
