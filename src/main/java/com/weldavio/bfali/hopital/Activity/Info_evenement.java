/*
 * Displays one event chosen by the id extra of the launching Intent: its title in the toolbar,
 * then its date, place, participants and subject, followed by a row of its photos. get_Evenement
 * and get_Images each run a blocking HTTP GET on the calling thread and parse a single-line JSON
 * reply. Failures in them are only logged, which leaves default or partial results. Each photo
 * opens slider with the event id and that photo's index. The back key and the home button both go
 * through retour_accueil, which starts Home and finishes this screen.
 */
package com.weldavio.bfali.hopital.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Evenement;
import com.weldavio.bfali.hopital.model.Images;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * La page d'un événement : ses informations puis ses photos ; une photo touchée s'ouvre dans slider.
 */
public class Info_evenement extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView txt_date, txt_lieux, txt_participants, txt_objet;
    private LinearLayout lst_images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_evenement);

        //récupérer les informations passée via l'intent
        int id = getIntent().getExtras().getInt("id");
        String str = String.valueOf(id);
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();

        // The event is loaded before the toolbar is set up because its title becomes the toolbar
        // title.
        Evenement evenement = get_Evenement(id);
        toolbar = (Toolbar) findViewById(R.id.toolbar_info_evenement);
        toolbar.setTitle(evenement.getTitre());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txt_date = (TextView) findViewById(R.id.txt_date_info_evenement);
        txt_lieux = (TextView) findViewById(R.id.txt_lieux_info_evenement);
        txt_participants = (TextView) findViewById(R.id.txt_participants_info_evenement);
        txt_objet = (TextView) findViewById(R.id.txt_objet_info_evenement);
        lst_images = (LinearLayout) findViewById(R.id.lst_images_info_evenement);
        // Values come straight from the Evenement, so after a failed load the fixed prefixes are
        // followed by the model's defaults.
        txt_date.setText("Le " + evenement.getDate_evenement());
        txt_lieux.setText("Lieu : " + evenement.getLieux());
        txt_participants.setText("Participants : " + evenement.getParticipants());
        txt_objet.setText(evenement.getObjets());

        /** les photos de l'événement, chacune ouvre slider à sa position **/
        List<Images> images = get_Images(id);
        // density converts dp to pixels: at density 2.0 each thumbnail is 240 by 180 px, with 8 px
        // margins on the left and right.
        float dp = getResources().getDisplayMetrics().density;
        // Copied into a final local so the anonymous listeners can capture it.
        final int id_evenement = id;
        for (int i = 0; i < images.size(); i++) {
            ImageView img = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (120 * dp), (int) (90 * dp));
            params.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String link_photo = "http://hopital-api.example/Hopital_API/webroot/evenements/" + images.get(i).getPath();
            // The placeholder stays visible until Glide has loaded the photo from the events
            // folder.
            Glide.with(this)
                    .load(link_photo)
                    .placeholder(R.drawable.placeholder)
                    .centerCrop()
                    .into(img);
            // A new final copy in each iteration gives every listener its own index; the third
            // photo in the row sends position 2 to slider.
            final int position = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), slider.class);
                    intent.putExtra("id", id_evenement);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            // Thumbnails are appended in the order get_Images returned them.
            lst_images.addView(img);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The item still reaches the super call afterwards.
            retour_accueil();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            retour_accueil();
            // Returning true consumes the back press, so only retour_accueil's navigation happens;
            // other keys return false.
            return true;
        }
        return false;
    }

    /**
     * Adapter_evenement a fermé Home en ouvrant cette page : on le relance.
     */
    private void retour_accueil() {
        // Home is launched explicitly, the slide transition is set, and then this screen is
        // removed with finish().
        startActivity(new Intent(getApplicationContext(), Home.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    private Evenement get_Evenement(int id) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        // The event id is sent as the id query parameter.
        String url = "http://hopital-api.example/Hopital_API/Evenement/search_evenement.php" + "?id=" + id;
        HttpClient client = new DefaultHttpClient();
        Evenement evenement = new Evenement();
        // Connecting, reading and parsing share one try block. Any failure leaves the Evenement
        // with whatever fields were set before it.
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String ligne = reader.readLine();
            if (ligne == null) return evenement;
            // Only the first line is parsed, as a JSON object. optInt and optString give defaults
            // for missing keys instead of throwing.
            JSONObject jObject = new JSONObject(ligne);
            evenement.setId(jObject.optInt("id"));
            evenement.setTitre(jObject.optString("titre"));
            evenement.setDate_evenement(jObject.optString("date_evenement"));
            evenement.setLieux(jObject.optString("lieux"));
            evenement.setParticipants(jObject.optString("participants"));
            // The server key is objet, while the model setter is setObjets.
            evenement.setObjets(jObject.optString("objet"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return evenement;
    }

    private List<Images> get_Images(int id_evenement) {
        List<Images> imagesList = new ArrayList<Images>();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        // The event id is sent as the idEv query parameter.
        String url = "http://hopital-api.example/Hopital_API/Evenement/images.php" + "?idEv=" + id_evenement;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String ligne = reader.readLine();
            if (ligne == null) return imagesList;
            // The first line must be a JSON array of objects that each hold a path. A missing path
            // gives an entry whose path is optString's default.
            JSONArray array = new JSONArray(ligne);
            for (int j = 0; j < array.length(); j++) {
                Images images = new Images();
                images.setPath(array.getJSONObject(j).optString("path"));
                // If an element is not an object, getJSONObject throws and the list keeps the
                // images added so far.
                imagesList.add(images);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty list, from an empty reply or from a failure before the first element, adds no
        // thumbnails to the screen.
        return imagesList;
    }
}
