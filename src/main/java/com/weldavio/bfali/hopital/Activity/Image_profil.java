/*
 * Shows the logged-in student's profile photo full screen. onCreate takes the student id from
 * SessionManagerEtudiant and calls get_Etudiant, which fetches that student's record over HTTP on
 * the calling thread. It then builds the photo address from the returned file name and hands it to
 * Glide. The back key and the toolbar home button both close the screen with the same slide-out
 * transition.
 */
package com.weldavio.bfali.hopital.Activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Etudiant;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Image_profil extends AppCompatActivity {

    private SessionManagerEtudiant sessionManagerEtudiant;
    private Toolbar toolbar;
    private ImageView img_image_profil;
    private Animation zoomout;


    /*******************ONKEY DOWN********************************/
    private static final int PERIOD = 2000;
    private long lastPressedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_profil);

        /****************Déclaration contruction de la Toolbar******************/
        toolbar = (Toolbar) findViewById(R.id.toolbar_image_profil);
        toolbar.setTitle("Photo de profil");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /***********************session******************************************/
        sessionManagerEtudiant = new SessionManagerEtudiant(getApplicationContext());
        zoomout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        /*******iamge qui s'affiche de taille réduite  ************/
        img_image_profil = (ImageView) findViewById(R.id.img_image_profil);

        //image
        int id = sessionManagerEtudiant.getLoggedInEtudiant().getId();
        // get_Etudiant blocks until the request ends. On a failure it returns a fresh Etudiant
        // whose fields were never set from the server, so the address below is built from that
        // object's defaults.
        Etudiant etudiant = get_Etudiant(id);
        String link_img = "http://hopital-api.example/Hopital_API/webroot/img_etudiant/";
        String photo_etudiant = etudiant.getPhoto_etudiant();
        // The stored photo value is a file name appended to the fixed image folder; a name such as
        // a.jpg makes the request go to a.jpg inside that folder.
        link_img = link_img+photo_etudiant;
        // thumbnail(0.5f) first shows a half-size version while the full image loads.
        // DiskCacheStrategy.ALL keeps both the original and the resized result on disk, so
        // reopening the screen can skip the download.
        Glide.with(this)
                .load(link_img)
                .thumbnail(0.5f)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_image_profil);

    }

    /**************onKEyDown********************/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on, and it closes the screen with the slide transition. Both
        // branches return false, so the key is reported as not consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return false;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case has no break, so the item still reaches the super call after finish().
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }

    /***********************get Etudiant*********************/
    private Etudiant get_Etudiant(int id_etudiant){
        Etudiant etudiant
                = new Etudiant();
        // permitAll lifts the StrictMode checks for this thread, so the blocking HTTP call below
        // can run on the thread that called onCreate.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String url = "http://hopital-api.example/Hopital_API/Etudiant/search_etudiant.php?id="+id_etudiant;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        BufferedReader bufferedReader = null;

        try {
            HttpResponse response = httpClient.execute(httpGet);
            // The body is decoded as UTF-8. If executing the request throws, the user sees a short
            // error toast and the untouched Etudiant is returned.
            bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Une erreur est survenue", Toast.LENGTH_SHORT).show();
            return etudiant;
        }

        try {
            // Only the first line of the body is read, so the JSON object must arrive on one line.
            // An empty body returns the blank Etudiant.
            String json = bufferedReader.readLine();
            if (json == null) return etudiant;

            JSONObject jsonObject = new JSONObject(json);

            // optInt and optString return defaults instead of throwing when a key is missing, so
            // only text that is not a JSON object reaches the JSONException handler.
            etudiant.setId(jsonObject.optInt("id"));
            etudiant.setPhoto_etudiant(jsonObject.optString("photo_etudiant"));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // The reader is closed whether parsing succeeded or threw.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return etudiant;
    }

}
