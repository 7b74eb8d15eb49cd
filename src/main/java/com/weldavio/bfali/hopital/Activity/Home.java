/*
 * Home screen of the app. Building the activity object runs blocking HTTP requests for the slider
 * image paths and the event list, before onCreate starts. onCreate checks which session managers
 * report a login and shows that user's avatar and name, with taps that open the matching account
 * screen. It then fills the image slider and the auto-scrolling event pager, sets up the toolbar,
 * the drawer and six shortcut buttons, each of which opens its screen after a one-second wait. The
 * menu's logout actions clear sessions and start a fresh Home so that onCreate runs again with no
 * session. A local broadcast receiver, registered in onResume and removed in onPause, reacts to
 * notification-registration events.
 */
package com.weldavio.bfali.hopital.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.Adapter.Adapter_evenement;
import com.weldavio.bfali.hopital.Helper.SessionManagerEmployer;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.Helper.SessionManagerFacebook;
import com.weldavio.bfali.hopital.Helper.SessionManagerPatient;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.fragments.Home_fragment;
import com.weldavio.bfali.hopital.model.Etudiant;
import com.weldavio.bfali.hopital.model.Evenement;
import com.weldavio.bfali.hopital.model.Infos;
import com.weldavio.bfali.hopital.model.Slider;
import com.weldavio.bfali.hopital.utils.NotificationUtils;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the drawer's item listener once onCreate registers it on the NavigationView, so
 * drawer taps arrive in onNavigationItemSelected.
 */
