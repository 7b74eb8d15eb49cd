/*
 * Shows the signed-in employee's account page. onCreate takes the identity from Firebase when a
 * user is signed in, and otherwise from the SessionManagerEmployer session. It then fetches the
 * employee record and the notification, message and relation counts with blocking HTTP GETs on the
 * calling thread, and fills the views. Each fetch helper loosens StrictMode, reads one response
 * line, and falls back to 0 or an unfilled Employes on failure. The employee id is captured for
 * click listeners that open other screens, and the back key needs two presses within PERIOD to
 * close.
 */
package com.weldavio.bfali.hopital.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weldavio.bfali.hopital.Helper.SessionManagerEmployer;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Employes;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Accompte_employer extends AppCompatActivity {

    private ImageView img_couverture;
    private CircleImageView img_employe_connect;
    private TextView txt_nom_employe, txt_emploi, txt_email_employe, txt_tel_employe, txt_adresse_employe, txt_relation,
    txt_notification, txt_message;
    private ImageView im_manage_info;
    private LinearLayout layout_see_relatios, l_sect_phone, l_see_notification, l_see_message;
    private SessionManagerEmployer sessionManagerEmployer;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private FirebaseAuth mAuth;
    private static final String TAG = Accompte_employer.class.getSimpleName();
    private Toolbar toolbar;
    /**
     * Window in milliseconds within which a second back press closes the activity.
     */
    private static final int PERIOD = 2000;
    /**
     * Event time of the last back press that showed the toast; it starts at 0 and is compared in
     * onKeyDown.
     */
    private long lastPressedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompte_employer);
        mAuth = FirebaseAuth.getInstance();

        toolbar = (Toolbar) findViewById(R.id.toolbar_accompte_employer);

        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_couverture =  (ImageView) findViewById(R.id.img_couverture_employe);
        img_employe_connect = (CircleImageView) findViewById(R.id.img_employe_connect);
        txt_nom_employe = (TextView) findViewById(R.id.txt_title_employe);
        txt_emploi = (TextView) findViewById(R.id.txt_emploi_employe);
        im_manage_info = (ImageView) findViewById(R.id.im_manage_info);
        sessionManagerEmployer = new SessionManagerEmployer(Accompte_employer.this);
        txt_email_employe = (TextView) findViewById(R.id.txt_email_employe_accompte);
        txt_adresse_employe = (TextView) findViewById(R.id.txt_adresse_employe_accompte);
        txt_tel_employe = (TextView) findViewById(R.id.txt_tel_employe_accompte);
        layout_see_relatios = (LinearLayout) findViewById(R.id.layout_see_relations);
        l_sect_phone = (LinearLayout) findViewById(R.id.l_sect_phone);
        txt_relation = (TextView) findViewById(R.id.txt_relation);
        txt_notification = (TextView) findViewById(R.id.txt_nbr_notification);
        l_see_notification = (LinearLayout) findViewById(R.id.l_see_notification);

        int nbr_notif;
        Employes employer;
        final FirebaseUser user = mAuth.getCurrentUser();

        // A Firebase user takes priority; otherwise the stored session supplies both the email for
        // the lookup and the id for the counts.
        if (user != null) {
            employer = get_Employer(user.getEmail());
            nbr_notif = verifier_notification(employer.getId());
            count_message(employer.getId());
        }else {
            employer = get_Employer(sessionManagerEmployer.getLoggedInEmployer().getEmail());
            nbr_notif = verifier_notification(sessionManagerEmployer.getLoggedInEmployer().getId());
            count_message(sessionManagerEmployer.getLoggedInEmployer().getId());
        }

        // A zero count hides the badge rather than showing "0".
        if (nbr_notif != 0){
            txt_notification.setVisibility(View.VISIBLE);
            txt_notification.setText(String.valueOf(nbr_notif));
        }else {
            txt_notification.setVisibility(View.GONE);
        }

        // Built from the fetched record, so if the lookup failed the name part is whatever a fresh
        // Employes holds.
        String link_img = "http://hopital-api.example/Hopital_API/webroot/chu_ressource/" + employer.getCouverture();

        // The text "null" is treated like a missing number, so the phone section is hidden in both
        // cases.
        if (employer.getTel() == null || employer.getTel().equals("null")){
            l_sect_phone.setVisibility(View.GONE);
        }else {
            l_sect_phone.setVisibility(View.VISIBLE);
        }

        txt_emploi.setText(employer.getEmploi());

        txt_adresse_employe.setText(employer.getAdresse());
        txt_tel_employe.setText(employer.getTel());

        int count = count_Relation(employer.getId());
        // A count of 0, which is also what count_Relation returns on any failure, shows "Aucune"
        // instead of a number.
        if (count == 0){
            txt_relation.setText("Aucune");
        }else {
            txt_relation.setText(String.valueOf(count));
        }

        // thumbnail(0.5f) first shows a half-size version of the cover while the full image loads.
        Glide.with(Accompte_employer.this)
                .load(link_img)
                .thumbnail(0.5f)
                .centerCrop()
                .into(img_couverture);

        String link_employe_img;

        // The header follows the same source as the lookup: Firebase profile data when signed in,
        // otherwise the session's stored employee.
        if (user != null){

            link_employe_img = String.valueOf(user.getPhotoUrl());
            // Firebase's display name wins; without it the record's first and last name are
            // joined, so prenom "x" and nom "y" become "Dr X Y".
            String nom = user.getDisplayName() != null ? user.getDisplayName()
                    : employer.getPrenom_employe() + " " + employer.getNom_employe();
            txt_nom_employe.setText("Dr " + nom.toUpperCase());
            txt_email_employe.setText(user.getEmail());

        }else {

            link_employe_img = "http://hopital-api.example/Hopital_API/webroot/employes/"+sessionManagerEmployer.getLoggedInEmployer().getPhoto();
            txt_nom_employe.setText(sessionManagerEmployer.getLoggedInEmployer().getPrenom_employe() +" "
                    +sessionManagerEmployer.getLoggedInEmployer().getNom_employe());
            txt_email_employe.setText(sessionManagerEmployer.getLoggedInEmployer().getEmail());

        }

        Glide.with(Accompte_employer.this)
                .load(link_employe_img)
                .thumbnail(0.5f)
                .crossFade()
                .fitCenter()
                .into(img_employe_connect);

        // Captured once as final so the anonymous listeners below can read the fetched id.
        final int idemp = employer.getId();

        im_manage_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), Manage_employe.class);
                // The employee id is passed under the extra key "email".
                intent.putExtra("email", idemp);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                startActivity(intent);

            }
        });

        layout_see_relatios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), Relations.class);
                intent.putExtra("id", idemp);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();

            }
        });

        // Copies the count into a final local for the listener, so the choice of screen is fixed
        // at creation time and not refreshed later.
        final int notifCount = nbr_notif;

        l_see_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With pending notifications the badge opens the notification list; with none it
                // opens the colleagues list for this employee.
                if (notifCount != 0){

                    startActivity(new Intent(getApplicationContext(), See_Notification.class));
                    finish();

                }else {

                    Intent intent = new Intent(getApplicationContext(), See_collegues.class);
                    intent.putExtra("id", idemp);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();

                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The Up arrow goes to Home explicitly and finishes this screen instead of relying on the
        // back stack.
        if (id == android.R.id.home) {

            startActivity(new Intent(getApplicationContext(), Home.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        }

        if (id == R.id.action_home_employe_logout) {

            final FirebaseUser user = mAuth.getCurrentUser();

            // Logout clears whichever identity source onCreate would use: the Firebase session if
            // present, otherwise the stored employer data.
            if (user != null){
                mAuth.signOut();
            }else {
                sessionManagerEmployer.clearEmployerData();
            }

            progressDialog = ProgressDialog.show(this, "", "Déconnexion en cours...", true);
            // Runs for 3000 ms with 1000 ms ticks that do nothing; only onFinish acts, dismissing
            // the dialog and opening Home.
            new CountDownTimer(3000, 1000) {

                @Override
                public void onTick(long l) {

                }

                public void onFinish() {
                    progressDialog.dismiss();
                    startActivity(new Intent(getApplicationContext(), Home.class));
                    finish();
                }
            }.start();

        }

        // Reached for every item, including the two handled above, so the superclass result is
        // always returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; other keys return false so the system treats them
        // normally.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    // Compares this press with the stored time: a press at 10000 ms stores 10000,
                    // and a second at 11500 gives 1500 < 2000, so the activity finishes; a press
                    // at 13000 shows the toast again and resets the time.
                    if (event.getDownTime() - lastPressedTime < PERIOD) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Appuyer une seconde fois pour quitter.",
                                Toast.LENGTH_SHORT).show();
                        lastPressedTime = event.getEventTime();
                    }
                    // Only ACTION_DOWN is consumed; ACTION_UP falls out of the switch and returns
                    // false.
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home_employe, menu);



        // Returning true makes the inflated menu visible.
        return true;
    }

    private int count_message(int id_re) {

        // Replaces the thread policy with one that permits everything, so the blocking network
        // call below can run on the thread that calls it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String url = "http://hopital-api.example/Hopital_API/Employer/count_messages.php?id_re=" + id_re;

        int result = 0;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);

        BufferedReader bufferedReader = null;

        try {

            HttpResponse httpResponse = httpClient.execute(httpGet);
            bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

            // Expects the body's first line to be a plain integer; an empty body makes readLine
            // return null, parseInt throws, and 0 is returned.
            result = Integer.parseInt(bufferedReader.readLine());

        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            // The reader is null when execute itself threw, so it is closed only if it was opened.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Fetches the pending notification count for an employee id and returns it, or 0 on any
     * failure.
     */
    private int verifier_notification(int id) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String url = "http://hopital-api.example/Hopital_API/Employer/count_notification.php?id=" + id;

        int result = 0;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);

        BufferedReader bufferedReader = null;

        try {

            HttpResponse httpResponse = httpClient.execute(httpGet);
            bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

            // Same one-line integer parse as count_message; a request or parse failure leaves
            // result at 0, which onCreate reads as no notifications.
            result = Integer.parseInt(bufferedReader.readLine());

        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;

    }

    /**
     * Looks up one employee by email and maps the JSON fields onto a new Employes; on failure the
     * object is returned with no fields set.
     */
    private Employes get_Employer(String email) {

        Employes employes = new Employes();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The email is encoded so characters such as '+' or '&' reach the server intact
        String url = "http://hopital-api.example/Hopital_API/Employer/search_employe_email.php?email=" + Uri.encode(email);

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        JSONObject jsonObject;
        BufferedReader bufferedReader = null;

        try {

            HttpResponse httpResponse = httpClient.execute(httpGet);
            bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

            // Only the first line of the response is parsed, so the server must return the JSON
            // object on a single line.
            String readLine = bufferedReader.readLine();
            Log.d(TAG, "Employé trouvé");

            // A null or malformed line throws JSONException here, leaving every setter below
            // unrun.
            jsonObject = new JSONObject(readLine);

            // optInt and optString return 0 and "" for absent keys, so a partial object still
            // fills every field without throwing.
            employes.setId(jsonObject.optInt("id"));
            employes.setMatricule(jsonObject.optString("matricule"));
            employes.setNom_employe(jsonObject.optString("nom_employer"));
            employes.setPrenom_employe(jsonObject.optString("prenom_employer"));
            employes.setAdresse(jsonObject.optString("adresse"));
            employes.setTel(jsonObject.optString("tel"));
            employes.setEmail(jsonObject.optString("email"));
            employes.setPassword(jsonObject.optString("password"));
            employes.setPhoto(jsonObject.optString("photo"));
            employes.setCouverture(jsonObject.optString("couverture"));
            employes.setEmploi(jsonObject.optString("emploi"));
            employes.setIdservice(jsonObject.optInt("idservice"));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return employes;

    }

    /**
     * Fetches the relation count for an employee id, using the same request and parse pattern as
     * the other count helpers, and returns 0 on any failure.
     */
    private int count_Relation(int id) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String url = "http://hopital-api.example/Hopital_API/Employer/count_relations.php?id=" + id;

        int result = 0;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);

        BufferedReader bufferedReader = null;

        try {

            HttpResponse httpResponse = httpClient.execute(httpGet);
            bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

            result = Integer.parseInt(bufferedReader.readLine());

        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

}
