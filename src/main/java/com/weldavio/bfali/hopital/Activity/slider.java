/*
 * Shows the photos of one event in an auto-scrolling pager and lets a logged-in patient or student
 * like or unlike the photo on screen. onCreate reads an event id and a start page from the intent
 * extras. It fetches the event, for the toolbar title, and its image list with blocking HTTP GET
 * requests, then sets up the pager and the like and unlike buttons. The email and table fields are
 * shared state: they are filled from the active session when the screen opens and on each page
 * change, and the click handlers send them with the current image id. Each request helper reads
 * only the first line of the server reply and falls back to a default or partly filled value when
 * the request or parsing fails.
 */
package com.weldavio.bfali.hopital.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.weldavio.bfali.hopital.Adapter.Slider_Image_Adapter;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.Helper.SessionManagerFacebook;
import com.weldavio.bfali.hopital.Helper.SessionManagerPatient;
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

public class slider extends AppCompatActivity {
    private final static String TAG = slider.class.getSimpleName();
    private Slider_Image_Adapter img_adapter;
    private AutoScrollViewPager list_image;
    private final static int PERIOD = 2000;
    private long lastPressedTime;
    private Toolbar toolbar;
    private ImageView img_like,img_unlike,img_comment;
    private SessionManagerEtudiant sessionManagerEtudiant;
    private SessionManagerPatient sessionManagerPatient;
    private SessionManagerFacebook sessionManagerFacebook;
    private TextView txt_nbr_like,txt_nbr_comment;
    private LinearLayout my_sect_like,my_sect_unlike;
    /**
     * Email and user table sent with like and unlike requests. The patient session gives table
     * "patients" and the student session gives "etudiants", and the patient session wins if both
     * are logged in. Both stay empty when neither session is logged in at start.
     */
    private String email="";
    private String table="";
    /**
     * Answer of verify for the opening image: 1 means the user already liked it. Any other value,
     * including the 0 that verify returns on failure, counts as not liked.
     */
    private int rep =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        /**ajouter les données passer depuis l'autre activité **/
        Bundle extra=getIntent().getExtras();
        int id=0;
        int position=0;
        // getInt returns 0 for a missing key. id selects both the event and its images, and
        // position is the 0-based pager page shown first.
        id=extra.getInt("id");
        position=extra.getInt("position");
        // get_Evenement always returns an Evenement object, even when the request fails, so
        // getTitre below is called on a real instance.
        Evenement evenement=get_Evenement(id);
        toolbar=(Toolbar)findViewById(R.id.toolbar_slider);
        toolbar.setTitle(evenement.getTitre());
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /**creation d'objet**/
        list_image = (AutoScrollViewPager)findViewById(R.id.list_image_position_evenement);
        my_sect_like = (LinearLayout) findViewById(R.id.my_sect_lick);
        my_sect_unlike = (LinearLayout) findViewById(R.id.my_sect_unlick);
        img_like=(ImageView)findViewById(R.id.sect_like_photo) ;
        img_unlike=(ImageView)findViewById(R.id.sect_unlike_photo) ;
        img_comment=(ImageView)findViewById(R.id.sect_comment_photo) ;
        /**intialisztion **/
        sessionManagerFacebook=new SessionManagerFacebook(this);
        sessionManagerEtudiant=new SessionManagerEtudiant(this);
        sessionManagerPatient=new SessionManagerPatient(this);
        txt_nbr_like=(TextView)findViewById(R.id.txt_nbre_like);
        txt_nbr_comment=(TextView)findViewById(R.id.txt_nbre_comment);
        // Final so the anonymous listeners below can index it by page number. A failed request
        // gives an empty or partial list, which leads to the early return below.
        final List<Images> images=get_Images(id);
        /**ajout des objets**/
        img_adapter = new Slider_Image_Adapter(slider.this,images);
        list_image.setAdapter(img_adapter);
        list_image.setCurrentItem(position);
        list_image.setBorderAnimation(true);
        /**aucune image reçue du serveur: rien à afficher ni à liker**/
        if(position>=images.size()){
            return;
        }
        Images img=images.get(position);
        txt_nbr_like.setText(img.getNbr_like()+ " likes");
        /**si il est deja connecter **/
        if(sessionManagerPatient.isLoggedIn() || sessionManagerEtudiant.isLoggedIn() || sessionManagerFacebook.isLoggedIn()){
            img_like.setVisibility(View.VISIBLE);
            img_comment.setVisibility(View.VISIBLE);
        }else{
            img_like.setVisibility(View.GONE);
            img_comment.setVisibility(View.GONE);
        }
        // Each verify call is a separate blocking request. A result of 1 swaps in the unlike
        // section, and any other number shows the like section.
        if(sessionManagerPatient.isLoggedIn()){
            email=sessionManagerPatient.getLoggedInPatient().getEmail();
            table="patients";
            Images image=images.get(position);
            rep=verify(sessionManagerPatient.getLoggedInPatient().getId(),image.getId());
            if(rep==1){
                my_sect_like.setVisibility(View.GONE);
                my_sect_unlike.setVisibility(View.VISIBLE);
            }else{
                my_sect_like.setVisibility(View.VISIBLE);
                my_sect_unlike.setVisibility(View.GONE);
            }
        }else if(sessionManagerEtudiant.isLoggedIn()){
            email=sessionManagerEtudiant.getLoggedInEtudiant().getEmail();
            table="etudiants";
            Images image=images.get(position);
            rep=verify(sessionManagerEtudiant.getLoggedInEtudiant().getId(),image.getId());
            if(rep==1){
                my_sect_like.setVisibility(View.GONE);
                my_sect_unlike.setVisibility(View.VISIBLE);
            }else{
                my_sect_like.setVisibility(View.VISIBLE);
                my_sect_unlike.setVisibility(View.GONE);
            }
        }
        // Each page change redoes the setup above for the newly selected image. It shows that
        // image's like count, refreshes email and table from the current session, and sends a
        // fresh verify request.
        list_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int pos) {
                Images img=images.get(pos);
                txt_nbr_like.setText(img.getNbr_like()+ " likes");
                if(sessionManagerPatient.isLoggedIn()){
                    email=sessionManagerPatient.getLoggedInPatient().getEmail();
                    table="patients";
                    if(verify(sessionManagerPatient.getLoggedInPatient().getId(),img.getId())==1){
                        my_sect_like.setVisibility(View.GONE);
                        my_sect_unlike.setVisibility(View.VISIBLE);
                    }else{
                        my_sect_like.setVisibility(View.VISIBLE);
                        my_sect_unlike.setVisibility(View.GONE);
                    }
                }else if(sessionManagerEtudiant.isLoggedIn()){
                    email=sessionManagerEtudiant.getLoggedInEtudiant().getEmail();
                    table="etudiants";
                    if(verify(sessionManagerEtudiant.getLoggedInEtudiant().getId(),img.getId())==1){
                        my_sect_like.setVisibility(View.GONE);
                        my_sect_unlike.setVisibility(View.VISIBLE);
                    }else{
                        my_sect_like.setVisibility(View.VISIBLE);
                        my_sect_unlike.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Reads the pager's current page, not the start position, so the like goes to the photo on
        // screen. The first reply line is shown as the new like count. An empty or null reply, or
        // the exact text "Non ok", leaves the count and the sections unchanged.
        img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position=list_image.getCurrentItem();
                Images image=images.get(position);
                String reponse=like_image(image.getId(),email,table);
                if(!TextUtils.isEmpty(reponse) && !reponse.equals("Non ok")){
                    txt_nbr_like.setText(reponse+ " likes");
                    my_sect_like.setVisibility(View.GONE);
                    my_sect_unlike.setVisibility(View.VISIBLE);
                }
            }
        });
        // Mirror of the like handler. On an accepted reply it shows the returned count and
        // switches back to the like section.
        img_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position=list_image.getCurrentItem();
                Images image=images.get(position);
                String reponse=unlike_image(image.getId(),email,table);
                if(!TextUtils.isEmpty(reponse) && !reponse.equals("Non ok")){
                    txt_nbr_like.setText(reponse+ " likes");
                    my_sect_like.setVisibility(View.VISIBLE);
                    my_sect_unlike.setVisibility(View.GONE);
                }
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The toolbar arrow closes the screen with the same slide animation as the back key. The
        // call to super still runs afterwards.
        if(id == android.R.id.home){
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event){
        // The back key finishes the screen with the slide animation. Returning false for every key
        // means no key event is reported as handled here.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return false ;
    }
    /***
     * la fonction qui a pour but de verifier si l'image est déjà likée ou non par l'utilisateur
     * ***/
    private int verify(int id,int id_image) {
        // Lets network calls run on the calling thread, here the UI thread, so the blocking
        // request below is not flagged by StrictMode. Each helper repeats this step before its
        // request.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        int rep = 0;
        String url = "http://hopital-api.example/Hopital_API/Evenement/verify.php"+"?id="+id+"&id_image="+id_image;
        HttpClient client = new DefaultHttpClient();
        try {
            // Réponse du serveur
            HttpResponse response = client.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Only the first line is parsed as an int. A null line or non-numeric text throws
            // NumberFormatException, which is caught, so rep stays 0 and the image counts as not
            // liked.
            rep = Integer.parseInt(reader.readLine());
        } catch (IOException | NumberFormatException e) {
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

        return rep;
    }

    /***
     * la fonction qui a pour but de retirer le like d'une image
     * ***/
    private String unlike_image(int id_image,String email,String table) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        // Returned as is when the request throws IOException, so the caller receives an empty
        // string.
        String rep = "";
        String url = "http://hopital-api.example/Hopital_API/Evenement/unlike_image.php"+"?id="+id_image+"&email="+email+"&table="+table;
        HttpClient client = new DefaultHttpClient();
        try {
            // Réponse du serveur
            HttpResponse response = client.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // readLine returns null on an empty body. The click handler treats null the same as an
            // empty string, because TextUtils.isEmpty is true for both.
            rep = reader.readLine();
        } catch (IOException e) {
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

        return rep;
    }
    /***
     * la fonction qui a pour but de liker une image
     * ***/
    private String like_image(int id_image,String email,String table) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        // Same contract as unlike_image: the first reply line on success, null on an empty body,
        // and an empty string if the request throws.
        String reponse = "";
        String url = "http://hopital-api.example/Hopital_API/Evenement/like_image.php"+"?id="+id_image+"&email="+email+"&table="+table;
        HttpClient client = new DefaultHttpClient();
        try {
            // Réponse du serveur
            HttpResponse response = client.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            reponse = reader.readLine();
        } catch (IOException e) {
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

        return reponse;
    }
    /***
     * la fonction qui a pour but de retourner un evenement en passant l'id de celui ci
     * ***/
    private Evenement get_Evenement(int id) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String line = "";
        String url = "http://hopital-api.example/Hopital_API/Evenement/search_evenement.php"+"?id="+id;
        HttpClient client = new DefaultHttpClient();
        Evenement evenement=new Evenement();
        try {
            // Réponse du serveur
            HttpResponse response = client.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            line = reader.readLine();
            Log.d(TAG, "L'évènement trouvé: " + line );
            // A body with no line returns an Evenement whose fields all keep their defaults.
            if (line == null) return evenement;
            JSONObject jObject = new JSONObject(line);
            // The opt getters fall back to 0 or an empty string when id, titre or photo is
            // missing. The get getters throw JSONException for the other keys, and the catch then
            // returns the object filled up to that key. Example: with no "lieux" key, id, titre
            // and the date are set, while lieux, participants, objets, photo and idservice keep
            // their defaults.
            evenement.setId(jObject.optInt("id"));
            evenement.setTitre(jObject.optString("titre"));
            String ch_date = jObject.getString("date_evenement");
            evenement.setDate_evenement(ch_date);
            evenement.setLieux(jObject.getString("lieux"));
            evenement.setParticipants(jObject.getString("participants"));
            evenement.setObjets(jObject.getString("objet"));
            evenement.setPhoto(jObject.optString("photo"));
            evenement.setIdservice(jObject.getInt("idservice"));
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
    /***
     * la fonction qui a pour but de retourner une liste d'images d'un evenement
     * ***/
    private List<Images> get_Images(int id_evenement) {
        // Created before the try block so that every failure path still returns the images
        // gathered so far.
        List<Images> imagesList=new ArrayList<Images>();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String line = "";
        String url = "http://hopital-api.example/Hopital_API/Evenement/images.php"+"?idEv="+id_evenement;
        HttpClient client = new DefaultHttpClient();
        try {
            // Réponse du serveur
            HttpResponse response = client.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // The whole JSON array must sit on the first line of the body, and any later lines are
            // ignored.
            line = reader.readLine();
            Log.d(TAG, "Les images de l'évènement: " + line );
            if (line == null) return imagesList;
            JSONArray array = new JSONArray(line);
            for (int j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                Images images=new Images();
                images.setId(object.optInt("id"));
                images.setPath(object.optString("path"));
                images.setId_evenement(object.optInt("id_evenement"));
                // nbr_like is required. If the second of three entries lacks it, getInt throws,
                // the loop stops, and the returned list holds only the first image.
                images.setNbr_like(object.getInt("nbr_like"));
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

        return imagesList;
    }
}
