/*
 * Displays one student's profile, identified by the "id_etudiant" intent extra, and lets the
 * signed-in student send that student a link request or open a discussion with them. onCreate
 * first loads the profile, then works out the signed-in student's id, then asks the server whether
 * the two are already linked, and sets up the screen from those answers. Each helper sends one
 * blocking HTTP GET to the backend, reads only the first line of the reply, and returns an empty
 * or default value when the request or parsing fails. The back key and the toolbar home button go
 * to the same destination, chosen from the "activity" extra and the link answer.
 */
package com.weldavio.bfali.hopital.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.Adapter.Social_Adapter;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Etudiant;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profil_Etudiant extends AppCompatActivity {


    /**
     * The Firebase user is used only when the student session manager reports no logged-in
     * student.
     */
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private NestedScrollView nestedScrollView;
    private TextView txt_adresse, txt_tel, txt_nationalite, txt_filiere;
    private LinearLayout layout_add_etudiant;
    private Button btn_chat;
    private Toolbar toolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private CircleImageView img_profil;
    private ImageView img_profil_couverture;
    /**
     * Rebuilt by reloadAllData after a link request succeeds.
     */
    private Social_Adapter adapter;
    private ProgressDialog progressDialog;
    private SessionManagerEtudiant sessionManagerEtudiant;
    /**
     * Id of the signed-in student. It comes from the session if present, otherwise from an email
     * lookup of the Firebase user. It keeps the int default 0 when neither is available, and that
     * 0 is then sent to the server as is.
     */
    private int id_online;
    /**
     * v holds the raw reply of verifier_lien, where "yes" means the two students are already
     * linked, and "" means the check failed. activity holds the caller tag from the launching
     * intent, and it picks the back destination.
     */
    private String v, activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil__etudiant);
        Bundle extras = getIntent().getExtras();
        // A missing extra gives 0, which is then sent to the server as the profile id.
        final int id = extras.getInt("id_etudiant");
        activity = extras.getString("activity");
        // The profile is fetched first because the toolbar title below needs its first and last
        // name.
        final Etudiant etudiant = get_Etudiant(id);

        toolbar =  findViewById(R.id.toolbar_profil_etudiant);
        toolbar.setTitle(etudiant.getPrenom_etudiant() + " " + etudiant.getNom_etudiant());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManagerEtudiant = new SessionManagerEtudiant(Profil_Etudiant.this);
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        // The session takes priority, so a Firebase account is looked up by email only when no
        // student session exists.
        if (sessionManagerEtudiant.isLoggedIn()){
            id_online = sessionManagerEtudiant.getLoggedInEtudiant().getId();
        } else if (user !=null){
            Etudiant e = search_etudiant(user.getEmail());
            id_online =e.getId();
        }
        // This must run after id_online is resolved. Any reply other than exactly "yes", including
        // "" on a network error, counts as not linked and shows the add layout.
        v = verifier_lien(id_online, etudiant.getId());
        img_profil = findViewById(R.id.img_profil_etudiant);
        img_profil_couverture = findViewById(R.id.iv_arriere_plan);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_profil);
        txt_filiere = findViewById(R.id.txt_filiere_etudiant_profil);
        nestedScrollView = findViewById(R.id.Nested_scroll);
        txt_adresse = findViewById(R.id.txt_adresse_etudiant_profil);
        txt_tel = findViewById(R.id.txt_tel_etudiant_profil);
        txt_nationalite = findViewById(R.id.txt_nationalite_etudiant_profil);
        layout_add_etudiant = findViewById(R.id.layout_add_etudiant);
        btn_chat = findViewById(R.id.btn_discussion_etudiant);

        if (v.equals("yes")) {
            layout_add_etudiant.setVisibility(View.GONE);


        } else {
            layout_add_etudiant.setVisibility(View.VISIBLE);

        }
        // Both URLs are the same photo path. The first is loaded sharp into the round avatar with
        // a half-size thumbnail shown first, and the second is centre-cropped and blurred with
        // radius 20 for the collapsing header background.
        String link_img = "http://backend.example/Hopital_API/webroot/img_etudiant/" + etudiant.getPhoto_etudiant();
        String link = "http://backend.example/Hopital_API/webroot/img_etudiant/" + etudiant.getPhoto_etudiant();
        Glide.with(this)
                .load(link_img)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_profil);

        Glide.with(this)
                .load(link)
                .centerCrop()
                .bitmapTransform(new BlurTransformation(this, 20))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_profil_couverture);
        txt_filiere.setText("Étudiant en " + etudiant.getNiveau() + " de " + etudiant.getOption());
        txt_adresse.setText(etudiant.getAdresse());
        // The phone number is stored as an int, so it is shown as its decimal form, and any
        // leading zero the server might have had is not kept.
        txt_tel.setText(String.valueOf(etudiant.getTel_etudiant()));
        txt_nationalite.setText(etudiant.getNationalite());
        layout_add_etudiant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The indeterminate dialog stays up for the whole timer below and is dismissed
                // only in onFinish.
                progressDialog = ProgressDialog.show(Profil_Etudiant.this, "",
                        "Demande en cours...", true);
                // The request runs to completion before the timer starts. The three-second timer
                // only delays showing the reply that add_friend already returned.
                String reponse = add_friend(id_online, etudiant.getId());
                new CountDownTimer(3000, 1000) { // adjust the milli seconds here
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        // Success is detected only by an exact match with the server text "Demande
                        // envoyé". Any other reply, including "" on failure, is shown in the toast
                        // as is.
                        if (reponse.equals("Demande envoyé")) {
                            get_Etudiants(id_online);
                            layout_add_etudiant.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), reponse, Toast.LENGTH_LONG).show();
                            reloadAllData();
                        } else {
                            Toast.makeText(getApplicationContext(), reponse, Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();


                    }
                }.start();

            }
        });
        btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the viewed student's id and tags the caller as "notification". Calling
                // finish removes this profile from the back stack.
                Intent intent = new Intent(getApplicationContext(), Discussion.class);
                intent.putExtra("id_etudiant", id);
                intent.putExtra("activity", "notification");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        });

    }

    /**
     * Fetches the suggestion list for id_online and loads it into a new Social_Adapter kept in the
     * adapter field, then signals a data change. Each call costs one suggestions request plus one
     * count request per suggestion.
     */
    private void reloadAllData() {
        List<Etudiant> objects = get_Etudiants(id_online);
        adapter = new Social_Adapter(objects);
        adapter.getEtudiantItems().clear();
        adapter.getEtudiantItems().addAll(objects);
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home arrow is handled here. The result of super is returned for every item,
        // including home after the navigation.
        if (item.getItemId() == android.R.id.home) {
            // A caller tagged "notification" returns to Notification_Etudiant. Otherwise a linked
            // profile ("yes") leads to Home_Etudiant, and an unlinked one leads to Reseau_Social.
            // In each case this activity is finished.
            if (activity.equals("notification")) {
                startActivity(new Intent(getApplicationContext(), Notification_Etudiant.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            } else {
                if (v.equals("yes")) {
                    startActivity(new Intent(getApplicationContext(), Home_Etudiant.class));
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), Reseau_Social.class));
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This mirrors the home-button routing in onOptionsItemSelected, so both ways back land on
        // the same screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (activity.equals("notification")) {
                startActivity(new Intent(getApplicationContext(), Notification_Etudiant.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            } else {
                if (v.equals("yes")) {

                    startActivity(new Intent(getApplicationContext(), Home_Etudiant.class));
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), Reseau_Social.class));
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }

            }

        }
        // Returns false for every key without calling super.onKeyDown.
        return false;
    }

    private List<Etudiant> get_Etudiants(int id) {
        List<Etudiant> etudiants = new ArrayList<>();
        // The permissive thread policy lets the blocking request below run on the calling thread,
        // which is the UI thread when called from onCreate or the timer callback, without
        // StrictMode's network check stopping it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader in = null;
        String url = "http://backend.example/Hopital_API/Etudiant/get_suggestions.php?id=" + id;
        HttpClient client = new DefaultHttpClient();

        try {
            HttpResponse response = client.execute(new HttpGet(url));
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            // The whole JSON array is expected on the first line, and a reply with no line at all
            // gives an empty list.
            String result = in.readLine();
            if (result == null) return etudiants;

            JSONArray jsonarray = new JSONArray(result);
            for (int i = 0; i < jsonarray.length(); i++) {
                Etudiant e = new Etudiant();
                JSONObject json = jsonarray.getJSONObject(i);
                // Each suggestion triggers its own count_friend request. For example, 5
                // suggestions cost 6 requests in total, all made one after another.
                final int count = count_friend(json.optInt("id"));
                e.setId(json.optInt("id"));
                e.setNom_etudiant(json.optString("nom_etudiant"));
                e.setPrenom_etudiant(json.optString("prenom_etudiant"));
                e.setCode_etudiant(json.optString("code_etudiant"));
                e.setNationalite(json.optString("nationalite"));
                e.setNiveau(json.optString("niveau"));
                e.setAdresse(json.optString("adresse"));
                e.setEmail(json.optString("email"));
                e.setPassword(json.optString("password"));
                e.setPhoto_etudiant(json.optString("photo_etudiant"));
                // getInt throws when tel_etudiant or idOption is missing or not numeric. That
                // exits the loop through the JSONException handler, and the students already added
                // are still returned.
                e.setTel_etudiant(json.getInt("tel_etudiant"));
                e.setIdOption(json.getInt("idOption"));
                e.setOption(json.optString("intitule_option"));
                e.setNbr_friend(count);
                etudiants.add(e);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return etudiants;
    }

    /**
     * Returns the number the server writes on the first line of its reply. For example, "12" gives
     * 12. "12 " or an empty reply makes parseInt throw NumberFormatException, which is caught, so
     * the result stays 0.
     */
    private int count_friend(int id) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader in = null;
        int count = 0;
        String url = "http://backend.example/Hopital_API/Etudiant/count_friend.php?id=" + id;

        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        try {
            response = client.execute(new HttpGet(url));

            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            // A reply with no line passes null to parseInt, which throws NumberFormatException and
            // is caught, so 0 is returned.
            count = Integer.parseInt(in.readLine());

        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    /**
     * Looks up a student by email and fills in only the id. Every other field of the returned
     * Etudiant keeps its default.
     */
    private Etudiant search_etudiant(String email) {
        Etudiant e = new Etudiant();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader in = null;
        String url = "http://backend.example/Hopital_API/Etudiant/search_etudiant_email.php?email=" + Uri.encode(email);

        HttpClient client = new DefaultHttpClient();

        try {
            HttpResponse response = client.execute(new HttpGet(url));
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            String result = in.readLine();
            // An empty reply or any caught failure returns the fresh Etudiant, so the caller reads
            // the Etudiant's default id.
            if (result == null) return e;


            JSONObject json = new JSONObject(result);

            e.setId(json.optInt("id"));


        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return e;
    }


    /**
     * Fetches one student by id. The caller in onCreate relies on it returning an object, never
     * null, even when the request fails.
     */
    private Etudiant get_Etudiant(int id) {
        Etudiant e = new Etudiant();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader in = null;
        String url = "http://backend.example/Hopital_API/Etudiant/search_etudiant.php?id=" + id;

        HttpClient client = new DefaultHttpClient();

        try {
            HttpResponse response = client.execute(new HttpGet(url));
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            String result = in.readLine();
            if (result == null) return e;

            JSONObject json = new JSONObject(result);
                // These setters run in order. If getInt throws for tel_etudiant or idOption, the
                // fields set before it are kept, so the caller can get a partly filled Etudiant.
                e.setId(json.optInt("id"));
                e.setNom_etudiant(json.optString("nom_etudiant"));
                e.setPrenom_etudiant(json.optString("prenom_etudiant"));
                e.setCode_etudiant(json.optString("code_etudiant"));
                e.setNationalite(json.optString("nationalite"));
                e.setNiveau(json.optString("niveau"));
                e.setAdresse(json.optString("adresse"));
                e.setEmail(json.optString("email"));
                e.setPassword(json.optString("password"));
                e.setPhoto_etudiant(json.optString("photo_etudiant"));
                e.setTel_etudiant(json.getInt("tel_etudiant"));
                e.setIdOption(json.getInt("idOption"));
                e.setOption(json.optString("intitule_option"));


        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return e;
    }
    /**
     * Sends a link request from id_exp to id_dest and returns the server's first reply line, which
     * onCreate matches against "Demande envoyé" and otherwise shows as a toast.
     */
    private String add_friend(int id_exp, int id_dest) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader in = null;
        String result = "";

        String url = "http://backend.example/Hopital_API/Etudiant/add_friend.php?id_exp=" + id_exp +"&id_dest="+id_dest;

        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        try {
            response = client.execute(new HttpGet(url));

            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            result = in.readLine();
            // Normalised to "" so callers can call equals on the result without a null check. An
            // IOException also leaves the initial "".
            if (result == null) result = "";

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    @SuppressWarnings("deprecation")
    private String verifier_lien(int id_exp, int id_dest) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader in = null;
        String result = "";

        String url = "http://backend.example/Hopital_API/Etudiant/verifier.php?id_exp=" + id_exp +"&id_dest="+id_dest;

        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        try {
            response = client.execute(new HttpGet(url));

            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            result = in.readLine();
            // A missing line or an IOException leaves "", which every caller reads as not linked.
            if (result == null) result = "";

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }



}