public class Home extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The tag is taken from Home_fragment's simple name, so this activity's log lines appear under
     * that fragment's name.
     */
    private static final String TAG = Home_fragment.class.getSimpleName();
    private Toolbar toolbar;
    private Adapter_evenement adapter;
    private AutoScrollViewPager viewPager;

    private LinearLayout sect_button,l_principal_home,l_start_home;
    private RelativeLayout r_phone;
    private ImageView img_couv_home;

    private SessionManagerEtudiant sessionManagerEtudiant;
    private SessionManagerFacebook sessionManagerFacebook;
    /**
     * Replaced by a new manager three times in onCreate; logout and menu code read whichever
     * instance was assigned last.
     */
    SessionManagerPatient sessionManagerPatient;
    private SessionManagerEmployer sessionManagerEmployer;
    private CircleImageView img_user;
    private FirebaseAuth mAuth;
    private ProgressDialog progressDialog;

    private FirebaseUser user;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    Animation fade_in,fade_out;

    /**
     * Runs a blocking HTTP request when the activity object is constructed, before onCreate. It
     * must stay above images: Java runs field initializers in textual order, and the images
     * initializer calls lien_slide, which reads slides; placed below, slides would still be null
     * there.
     */
    private List<Slider> slides = get_Slider();

    // une image que le serveur n'a pas donnée reste vide dans le slider
    private String[] images = new String[]{lien_slide(0), lien_slide(1), lien_slide(2), lien_slide(3), lien_slide(4),
            lien_slide(5), lien_slide(6), lien_slide(7), lien_slide(8), lien_slide(9)};

    /**
     * Holds a single transformer; onCreate applies effectsId[0] to the slider.
     */
    private SliderLayout.Transformer[] effectsId = new SliderLayout.Transformer[]{
            SliderLayout.Transformer.Tablet
    };

    private SliderLayout slImages;
    /**
     * Scratch avatar address shared by the login branches in onCreate; it starts empty and keeps
     * the last address loaded.
     */
    private String link_img = "";


    /**
     * Window in milliseconds within which a second back press closes the activity; see onKeyDown.
     */
    private static final int PERIOD = 2000;

    /**
     * Also fetched during construction. getEvenements returns a list even when the request fails,
     * so onCreate's null check on this field passes.
     */
    private List<Evenement> evenements = getEvenements();


    /** The time of the last back press  */
    private long lastPressedTime;

    /**
     * Order matters here: the view is inflated before any findViewById, and the session managers
     * are created before the avatar branches and before onCreateOptionsMenu reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        r_phone = (RelativeLayout) findViewById(R.id.r_phone);

        r_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // ACTION_CALL places the call directly without showing the dialer, which is why
                // CALL_PHONE is checked first; when the permission is not granted the tap does
                // nothing and no permission is requested.
                Intent it=new Intent(Intent.ACTION_CALL);
                it.setData(Uri.parse("tel: +000 000 000 000"));
                if(ActivityCompat.checkSelfPermission(Home.this,  Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED)
                {
                    startActivity(it);
                }

            }
        });

        // Affichage d'un progress dialog
        progressDialog = ProgressDialog.show(Home.this, "", "Chargement des données...", true);

        // Patient avatar: the profile file name from the session is appended to the patient image
        // folder, and fit plus centerCrop fill the circle. Later blocks may set another click
        // listener on the same view; the last listener set is the one that runs.
        sessionManagerPatient = new SessionManagerPatient(getApplicationContext());
        if(sessionManagerPatient.isLoggedIn()){
            CircleImageView img_user = (CircleImageView) findViewById(R.id.img_user_connect);
            String lien_img = "http://hopital-api.example/Hopital_API/webroot/img_patient/"+ sessionManagerPatient.getLoggedInPatient().getProfil();
            // Chargement de l'image avec Picasso.
            Picasso.with(getApplicationContext())
                    .load(lien_img)
                    .fit().centerCrop()
                    .into(img_user);

            // Opens the patient dashboard with the patient's email as the "email" extra, then
            // finishes Home so back does not return here.
            img_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),Dasboard_Patient.class);
                    intent.putExtra("email", sessionManagerPatient.getLoggedInPatient().getEmail());
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            });
        }

        sessionManagerEtudiant = new SessionManagerEtudiant(getApplicationContext());
        sessionManagerFacebook = new SessionManagerFacebook(getApplicationContext());
        sessionManagerPatient = new SessionManagerPatient(getApplicationContext());
        sessionManagerEmployer = new SessionManagerEmployer(getApplicationContext());

        // Binds the field to the same view that the local variable above used; the later branches
        // and the employer block work through this field.
        img_user = (CircleImageView) findViewById(R.id.img_user_connect);
        mAuth = FirebaseAuth.getInstance();
        l_principal_home = (LinearLayout) findViewById(R.id.l_principal_home);
        // getEvenements returns a list even on failure, so this check passes and the loading
        // dialog shown above closes right away; the events were already fetched during
        // construction.
        if(evenements != null){
            l_principal_home.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        }

        // The else-if conditions are tested in order and the first true one wins, so a student who
        // also has a Facebook session takes this branch and not the Facebook-only one below.
        if (sessionManagerEtudiant.isLoggedIn() && sessionManagerFacebook.isLoggedIn()){
            // Chargement de la photo de l'etudiant.
            sessionManagerEtudiant = new SessionManagerEtudiant(getApplicationContext());
            // Blocking server lookup of the student by the id stored in the session; when the
            // request fails, get_Etudiant returns an Etudiant with default fields, so the photo
            // value may be missing.
            final Etudiant etudiant = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
            FirebaseUser user = mAuth.getCurrentUser();
            // With a signed-in Firebase user, the avatar comes from the profile URL stored by the
            // Facebook session manager; otherwise it is built from the student photo folder on the
            // API.
            if(user != null){
                link_img = sessionManagerFacebook.getLoginUSerDetail().getProfil();
            }else{
                link_img = "http://hopital-api.example/Hopital_API/webroot/img_etudiant/"+etudiant.getPhoto_etudiant();
            }

            CircleImageView img_etudiant_connect = (CircleImageView) findViewById(R.id.img_etudiant_connect);
            TextView txt_name_etudiant_connect = (TextView) findViewById(R.id.txt_name_etudiant_connect);
            img_etudiant_connect.setVisibility(View.VISIBLE);
            // Chargement de l'image avec Glide.
            Glide.with(this).load(link_img).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(img_etudiant_connect);
            // Fetches the student again at tap time, so a profile completed since onCreate is
            // taken into account. A student with a missing nationality, photo or phone goes to
            // Complete_Profil_Etudiant, and any other student goes to Home_Etudiant.
            img_etudiant_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Etudiant etudt = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                    // String.valueOf turns a null reference into the text "null", so this test
                    // catches both a missing value and a server value that reads "null"; the
                    // single | evaluates all three operands. Example: nationality null and photo
                    // "a.jpg" make the first operand true, and the student is sent to
                    // Complete_Profil_Etudiant.
                    if(String.valueOf(etudt.getNationalite()).equals("null") | String.valueOf(etudt.getPhoto_etudiant()).equals("null") | String.valueOf(etudt.getTel_etudiant()).equals("null")){
                        startActivity(new Intent(getApplicationContext(),Complete_Profil_Etudiant.class));
                        finish();
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }else{
                        startActivity(new Intent(getApplicationContext(),Home_Etudiant.class));
                        finish();
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }

                }
            });

            txt_name_etudiant_connect.setVisibility(View.VISIBLE);
            txt_name_etudiant_connect.setText(etudiant.getPrenom_etudiant());
            // Same decision as the avatar tap, except that the incomplete-profile path does not
            // finish Home, so back returns here from Complete_Profil_Etudiant.
            txt_name_etudiant_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Etudiant etudt = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                    if(String.valueOf(etudt.getNationalite()).equals("null") | String.valueOf(etudt.getPhoto_etudiant()).equals("null") | String.valueOf(etudt.getTel_etudiant()).equals("null")){
                        startActivity(new Intent(getApplicationContext(),Complete_Profil_Etudiant.class));
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }else{
                        startActivity(new Intent(getApplicationContext(),Home_Etudiant.class));
                        finish();
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }
                }
            });

        }else if (sessionManagerFacebook.isLoggedIn() && mAuth.getCurrentUser() != null){
            // Facebook session with a signed-in Firebase user: photo and name come from
            // FirebaseUser. String.valueOf yields "null" when getPhotoUrl is null, and this branch
            // sets no click listener.
            FirebaseUser user = mAuth.getCurrentUser();
            link_img = String.valueOf(user.getPhotoUrl());
            img_user = (CircleImageView) findViewById(R.id.img_user_connect);
            img_user.setVisibility(View.VISIBLE);
            // Chargement de l'image avec Glide.
            Glide.with(this).load(link_img).thumbnail(0.5f).crossFade().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(img_user);

            TextView txt_name_user_connect = (TextView) findViewById(R.id.txt_name_user_connect);
            txt_name_user_connect.setVisibility(View.VISIBLE);
            txt_name_user_connect.setText(user.getDisplayName());

        }else if (sessionManagerEtudiant.isLoggedIn()){
            // Student session without a Facebook session; it builds the same avatar, name and tap
            // handling as the first branch.
            sessionManagerEtudiant = new SessionManagerEtudiant(getApplicationContext());
            final Etudiant etudiant = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
            FirebaseUser user = mAuth.getCurrentUser();
            if(user != null){
                link_img = sessionManagerFacebook.getLoginUSerDetail().getProfil();
            }else{
                link_img = "http://hopital-api.example/Hopital_API/webroot/img_etudiant/"+etudiant.getPhoto_etudiant();
            }

            CircleImageView img_etudiant_connect = (CircleImageView) findViewById(R.id.img_etudiant_connect);
            TextView txt_name_etudiant_connect = (TextView) findViewById(R.id.txt_name_etudiant_connect);
            img_etudiant_connect.setVisibility(View.VISIBLE);
            // Chargement de l'image avec Glide.
            Glide.with(this).load(link_img).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(img_etudiant_connect);
            img_etudiant_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Etudiant etudt = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                    if(String.valueOf(etudt.getNationalite()).equals("null") | String.valueOf(etudt.getPhoto_etudiant()).equals("null") | String.valueOf(etudt.getTel_etudiant()).equals("null")){
                        startActivity(new Intent(getApplicationContext(),Complete_Profil_Etudiant.class));
                        finish();
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }else{
                        startActivity(new Intent(getApplicationContext(),Home_Etudiant.class));
                        finish();
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }

                }
            });


            txt_name_etudiant_connect.setVisibility(View.VISIBLE);
            txt_name_etudiant_connect.setText(etudiant.getPrenom_etudiant());
            // As in the first branch, the name tap leaves Home on the back stack when the profile
            // is incomplete.
            txt_name_etudiant_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Etudiant etudt = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                    if(String.valueOf(etudt.getNationalite()).equals("null") | String.valueOf(etudt.getPhoto_etudiant()).equals("null") | String.valueOf(etudt.getTel_etudiant()).equals("null")){
                        startActivity(new Intent(getApplicationContext(),Complete_Profil_Etudiant.class));
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }else{
                        startActivity(new Intent(getApplicationContext(),Home_Etudiant.class));
                        finish();
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }
                }
            });
        }else if (sessionManagerEtudiant.isLoggedIn() && sessionManagerFacebook.isLoggedIn()){
            // Chargement de la photo de l'etudiant.
            sessionManagerEtudiant = new SessionManagerEtudiant(getApplicationContext());
            final Etudiant etudiant = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
            FirebaseUser user = mAuth.getCurrentUser();
            if(user != null){
                link_img = sessionManagerFacebook.getLoginUSerDetail().getProfil();
            }else{
                link_img = "http://hopital-api.example/Hopital_API/webroot/img_etudiant/"+etudiant.getPhoto_etudiant();
            }

            CircleImageView img_etudiant_connect = (CircleImageView) findViewById(R.id.img_etudiant_connect);
            TextView txt_name_etudiant_connect = (TextView) findViewById(R.id.txt_name_etudiant_connect);
            img_etudiant_connect.setVisibility(View.VISIBLE);
            // Chargement de l'image avec Glide.
            Glide.with(this).load(link_img).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(img_etudiant_connect);
            img_etudiant_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Etudiant etudt = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                    if(String.valueOf(etudt.getNationalite()).equals("null") | String.valueOf(etudt.getPhoto_etudiant()).equals("null") | String.valueOf(etudt.getTel_etudiant()).equals("null")){
                        startActivity(new Intent(getApplicationContext(),Complete_Profil_Etudiant.class));
                        finish();
                    }else{
                        startActivity(new Intent(getApplicationContext(),Home_Etudiant.class));
                        finish();
                    }

                }
            });



        }else if (sessionManagerPatient.isLoggedIn()){
            // Patient branch: the profile value from the session is loaded as given, without the
            // folder prefix used at the top of onCreate. The name shows first name then last name,
            // and both taps open the patient dashboard with the email extra and finish Home.
            link_img = sessionManagerPatient.getLoggedInPatient().getProfil();
            img_user.setVisibility(View.VISIBLE);
            // Chargement de l'image avec Glide.
            Glide.with(this).load(link_img).thumbnail(0.5f).crossFade().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(img_user);
            TextView txt_name_user_connect = (TextView) findViewById(R.id.txt_name_user_connect);
            txt_name_user_connect.setVisibility(View.VISIBLE);
            txt_name_user_connect.setText(sessionManagerPatient.getLoggedInPatient().getPrenom_patient()+" "+sessionManagerPatient.getLoggedInPatient().getNom_patient());

            txt_name_user_connect.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),Dasboard_Patient.class);
                    intent.putExtra("email", sessionManagerPatient.getLoggedInPatient().getEmail());
                    startActivity(intent);
                    finish();
                }
            });

            img_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),Dasboard_Patient.class);
                    intent.putExtra("email", sessionManagerPatient.getLoggedInPatient().getEmail());
                    startActivity(intent);
                    finish();
                }
            });

        }

        // This check runs after the chain above, whatever branch was taken, so its listeners on
        // img_user replace any listener set earlier on that view.
        FirebaseUser us = mAuth.getCurrentUser();
        // l'utilisateur Firebase d'une session étudiant ou Facebook n'est pas un employé
        if(us != null && !sessionManagerFacebook.isLoggedIn() && !sessionManagerEtudiant.isLoggedIn()){
            // A Firebase user with neither a Facebook nor a student session is treated as an
            // employee: photo and display name come from FirebaseUser, and taps open
            // Accompte_employer and finish Home.
            link_img = String.valueOf(us.getPhotoUrl());
            img_user.setVisibility(View.VISIBLE);
            // Chargement de l'image avec Glide.
            Glide.with(this).load(link_img).thumbnail(0.5f).crossFade().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(img_user);
            TextView txt_name_user_connect = (TextView) findViewById(R.id.txt_name_user_connect);
            txt_name_user_connect.setVisibility(View.VISIBLE);
            txt_name_user_connect.setText(us.getDisplayName());

            txt_name_user_connect.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),Accompte_employer.class);
                    startActivity(intent);
                    finish();
                }
            });

            img_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),Accompte_employer.class);
                    startActivity(intent);
                    finish();
                }
            });
        }else if (sessionManagerEmployer.isLoggedIn()){
            // Employer session when the Firebase block above did not apply: the photo file name is
            // appended to the employees folder on the API, and the full name is first name then
            // last name.
            link_img = "http://hopital-api.example/Hopital_API/webroot/employes/"+sessionManagerEmployer.getLoggedInEmployer().getPhoto();
            img_user.setVisibility(View.VISIBLE);
            // Chargement de l'image avec Glide.
            Glide.with(this).load(link_img).thumbnail(0.5f).crossFade().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(img_user);
            TextView txt_name_user_connect = (TextView) findViewById(R.id.txt_name_user_connect);
            txt_name_user_connect.setVisibility(View.VISIBLE);
            txt_name_user_connect.setText(sessionManagerEmployer.getLoggedInEmployer().getPrenom_employe()+ " "+sessionManagerEmployer.getLoggedInEmployer().getNom_employe());

            txt_name_user_connect.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),Accompte_employer.class);
                    startActivity(intent);
                    finish();
                }
            });

            img_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),Accompte_employer.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

        // Adds one TextSliderView for each of the ten images entries; entries past the number of
        // slides returned by the server are null.
        slImages = (SliderLayout)findViewById(R.id.slImages);
        TextSliderView aux1 = new TextSliderView(getApplicationContext());
        aux1.image(images[0]);
        slImages.addSlider(aux1);

        TextSliderView aux11 = new TextSliderView(getApplicationContext());
        aux11.image(images[1]);
        slImages.addSlider(aux11);

        TextSliderView aux12 = new TextSliderView(getApplicationContext());
        aux12.image(images[2]);
        slImages.addSlider(aux12);

        TextSliderView aux13 = new TextSliderView(getApplicationContext());
        aux13.image(images[3]);
        slImages.addSlider(aux13);

        TextSliderView aux14 = new TextSliderView(getApplicationContext());
        aux14.image(images[4]);
        slImages.addSlider(aux14);

        TextSliderView aux15 = new TextSliderView(getApplicationContext());
        aux15.image(images[5]);
        slImages.addSlider(aux15);

        TextSliderView aux16 = new TextSliderView(getApplicationContext());
        aux16.image(images[6]);
        slImages.addSlider(aux16);

        TextSliderView aux17 = new TextSliderView(getApplicationContext());
        aux17.image(images[7]);
        slImages.addSlider(aux17);

        TextSliderView aux18 = new TextSliderView(getApplicationContext());
        aux18.image(images[8]);
        slImages.addSlider(aux18);

        TextSliderView aux19 = new TextSliderView(getApplicationContext());
        aux19.image(images[9]);
        slImages.addSlider(aux19);

        // Tablet page transformer, 10000 ms between slides; the custom indicator is attached and
        // then made invisible.
        slImages.setPresetTransformer(effectsId[0]);
        slImages.setCustomIndicator((PagerIndicator)findViewById(R.id.custom_indicator));
        slImages.setDuration(10000);
        slImages.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        PagerIndicator p= (PagerIndicator)findViewById(R.id.custom_indicator);
        // A tap on the indicator only logs its view id.
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("LOG", "ID: "+v.getId());
            }
        });

        // Shows a dialog that closes Home when neither mobile nor wifi is connected or connecting.
        checkInternetConenction();

        // The adapter is built on the event list fetched during construction; no later refresh of
        // this list appears here.
        adapter = new Adapter_evenement(this,evenements);
        viewPager = (AutoScrollViewPager) findViewById(R.id.list_evenement);
        viewPager.setAdapter(adapter);
        // The first page change is scheduled after 2000 ms, and setInterval then sets 10000 ms
        // between later changes.
        viewPager.startAutoScroll(2000);
        viewPager.setInterval(10000);
        viewPager.getCurrentItem();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Accueil");
        setSupportActionBar(toolbar);

        // This FirebaseUser snapshot is what onCreateOptionsMenu reads; it is not refreshed until
        // a new Home is created, as Sign_Out does.
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        sessionManagerFacebook = new SessionManagerFacebook(this);

        // Récupération des notifications
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            // Only fires while the receiver is registered, between onResume and onPause. A
            // "registrationComplete" broadcast subscribes this device to the "global" topic and
            // logs the stored registration id.
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration completed
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                }
            }
        };

        // Logs the stored registration id at startup; the logged value is null when no id has been
        // saved yet.
        displayFirebaseRegId();

        Intent intent = getIntent();
        String activity = intent.getStringExtra("activity");

        // A non-null "activity" extra opens formation on top of Home; Home is not finished, so
        // back returns here.
        if (activity != null) {
            Intent goTo = new Intent(getApplicationContext(), formation.class);
            startActivity(goTo);
        }

        // The toggle links the drawer to the toolbar's navigation icon, and syncState sets the
        // icon to match the drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // New managers once more; these instances are the ones that onCreateOptionsMenu,
        // Logout_Patient and Sign_Out read later.
        sessionManagerPatient = new SessionManagerPatient(getApplicationContext());
        sessionManagerEtudiant = new SessionManagerEtudiant(this);
        sessionManagerEmployer = new SessionManagerEmployer(this);

        img_couv_home = (ImageView) findViewById(R.id.logo);
        // The header logo is loaded with Picasso from a fixed remote image, and fit plus
        // centerCrop fill the ImageView.
        Picasso.with(getApplicationContext())
                .load("https://hospital-site.example/wp-content/uploads/2016/04/logo.png")
                .fit().centerCrop()
                .into(img_couv_home);

        // Each shortcut button shows an "Un instant..." dialog and starts a CountDownTimer of 1000
        // ms with 500 ms ticks that do nothing; onFinish opens the target screen. This one
        // dismisses the dialog first and finishes Home.
        ImageButton btnMotDirecteur = (ImageButton) findViewById(R.id.go_note_Directeur);
        btnMotDirecteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progressDialog field is overwritten on every tap, so it refers to the dialog
                // shown most recently.
                progressDialog = ProgressDialog.show(Home.this, "", "Un instant...", true);
                CountDownTimer currentcount;
                currentcount = new CountDownTimer(1000, 500) {
                    public void onTick(long millisUntilFinished) {}

                    public void onFinish() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(),Info_Directeur.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        finish();
                    }
                };
                currentcount.start();
            }
        });

        // The committee screen keeps Home on the back stack, and the dialog is dismissed after the
        // new activity is started.
        ImageButton btnComite = (ImageButton) findViewById(R.id.go_comite);
        btnComite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(Home.this, "", "Un instant...", true);
                CountDownTimer currentcount;
                currentcount = new CountDownTimer(1000, 500) {
                    public void onTick(long millisUntilFinished) {}

                    public void onFinish() {
                        Intent intent = new Intent(getApplicationContext(),Comite_CHU.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        progressDialog.dismiss();
                    }
                };
                currentcount.start();
            }
        });

        // Same pattern as the director button: dismiss first, open Impulsion, then finish Home.
        ImageButton btnImpulsion = (ImageButton) findViewById(R.id.go_to_impulsion);
        btnImpulsion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(Home.this, "", "Un instant...", true);
                CountDownTimer currentcount;
                currentcount = new CountDownTimer(1000, 500) {
                    public void onTick(long millisUntilFinished) {}

                    public void onFinish() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(),Impulsion.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        finish();
                    }
                };
                currentcount.start();
            }
        });

        // The video library keeps Home on the back stack, so back returns to it.
        ImageButton btnInfo = (ImageButton) findViewById(R.id.btn_got_to_info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(Home.this, "", "Un instant...", true);
                CountDownTimer currentcount;
                currentcount = new CountDownTimer(1000, 500) {
                    public void onTick(long millisUntilFinished) {}

                    public void onFinish() {
                        Intent intent = new Intent(getApplicationContext(),Videotheque.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        progressDialog.dismiss();
                    }
                };
                currentcount.start();
            }
        });

        // The supplier screen also keeps Home on the back stack.
        ImageButton btnFournisseur = (ImageButton) findViewById(R.id.btn_got_to_fournisseur);
        btnFournisseur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(Home.this, "", "Un instant...", true);
                CountDownTimer currentcount;
                currentcount = new CountDownTimer(1000, 500) {
                    public void onTick(long millisUntilFinished) {}

                    public void onFinish() {
                        Intent intent = new Intent(getApplicationContext(),Fournisseurs.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        progressDialog.dismiss();
                    }
                };
                currentcount.start();
            }
        });

        // Opens formation, then finishes Home and dismisses the dialog in that order.
        ImageButton btnFormation = (ImageButton) findViewById(R.id.btn_got_to_etudiant);
        btnFormation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(Home.this, "", "Un instant...", true);
                CountDownTimer currentcount;
                currentcount = new CountDownTimer(1000, 500) {
                    public void onTick(long millisUntilFinished) {}

                    public void onFinish() {
                        Intent intent = new Intent(getApplicationContext(),formation.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        finish();
                        progressDialog.dismiss();
                    }
                };
                currentcount.start();
            }
        });

    }

    /**
     * Converts density-independent pixels with the display's density and rounds to the nearest
     * pixel. Example: at density 2.0, 8 dp gives 16 px; at 1.5, 5 dp gives 7.5, which rounds to 8.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    // Fetches reg id from shared preferences
    // and writes it to the log
    private void displayFirebaseRegId() {
        // Reads key "regId" from the private "ah_firebase" preferences; getString returns null
        // when the key has never been written.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);
    }
    @Override
    protected void onResume() {
        // The same receiver is registered twice, once per action. The single unregisterReceiver in
        // onPause removes both, because LocalBroadcastManager drops every filter registered for
        // that receiver.
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // clear the notification area when the app is opened

        NotificationUtils.clearNotifications(getApplicationContext());
    }
    @Override
    protected void onPause() {
        // Unregisters before super.onPause, pairing with onResume so the receiver gets no
        // broadcasts while the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only then falls through to the default behaviour.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // Get event key code
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // check what key was pressed
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // action on key down
            switch (event.getAction()) {
                // Double-press exit: the new press's down time is compared with the time of the
                // last prompt. Example: a press at 50000 ms shows the toast and stores 50000; a
                // press at 51200 gives 1200 < 2000 and finishes; a press at 53000 gives 3000, so
                // the toast shows again and the timestamp is reset.
                case KeyEvent.ACTION_DOWN:
                    if (event.getDownTime() - lastPressedTime < PERIOD) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Appuyer une seconde fois pour quitter.",
                                Toast.LENGTH_SHORT).show();
                        lastPressedTime = event.getEventTime();
                    }
                    // Consumes the back key-down; other keys return false without calling super.
                    return true;
            }
        }

        return false;
    }

    /**
     * Called for action_logout. After a 3-second spinner, it clears the patient, student and
     * employer sessions that report a login, then starts a new Home and finishes this one, so
     * onCreate runs again without those sessions. Facebook and Firebase are left to Sign_Out.
     */
    public void Logout_Patient() {

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Déconnexion en cours...");
        dialog.setIndeterminate(false);
        dialog.show();

        CountDownTimer currentcount;
        currentcount = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (sessionManagerPatient.isLoggedIn()) {
                    sessionManagerPatient.clearPatientData();
                }
                if (sessionManagerEtudiant.isLoggedIn()) {
                    sessionManagerEtudiant.clearEtudiantData();
                }

                if (sessionManagerEmployer.isLoggedIn()) {
                    sessionManagerEmployer.clearEmployerData();
                }

                // A fresh Home rebuilds the avatar area and the menu from the cleared session
                // managers.
                Intent in = new Intent(getApplicationContext(), Home.class);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                startActivity(in);
                dialog.dismiss();
                finish();
            }
        };
        currentcount.start();
    }

    /**
     * Called for action_logout_facebook. After 2 seconds, it clears the Facebook session data,
     * signs out of Firebase, clears the student session without checking whether it is logged in,
     * and restarts Home.
     */
    private void Sign_Out() {

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Déconnexion...");
        dialog.setIndeterminate(false);
        dialog.show();

        CountDownTimer currentcount;
        currentcount = new CountDownTimer(2000, 500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                sessionManagerFacebook.clearEtudiantFacebookData();
                // Déconnexion de Firebase
                mAuth.signOut();
                // Cleared here as well because the student branches in onCreate are also chosen
                // through the student session.
                sessionManagerEtudiant.clearEtudiantData();
                Intent in = new Intent(getApplicationContext(), Home.class);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                startActivity(in);
                dialog.dismiss();
                finish();
            }
        };
        currentcount.start();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);

        getIntent();
        menu.findItem(R.id.action_settings);
        MenuItem logout = menu.findItem(R.id.action_logout);
        MenuItem logoutF = menu.findItem(R.id.action_logout_facebook);
        // Without a Facebook session, the plain logout item is shown when a patient, student or
        // employer is logged in, and hidden otherwise. With a Facebook session, the item keeps the
        // visibility given by the menu resource unless the Firebase check below hides it.
        if (!sessionManagerFacebook.isLoggedIn()){
            if(sessionManagerPatient.isLoggedIn() || sessionManagerEtudiant.isLoggedIn() || sessionManagerEmployer.isLoggedIn()){
                logout.setVisible(true);
            }else {
                logout.setVisible(false);
            }
        }

        // A Firebase user overrides the rule above. Example: a patient session plus a Firebase
        // user shows only the Facebook logout; a patient session alone shows only the plain
        // logout.
        if(user != null){
            logoutF.setVisible(true);
            logout.setVisible(false);
        }else{
            logoutF.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings replaces Home, which is finished.
            startActivity(new Intent(getApplicationContext(), Settings.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            finish();
        }

        // The three ifs are independent, and the method returns super's result after handling any
        // of them.
        if (id == R.id.action_logout) {
            Logout_Patient();
        }

        if(id==R.id.action_logout_facebook){
            Sign_Out();
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The drawer is closed at the end for every item, including ids not handled below, and the
        // method returns true so the item shows as selected.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (id == R.id.nav_home) {
            // Restarts Home, which runs the construction-time requests and onCreate again.
            startActivity(new Intent(getApplicationContext(),Home.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            finish();
        } else if (id == R.id.nav_patient) {
            // The patient area opens on top of Home without finishing it.
            startActivity(new Intent(getApplicationContext(),Espace_Patient.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

        } else if (id == R.id.nav_etudiant) {
            startActivity(new Intent(getApplicationContext(),formation.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            finish();

        } else if (id == R.id.nav_fournisseur) {
            startActivity(new Intent(getApplicationContext(),Fournisseurs.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            finish();

        } else if (id == R.id.nav_comite) {
            startActivity(new Intent(getApplicationContext(),Comite_CHU.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

        } else if (id == R.id.nav_video) {
            startActivity(new Intent(getApplicationContext(),Videotheque.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

        } else if (id == R.id.nav_employer) {
            startActivity(new Intent(getApplicationContext(),Employer.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            finish();

        } else if (id == R.id.go_note_Directeur) {
            // This id changes only the toolbar title; no screen is opened.
            toolbar.setTitle("Mot du directeur");

        } else if (id == R.id.nav_Settings) {
            startActivity(new Intent(getApplicationContext(),Settings.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            finish();
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns true when mobile or wifi is connected or connecting. When at least one is
     * DISCONNECTED, it shows a blocking dialog whose OK button closes Home and returns false. Any
     * other mix of states returns false with no dialog.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        // un appareil sans radio mobile (ou sans wifi) n'a pas cette information : il n'y est pas connecté
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo counts as DISCONNECTED. Example: a device with no mobile radio and
        // wifi CONNECTED gives DISCONNECTED and CONNECTED, so the first test passes and the method
        // returns true.
        NetworkInfo.State etat0 = mobile != null ? mobile.getState() : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.State etat1 = wifi != null ? wifi.getState() : NetworkInfo.State.DISCONNECTED;

        // Check for network connections
        if ((etat0 == NetworkInfo.State.CONNECTED)||
                (etat0 == NetworkInfo.State.CONNECTING) ||
                (etat1 == NetworkInfo.State.CONNECTING) ||
                (etat1 == NetworkInfo.State.CONNECTED) ) {
            // if connected with internet
            return true;
        } else if (
                (etat0 == NetworkInfo.State.DISCONNECTED) ||
                        (etat1 == NetworkInfo.State.DISCONNECTED) ) {


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Home.this);
            alertDialogBuilder.setTitle("Aucune connexion");
            alertDialogBuilder.setMessage("Vérifier votre connexion internet afin de pouvoir continuer!");
            alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // finish closes Home after the OK tap; the dialog built and hidden on this
                    // line is a new instance, not the one that was shown.
                    AlertDialog alertDialog=alertDialogBuilder.create();
                    alertDialog.hide();
                    finish();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return false;
        }
        return false;
    }


    /**
     * One blocking GET, and the first line of the body is parsed as a JSON object. A missing "id"
     * gives 0 through optInt, while a missing "presentation" makes getString throw. The exception
     * is caught, so an Infos object is returned either way, possibly with fields unset.
     */
    private Infos getInfoChu(){
        // Pour récuperer les informations sur l'hôpital.
        Infos info = new Infos();
        // Autorise les accès réseau sur le thread principal.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // permitAll lifts the StrictMode network check, so the blocking request does not throw
        // NetworkOnMainThreadException on the calling thread. The policy stays in force for that
        // thread after this method returns.
        StrictMode.setThreadPolicy(policy);
        BufferedReader bufferedReader = null;
        String url = "http://hopital-api.example/Hopital_API/services/infos.php";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Only the first line is read, so the server's JSON is expected on a single line.
            String result = bufferedReader.readLine();
            Log.d(TAG, "Informations sur l'Hôpital: " + result);
            JSONObject jsonObject = new JSONObject(result);
            info.setId(jsonObject.optInt("id"));
            info.setPresentation(jsonObject.getString("presentation"));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally on both the success and the error paths; a failure
            // while closing is only printed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return info;
    }


    /**
     * Returns the events parsed before any error. Example: if the third element lacks "lieux",
     * getString throws, the loop stops, and the first two events are returned. Fields read with
     * optInt or optString get 0 or an empty string when absent instead of throwing.
     */
    public List<Evenement> getEvenements(){
        // Pour récuperer la liste des evenements pour le fragment evenement.
        List<Evenement> evenements = new ArrayList<>();
        // Autorise les accès réseau sur le thread principal.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader bufferedReader = null;
        String url = "http://hopital-api.example/Hopital_API/Evenement/list_evenement.php";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String result = bufferedReader.readLine();
            Log.d(TAG, "Les événements: " + result);
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                Evenement evenement = new Evenement();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                evenement.setId(jsonObject.optInt("id"));
                evenement.setTitre(jsonObject.optString("titre"));
                evenement.setDate_evenement(jsonObject.getString("date_evenement"));
                evenement.setLieux(jsonObject.getString("lieux"));
                evenement.setParticipants(jsonObject.getString("participants"));
                evenement.setObjets(jsonObject.getString("objet"));
                evenement.setPhoto(jsonObject.optString("photo"));
                // getInt throws when "idservice" is absent or not numeric, which ends the loop
                // before this event is added.
                evenement.setIdservice(jsonObject.getInt("idservice"));

                evenements.add(evenement);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return evenements;
    }

    /**
     * Looks up one student by id, passed in the query string. When the request or parsing fails,
     * it returns an Etudiant holding only the fields set before the failure.
     */
    private Etudiant get_Etudiant(int id){
        // Pour récuperer les informations de l'etudiant.
        Etudiant etudiant = new Etudiant();
        // Autorise les accès réseau sur le thread principal.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader bufferedReader = null;
        String url = "http://hopital-api.example/Hopital_API/Etudiant/search_etudiant.php?id="+id;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String result = bufferedReader.readLine();
            // La réponse contient le mot de passe : elle n'est pas journalisée.
            Log.d(TAG, "Résultat de la requête reçu");
            JSONObject jsonObject = new JSONObject(result);
            etudiant.setId(jsonObject.optInt("id"));
            etudiant.setNom_etudiant(jsonObject.optString("nom_etudiant"));
            etudiant.setPrenom_etudiant(jsonObject.optString("prenom_etudiant"));
            etudiant.setCode_etudiant(jsonObject.optString("code_etudiant"));
            etudiant.setNationalite(jsonObject.optString("nationalite"));
            etudiant.setNiveau(jsonObject.optString("niveau"));
            etudiant.setAdresse(jsonObject.optString("adresse"));
            etudiant.setEmail(jsonObject.optString("email"));
            etudiant.setPassword(jsonObject.optString("password"));
            etudiant.setPhoto_etudiant(jsonObject.optString("photo_etudiant"));
            // optInt gives 0 when the phone is absent or not numeric, so the phone check in the
            // tap handlers depends on what getTel_etudiant returns for 0.
            etudiant.setTel_etudiant(jsonObject.optInt("tel_etudiant"));
            // getInt throws when "idOption" is missing, so the option title on the next line is
            // then left unset.
            etudiant.setIdOption(jsonObject.getInt("idOption"));
            etudiant.setOption(jsonObject.optString("intitule_option"));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return etudiant;
    }
    /**
     * Builds the slider image URL for a position, or returns null past the end. Example: with 4
     * slides, positions 0 to 3 give URLs and positions 4 to 9 give null. It is called from a field
     * initializer and relies on slides being assigned first.
     */
    private String lien_slide(int position){
        return position < slides.size() ? "http://hopital-api.example/Hopital_API/webroot/slider/"+slides.get(position).getPath() : null;
    }

    /**
     * Returns slider paths in server order; a missing "path" becomes an empty string. On failure
     * it returns the entries parsed before the error, possibly none.
     */
    private List<Slider> get_Slider(){
        // Pour récuperer la liste des images du slider.
        List<Slider> sliders = new ArrayList<>();
        // Autorise les accès réseau sur le thread principal.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader bufferedReader = null;
        String url = "http://hopital-api.example/Hopital_API/Slider/list_slider.php";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String result = bufferedReader.readLine();

            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++){
                Slider slider = new Slider();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                slider.setPath(jsonObject.optString("path"));
                sliders.add(slider);
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return sliders;
    }

    /**
     * Item decoration for a grid that splits the spacing between the cells of a row, so every gap
     * has the same width. As a non-static inner class, each instance keeps a reference to this
     * Home.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of columns; getItemOffsets divides by it, so it must be at least 1.
         */
        private int spanCount;
        /**
         * Gap size in pixels; dpToPx can convert a dp value to pixels first.
         */
        private int spacing;
        /**
         * True adds spacing on the outer left, right and top edges as well as between cells.
         */
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position sets the column. Example: with 3 columns, position 7 falls in
            // column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with 3 columns and spacing 30: column 0 gets left 30 and right 10,
                // column 1 gets 20 and 20, column 2 gets 10 and 30. Each inner gap is one cell's
                // right plus the next cell's left, which is 10 + 20 = 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every item gets bottom spacing, so rows
                // stay one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, and with 3 columns and spacing 30: column 0 gets 0 and 20, column
                // 1 gets 10 and 10, column 2 gets 20 and 0. Integer division can shift a pixel
                // between the two sides, but each gap still sums to the spacing; with spacing 10,
                // column 0's right is 7 and column 1's left is 3.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Rows after the first get top spacing so rows are separated, with no outer top
                // margin.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
