/*
 * Shows the hospital director's page: the name in a collapsing toolbar, plus the photo, function
 * and message text. The Directeur is fetched over HTTP by getInfoDirecteur when the field
 * initializer runs, at construction and before onCreate. onCreate then only binds its values to
 * the views. Closing with the back key takes two presses within PERIOD milliseconds, tracked
 * through lastPressedTime. The toolbar home button instead starts Home and finishes this screen.
 */
package com.weldavio.bfali.hopital.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Directeur;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info_Directeur extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * This is initialized at construction, so the blocking network request runs before onCreate,
     * and every later use reads this one object. On a failure it holds a Directeur with no server
     * data.
     */
    private Directeur directeur = getInfoDirecteur();
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ImageView img_Directeur;
    private TextView txt_mot_directeur, txt_fonction_directeur;

    private static final String TAG = Info_Directeur.class.getSimpleName();

    /******ONKEY DOWN CLASSE *******/
    private static final int PERIOD = 2000;
    /**
     * Event time of the last back press that showed the exit toast; it starts at 0.
     */
    private long lastPressedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_directeur);

        /*****************Déclaration contruction de la Toolbar*************************/
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_info_Directeur);
        // The title is the fixed prefix, then the first name and last name separated by spaces,
        // all read from the already fetched directeur.
        mCollapsingToolbarLayout.setTitle("Mrs " + directeur.getPrenom_directeur() + " " + directeur.getNom_directeur());
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.parseColor("#ffffff"));
        mCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.CollapsedAppBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_info_Directeur);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setTitle("Mot du directeur");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        img_Directeur = (ImageView) findViewById(R.id.iv_info_Directeur);
        txt_mot_directeur = (TextView) findViewById(R.id.tv_description_txt_Directeur);
        txt_fonction_directeur = (TextView) findViewById(R.id.txt_fonction_directeur);


        /***************Glide image *******************/
        String link_img = "http://hopital-api.example/Hopital_API/webroot/chu_ressource/";
        String photo_directeur = directeur.getPhoto();
        // The photo field holds a file name that is joined to the resource folder.
        link_img = link_img + photo_directeur;

        // crossFade animates the image in when it arrives. thumbnail(0.5f) shows a half-size
        // version first, and DiskCacheStrategy.ALL caches both the original and the resized result
        // on disk.
        Glide.with(this)
                .load(link_img)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_Directeur);

        /*************************Setting Data to View ****************/
        txt_mot_directeur.setText(directeur.getMot());
        txt_fonction_directeur.setText(directeur.getFonction());
    }

    /**************onKEyDown********************/
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        // Only ACTION_DOWN of the back key counts. Its key-up and every other key return false,
        // leaving them to the system.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    // Example: with 10000 ms stored, a press whose down time is 11500 ms gives
                    // 1500 < 2000 and closes the screen. A press 2500 ms later would instead show
                    // the toast again and restart the window from its own event time.
                    if (event.getDownTime() - lastPressedTime < PERIOD) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Appuyer une seconde fois pour quitter.", Toast.LENGTH_SHORT).show();
                        lastPressedTime = event.getEventTime();
                    }
                    // The back press is consumed in both branches, so the default back behaviour
                    // does not also run.
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case has no break and falls through to the super call after finish().
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is started explicitly, the slide transition is set, and then this screen is
                // finished.
                Intent intent = new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /***********************Directeur*******************/
    private Directeur getInfoDirecteur() {
        // permitAll allows the network request on the current thread, which is the thread
        // constructing the activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Directeur directeur = new Directeur();
        String url = "http://hopital-api.example/Hopital_API/Directeur/directeur.php";
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        JSONArray jsonArray;
        BufferedReader bufferedReader = null;
        try {
            HttpResponse response = httpClient.execute(httpGet);
            bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
        } catch (IOException e) {

            e.printStackTrace();
            // A failure to execute the request returns the empty Directeur without any message to
            // the user.
            return directeur;
        }

        try {
            String json = bufferedReader.readLine();
            // The first body line is logged under TAG before parsing. Only that line is parsed, so
            // the JSON array must arrive on one line.
            Log.d(TAG, "Informations sur le directeur: "+json);
            if (json == null) return directeur;

            jsonArray = new JSONArray(json);

            // Every element writes into the same Directeur, so with several entries the last one's
            // values remain. An empty array leaves the object unfilled.
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                directeur.setId(jsonObject.optInt("id"));
                directeur.setNom_directeur(jsonObject.optString("nom_directeur"));
                directeur.setPrenom_directeur(jsonObject.optString("prenom_directeur"));
                directeur.setFonction(jsonObject.optString("fonction"));
                directeur.setPhoto(jsonObject.optString("photo"));
                directeur.setAdresse(jsonObject.optString("adresse"));
                directeur.setEmail(jsonObject.optString("email"));
                // optInt yields 0 when tel is missing or not numeric.
                directeur.setTel(jsonObject.optInt("tel"));
                // Unlike the opt calls, getString throws JSONException when mot is absent. That
                // ends the loop with the fields above already set from the current element.
                directeur.setMot(jsonObject.getString("mot"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return directeur;
    }

}
