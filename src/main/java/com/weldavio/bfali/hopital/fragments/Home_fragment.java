/*
 * Builds the home screen. It inflates the layout and looks up the signed-in user in several
 * session managers and in FirebaseAuth to pick a header avatar and name: a student, a
 * Facebook/Firebase user, a patient or an employee. It then fills an image slider from a fixed
 * list of URLs, wires six navigation buttons and shows an auto-scrolling pager of events. Student
 * and event data come from blocking HTTP GETs: the first line of each JSON reply is parsed into
 * model objects, and the StrictMode thread policy is relaxed just before each request.
 * onCreateView must run before any click handler, because it sets act, which every handler uses to
 * start the next activity and often to finish the host. The slider callbacks at the end only log,
 * apart from restarting the slide cycle on a click.
 */
package com.weldavio.bfali.hopital.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.Activity.Accompte_employer;
import com.weldavio.bfali.hopital.Activity.Comite_CHU;
import com.weldavio.bfali.hopital.Activity.Complete_Profil_Etudiant;
import com.weldavio.bfali.hopital.Activity.Dasboard_Patient;
import com.weldavio.bfali.hopital.Activity.Espace_Patient;
import com.weldavio.bfali.hopital.Activity.Fournisseurs;
import com.weldavio.bfali.hopital.Activity.Home_Etudiant;
import com.weldavio.bfali.hopital.Activity.Info_Directeur;
import com.weldavio.bfali.hopital.Activity.Videotheque;
import com.weldavio.bfali.hopital.Activity.formation;
import com.weldavio.bfali.hopital.Adapter.Adapter_evenement;
import com.weldavio.bfali.hopital.Helper.SessionManagerEmployer;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.Helper.SessionManagerFacebook;
import com.weldavio.bfali.hopital.Helper.SessionManagerPatient;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Etudiant;
import com.weldavio.bfali.hopital.model.Evenement;
import com.weldavio.bfali.hopital.model.Infos;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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
 * Implements the two slider callback interfaces so the fragment itself can receive slide click and
 * image load events; their handlers are at the end of the class.
 */
public class Home_fragment extends Fragment implements BaseSliderView.OnSliderClickListener,BaseSliderView.ImageLoadListener{
    /**
     * Bundle keys shared by newInstance, which writes the two strings, and onCreate, which reads
     * them back, so the values survive the fragment being recreated.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Log tag used by the three network helpers when they record the raw server replies.
     */
    private static final String TAG = Home_fragment.class.getSimpleName();

    /**
     * Set in onCreate only when arguments exist, so both stay null for an instance built with the
     * bare constructor.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Typed with the interface declared at the end of the class; onDetach sets it back to null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Host activity, cast in onCreateView; every click handler goes through it to start activities
     * and, in most cases, to finish the host.
     */
    private AppCompatActivity act;
    /**
     * The four session managers are all rebuilt in onCreateView on each view creation, so they
     * reflect the current stored login state.
     */
    private SessionManagerEtudiant sessionManagerEtudiant;
    private SessionManagerFacebook sessionManagerFacebook;
    private  SessionManagerPatient sessionManagerPatient;
    private SessionManagerEmployer sessionManagerEmployer;
    /**
     * Header avatar shared by the patient, Firebase-employee and employee branches; a later branch
     * can reload it and replace its click listener.
     */
    private CircleImageView img_user;
    private FirebaseAuth mAuth;
    /**
     * One dialog field shared by all six buttons: each click assigns a new dialog here, and that
     * click's timer dismisses whatever dialog the field holds when the timer ends.
     */
    private ProgressDialog progressDialog;

    Animation fade_in ;
    Animation fade_out;

    /**
     * Image slider found in onCreateView and also used by onSliderClick to restart cycling.
     */
    private SliderLayout slImages;

    /**
     * Slide image URLs. onCreateView reads indexes 0 to 9 one by one, so the array needs at least
     * ten entries or the view creation throws ArrayIndexOutOfBoundsException.
     */
    private String[] images ={

            "http://api-host.example/Hopital_API/webroot/slider/slide0.jpeg",
            "http://api-host.example/Hopital_API/webroot/slider/slide1.jpeg",
            "http://api-host.example/Hopital_API/webroot/slider/slide2.jpeg",
            "http://api-host.example/Hopital_API/webroot/slider/slide3.jpeg",
            "http://api-host.example/Hopital_API/webroot/slider/slide4.jpeg",
            "http://api-host.example/Hopital_API/webroot/slider/slide5.jpeg",
            "http://api-host.example/Hopital_API/webroot/slider/slide6.jpeg",
            "http://api-host.example/Hopital_API/webroot/slider/slide7.jpeg",
            "http://api-host.example/Hopital_API/webroot/slider/slide8.jpeg",
            "http://api-host.example/Hopital_API/webroot/slider/slide9.jpeg",


    };

    /**
     * Only index 0 is read, so the slider always uses the Tablet page transformer.
     */
    private SliderLayout.Transformer[] effectsId = {
            SliderLayout.Transformer.Tablet,


    };
    /**
     * Scratch value for the avatar URL of whichever header branch runs; each branch overwrites it
     * before handing it to Glide.
     */
    private String link_img = "";

    /**
     * A public no-argument constructor lets Android recreate the fragment by reflection after a
     * configuration change or process restart.
     */
    public Home_fragment() {

    }

    /**
     * Packs the two strings into the arguments Bundle rather than into fields, so onCreate can
     * read them again after the system recreates the fragment.
     */
    public static Home_fragment newInstance(String param1, String param2) {
        Home_fragment fragment = new Home_fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was created with the plain constructor
        // instead of newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_fragment, container, false);
        // The cast assumes an AppCompatActivity host; any other host makes this line throw
        // ClassCastException.
        act = (AppCompatActivity)getActivity();
        // The action bar can be absent, for example under a NoActionBar theme, so the title is set
        // only when there is one.
        if (act.getSupportActionBar()!=null) {
            act.getSupportActionBar().setTitle("Accueil");
        }
        // This patient check runs before the main branch chain below. It builds the avatar URL by
        // appending the stored profile file name to the server's patient image folder.
        sessionManagerPatient = new SessionManagerPatient(act);
        if (sessionManagerPatient.isLoggedIn()){
            CircleImageView img_user = (CircleImageView)view.findViewById(R.id.img_user_connect);
            String lien_img = "http://api-host.example/Hopital_API/webroot/img_patient/"+sessionManagerPatient.getLoggedInPatient().getProfil();
            Picasso.with(getContext()).load(lien_img).fit().centerCrop()
                    .into(img_user);
            img_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the patient dashboard and passes the stored email as the "email"
                    // extra, then finishes the host so Back does not return to this screen.
                    Intent intent = new Intent(getContext(), Dasboard_Patient.class);
                    intent.putExtra("email",sessionManagerPatient.getLoggedInPatient().getEmail());
                    startActivity(intent);
                    act.finish();
                }
            });
        }
        // Each manager is built again here, so the checks below read the current stored session;
        // the patient manager is replaced a second time.
        sessionManagerEtudiant = new SessionManagerEtudiant(act);
        sessionManagerFacebook = new SessionManagerFacebook(act);
        sessionManagerPatient = new SessionManagerPatient(act);
        sessionManagerEmployer = new SessionManagerEmployer(act);

        img_user = (CircleImageView)view.findViewById(R.id.img_user_connect);

            mAuth = FirebaseAuth.getInstance();
            // Only the first matching branch of this chain runs, tested in this order: student
            // plus Facebook, then Facebook with a current Firebase user, then student alone, then
            // patient. For example, a student without a Facebook session fails the first two tests
            // and lands in the student-alone branch.
            if (sessionManagerEtudiant.isLoggedIn() && sessionManagerFacebook.isLoggedIn()){
                // Rebuilt on the application context, so the manager is not tied to the host
                // activity's lifetime.
                sessionManagerEtudiant = new SessionManagerEtudiant(act.getApplicationContext());
                // Blocking network call on the UI thread. If the request or parsing fails,
                // get_Etudiant still returns an Etudiant with default field values, so later calls
                // on it do not fail on a null object.
                Etudiant etudiant = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                FirebaseUser user = mAuth.getCurrentUser();
                // When a Firebase user exists, the avatar comes from the Facebook session's
                // profile value; otherwise it is the student's photo file name appended to the
                // server's student image folder.
                if (user!=null){

                    link_img = sessionManagerFacebook.getLoginUSerDetail().getProfil();
                } else {
                    link_img = "http://api-host.example/Hopital_API/webroot/img_etudiant/"+etudiant.getPhoto_etudiant();
                }
                CircleImageView img_etudiant_connect = (CircleImageView)view.findViewById(R.id.img_etudiant_connect);
                TextView txt_name_etudiant_connect = (TextView)view.findViewById(R.id.txt_name_etudiant_connect);
                img_etudiant_connect.setVisibility(View.VISIBLE);

                // Glide shows a half-size thumbnail first, cross-fades to the full image and keeps
                // both the source and the transformed result in the disk cache.
                Glide.with(this)
                        .load(link_img)
                        .thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(img_etudiant_connect);
                img_etudiant_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The student is fetched again at click time, so profile completeness is
                        // judged on the current server data rather than on what was loaded when
                        // the view was created.
                        Etudiant etudt = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                        // String.valueOf turns a null reference into "null", so a missing value
                        // and the literal text "null" both send the student to the
                        // profile-completion screen. For example, a null nationality goes to
                        // Complete_Profil_Etudiant even when the photo and phone are set.
                        if (String.valueOf(etudt.getNationalite()).equals("null") || String.valueOf(etudt.getPhoto_etudiant()).equals("null") || String.valueOf(etudt.getTel_etudiant()).equals("null")){
                            startActivity(new Intent(act.getApplicationContext(),Complete_Profil_Etudiant.class));
                            act.finish();
                        }
                        else
                        {
                            startActivity(new Intent(act.getApplicationContext(),Home_Etudiant.class));
                            act.finish();
                        }
                    }
                });
                txt_name_etudiant_connect.setVisibility(View.VISIBLE);
                // The header shows only the student's first name.
                txt_name_etudiant_connect.setText(etudiant.getPrenom_etudiant());
                txt_name_etudiant_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Etudiant etudt = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                        if (String.valueOf(etudt.getNationalite()).equals("null") || String.valueOf(etudt.getPhoto_etudiant()).equals("null") || String.valueOf(etudt.getTel_etudiant()).equals("null")){

                            // Unlike the avatar handler, this path does not finish the host, so
                            // Back returns to the home screen after the student completes the
                            // profile.
                            startActivity(new Intent(getContext(),Complete_Profil_Etudiant.class));
                        }
                        else
                        {

                            startActivity(new Intent(act.getApplicationContext(),Home_Etudiant.class));
                            act.finish();
                        }
                    }
                });

            }  else if (sessionManagerFacebook.isLoggedIn() && mAuth.getCurrentUser() != null){
                // Facebook branch: the avatar and name come straight from the Firebase user. If
                // that user has no photo URL, String.valueOf yields the text "null" as the URL.
                FirebaseUser user = mAuth.getCurrentUser();
                String url = String.valueOf(user.getPhotoUrl());
                link_img = url;

                img_user = (CircleImageView)view.findViewById(R.id.img_user_connect);
                img_user.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(link_img)
                        .thumbnail(0.5f)
                        .crossFade()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(img_user);

                TextView txt_name_user_connect = (TextView)view.findViewById(R.id.txt_name_user_connect);
                txt_name_user_connect.setVisibility(View.VISIBLE);
                txt_name_user_connect.setText(user.getDisplayName());


            }

            else if (sessionManagerEtudiant.isLoggedIn()){
                // Student-only branch: the same avatar choice, name display and click routing as
                // the student plus Facebook branch above.
                sessionManagerEtudiant = new SessionManagerEtudiant(act.getApplicationContext());
                Etudiant etudiant = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                FirebaseUser user = mAuth.getCurrentUser();
                if (user!=null){

                    link_img = sessionManagerFacebook.getLoginUSerDetail().getProfil();
                } else {
                    link_img = "http://api-host.example/Hopital_API/webroot/img_etudiant/"+etudiant.getPhoto_etudiant();
                }
                CircleImageView img_etudiant_connect = (CircleImageView)view.findViewById(R.id.img_etudiant_connect);
                TextView txt_name_etudiant_connect = (TextView)view.findViewById(R.id.txt_name_etudiant_connect);
                img_etudiant_connect.setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(link_img)
                        .thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(img_etudiant_connect);
                img_etudiant_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Etudiant etudt = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                        if (String.valueOf(etudt.getNationalite()).equals("null") || String.valueOf(etudt.getPhoto_etudiant()).equals("null") || String.valueOf(etudt.getTel_etudiant()).equals("null")){
                            startActivity(new Intent(act.getApplicationContext(),Complete_Profil_Etudiant.class));
                            act.finish();
                        }
                        else
                        {
                            startActivity(new Intent(act.getApplicationContext(),Home_Etudiant.class));
                            act.finish();
                        }
                    }
                });
                txt_name_etudiant_connect.setVisibility(View.VISIBLE);
                txt_name_etudiant_connect.setText(etudiant.getPrenom_etudiant());
                txt_name_etudiant_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Etudiant etudt = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                        if (String.valueOf(etudt.getNationalite()).equals("null") || String.valueOf(etudt.getPhoto_etudiant()).equals("null") || String.valueOf(etudt.getTel_etudiant()).equals("null")){

                            startActivity(new Intent(getContext(),Complete_Profil_Etudiant.class));
                        }
                        else
                        {

                            startActivity(new Intent(act.getApplicationContext(),Home_Etudiant.class));
                            act.finish();
                        }
                    }
                });


            } else if (sessionManagerEtudiant.isLoggedIn() && sessionManagerFacebook.isLoggedIn()){
                sessionManagerEtudiant = new SessionManagerEtudiant(act.getApplicationContext());
                Etudiant etudiant = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                FirebaseUser user = mAuth.getCurrentUser();
                if (user!=null){

                    link_img = sessionManagerFacebook.getLoginUSerDetail().getProfil();
                } else {
                    link_img = "http://api-host.example/Hopital_API/webroot/img_etudiant/"+etudiant.getPhoto_etudiant();
                }
                CircleImageView img_etudiant_connect = (CircleImageView)view.findViewById(R.id.img_etudiant_connect);
                TextView txt_name_etudiant_connect = (TextView)view.findViewById(R.id.txt_name_etudiant_connect);
                img_etudiant_connect.setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(link_img)
                        .thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(img_etudiant_connect);
                img_etudiant_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Etudiant etudt = get_Etudiant(sessionManagerEtudiant.getLoggedInEtudiant().getId());
                        if (String.valueOf(etudt.getNationalite()).equals("null") || String.valueOf(etudt.getPhoto_etudiant()).equals("null") || String.valueOf(etudt.getTel_etudiant()).equals("null")){
                            startActivity(new Intent(act.getApplicationContext(),Complete_Profil_Etudiant.class));
                            act.finish();
                        }
                        else {
                            startActivity(new Intent(act.getApplicationContext(),Home_Etudiant.class));
                            act.finish();
                        }
                    }
                });

            } else if (sessionManagerPatient.isLoggedIn()){

                // Patient branch: the stored profile value goes to Glide as is, without the folder
                // prefix that the earlier patient block adds.
                link_img =sessionManagerPatient.getLoggedInPatient().getProfil();

                img_user.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(link_img)
                        .thumbnail(0.5f)
                        .crossFade()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(img_user);

                TextView txt_name_user_connect = (TextView)view.findViewById(R.id.txt_name_user_connect);
                txt_name_user_connect.setVisibility(View.VISIBLE);
                // The displayed name is first name, a space, then last name, all read from the
                // stored patient.
                txt_name_user_connect.setText(sessionManagerPatient.getLoggedInPatient().getPrenom_patient()+" "+sessionManagerPatient.getLoggedInPatient().getNom_patient());
                txt_name_user_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), Dasboard_Patient.class);
                        intent.putExtra("email",sessionManagerPatient.getLoggedInPatient().getEmail());
                        startActivity(intent);
                        act.finish();
                    }
                });
                // Both the name and the avatar open the patient dashboard with the email extra,
                // replacing the avatar listener set by the earlier patient block.
                img_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getContext(), Dasboard_Patient.class);
                        intent.putExtra("email",sessionManagerPatient.getLoggedInPatient().getEmail());
                        startActivity(intent);
                        act.finish();
                    }
                });

            }
        // A second, independent chain that runs after the first one and can overwrite its header.
        // For example, with both a patient session and an employee session stored, the patient
        // avatar and name are shown first, then replaced here by the employee's, and the click
        // listeners are swapped to open the employee account.
        FirebaseUser us = mAuth.getCurrentUser();
        // l'utilisateur Firebase d'une session étudiant ou Facebook n'est pas un employé
        if (us!=null && !sessionManagerFacebook.isLoggedIn() && !sessionManagerEtudiant.isLoggedIn()){
            // The Firebase photo URL becomes the avatar; String.valueOf gives the text "null" when
            // the user has no photo.
            link_img =String.valueOf(us.getPhotoUrl()) ;
            img_user.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(link_img)
                    .thumbnail(0.5f)
                    .crossFade()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_user);
            TextView txt_name_user_connect = (TextView)view.findViewById(R.id.txt_name_user_connect);
                txt_name_user_connect.setVisibility(View.VISIBLE);
                txt_name_user_connect.setText(us.getDisplayName());
            txt_name_user_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the employee account screen and finishes the host; the avatar listener
                    // below does the same.
                    Intent intent = new Intent(getContext(), Accompte_employer.class);
                    startActivity(intent);
                    act.finish();
                }
            });
                img_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), Accompte_employer.class);
                        startActivity(intent);
                        act.finish();
                    }
                });
        } else if (sessionManagerEmployer.isLoggedIn()){
           // The employee's photo file name is appended to the server's employee image folder.
           link_img="http://api-host.example/Hopital_API/webroot/employes/"+sessionManagerEmployer.getLoggedInEmployer().getPhoto();
                img_user.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(link_img)
                        .thumbnail(0.5f)
                        .crossFade()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(img_user);
                TextView txt_name_user_connect = (TextView)view.findViewById(R.id.txt_name_user_connect);
                txt_name_user_connect.setVisibility(View.VISIBLE);
                // The displayed name is the employee's first name, a space, then last name.
                txt_name_user_connect.setText(sessionManagerEmployer.getLoggedInEmployer().getPrenom_employe()+" "+sessionManagerEmployer.getLoggedInEmployer().getNom_employe());
            txt_name_user_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), Accompte_employer.class);
                    startActivity(intent);
                    act.finish();
                }
            });
                img_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), Accompte_employer.class);
                        startActivity(intent);
                        act.finish();
                    }
                });

        }

        slImages = (SliderLayout) view.findViewById(R.id.slImages);

        // Each slide is a TextSliderView given only an image URL, added in array order, so the
        // slides appear in the order of the images array.
        TextSliderView aux1 = new TextSliderView(getContext());
        aux1.image(images[0]);
        slImages.addSlider(aux1);

        TextSliderView aux11 = new TextSliderView(getContext());
        aux11.image(images[1]);

        slImages.addSlider(aux11);

        TextSliderView aux12 = new TextSliderView(getContext());
        aux12.image(images[2]);
        slImages.addSlider(aux12);

        TextSliderView aux13 = new TextSliderView(getContext());
        aux13.image(images[3]);
        slImages.addSlider(aux13);

        TextSliderView aux14 = new TextSliderView(getContext());
        aux14.image(images[4]);
        slImages.addSlider(aux14);

        TextSliderView aux15 = new TextSliderView(getContext());
        aux15.image(images[5]);
        slImages.addSlider(aux15);

        TextSliderView aux16 = new TextSliderView(getContext());
        aux16.image(images[6]);
        slImages.addSlider(aux16);

        TextSliderView aux17 = new TextSliderView(getContext());
        aux17.image(images[7]);
        slImages.addSlider(aux17);

        TextSliderView aux18 = new TextSliderView(getContext());
        aux18.image(images[8]);
        slImages.addSlider(aux18);

        TextSliderView aux19 = new TextSliderView(getContext());
        aux19.image(images[9]);
        slImages.addSlider(aux19);


        // Uses the only transformer defined in effectsId.
        slImages.setPresetTransformer(effectsId[0]);
        slImages.setCustomIndicator((PagerIndicator) view.findViewById(R.id.custom_indicator));
        // The slider waits 10 * 1000 ms, that is ten seconds, between automatic slide changes.
        slImages.setDuration(10 * 1000);
        // The custom indicator is attached and then hidden, so the page dots are not shown.
        slImages.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        // A tap on the indicator only logs its view id.
        PagerIndicator p = (PagerIndicator) view.findViewById(R.id.custom_indicator);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("LOG", "ID: " + view.getId());
            }
        });

        // Called directly while the view is built, not in response to a press: it loads the logo
        // and installs every button handler on this view.
        onButtonPressed(view);
        // The event list is fetched synchronously before the pager is set up; on a network or
        // parse failure it holds only the events parsed before the failure, possibly none.
        List<Evenement> evenements = getEvenements();
        Adapter_evenement adapter = new Adapter_evenement(getActivity(),evenements);
        AutoScrollViewPager viewPager = (AutoScrollViewPager)view.findViewById(R.id.list_evenement);
        viewPager.setAdapter(adapter);
        // The first automatic scroll comes 2000 ms after the start, and each later one every 10000
        // ms as set by setInterval.
        viewPager.startAutoScroll(2000);
        viewPager.setInterval(10000);
        viewPager.getCurrentItem();
        return view;
    }






    /**
     * Loads the logo with Picasso and installs six button handlers. Each handler shows an
     * indeterminate "Un instant..." dialog and starts a CountDownTimer of 1000 ms with 500 ms
     * ticks; the ticks do nothing, and onFinish dismisses the dialog and opens the target screen.
     */
    public void onButtonPressed(View view) {

        ImageView imageView = (ImageView) view.findViewById(R.id.logo);
        Picasso.with(view.getContext()).load("https://www.hospital-site.example/wp-content/uploads/logo.png").fit().centerCrop()
                .into(imageView);

        Button btnMotDirecteur = (Button) view.findViewById(R.id.go_note_Directeur);
        btnMotDirecteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(getActivity(), "", "Un instant...", true);
                new CountDownTimer(1*1000, 500) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        // The dialog is dismissed before the director screen starts, and the host
                        // is then finished, so Back does not return here.
                        progressDialog.dismiss();
                        startActivity(new Intent(act.getApplicationContext(),Info_Directeur.class));
                        act.finish();
                    }
                }.start();
            }
        });
        Button btnComite = (Button) view.findViewById(R.id.go_comite);
        btnComite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(getActivity(), "", "Un instant...", true);
                new CountDownTimer(1*1000, 500) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        // The host is not finished here, so the committee screen opens on top and
                        // Back returns to the home screen.
                        startActivity(new Intent(act.getApplicationContext(), Comite_CHU.class));
                        progressDialog.dismiss();
                    }
                }.start();
            }
        });
        Button btnPatient = (Button) view.findViewById(R.id.go_patient);
        btnPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(getActivity(), "", "Un instant...", true);
                new CountDownTimer(1*1000, 500) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Opens the patient area and finishes the host.
                        progressDialog.dismiss();
                        startActivity(new Intent(act.getApplicationContext(),Espace_Patient.class));
                        act.finish();
                    }
                }.start();

            }
        });

        Button btnInfo = (Button)view.findViewById(R.id.btn_got_to_info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(getActivity(), "", "Un instant...", true);
                new CountDownTimer(1*1000, 500) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        // Like the committee button, the video library opens without finishing the
                        // host.
                        startActivity(new Intent(act.getApplicationContext(),Videotheque.class));
                        progressDialog.dismiss();
                    }
                }.start();
            }
        });
        Button btnFournisseur = (Button)view.findViewById(R.id.btn_got_to_fournisseur);
        btnFournisseur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(getActivity(), "", "Un instant...", true);
                new CountDownTimer(1*1000, 500) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        // The host is finished before the dialog is dismissed; the dismissal still
                        // runs in the same onFinish call.
                        startActivity(new Intent(act.getApplicationContext(),Fournisseurs.class));
                        act.finish();
                        progressDialog.dismiss();

                    }
                }.start();
            }
        });
        Button btnFormation = (Button)view.findViewById(R.id.btn_got_to_etudiant);
        btnFormation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                progressDialog = ProgressDialog.show(getActivity(), "", "Un instant...", true);
                new CountDownTimer(1*1000, 500) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        // Started from the fragment's own context rather than the application
                        // context used by the other buttons, then the host is finished.
                        startActivity(new Intent(getContext(), formation.class));
                        act.finish();
                        progressDialog.dismiss();
                    }
                }.start();
            }
        });

        }




    /**
     * Fetches the hospital info with one blocking GET and parses the first line of the reply as a
     * JSON object. optInt leaves id at 0 when the key is missing. getString throws when
     * "presentation" is missing; the exception is caught and an Infos with default values is
     * returned.
     */
    private Infos getInfoChu(){

        Infos info = new Infos();
        // Network request runs on the calling (main) thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The relaxed policy stays set on the calling thread after this method returns, so it also
        // covers later calls on that thread.
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String url = "http://api-host.example/Hopital_API/services/infos.php";
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));

            // Only the first line of the reply is parsed, so a reply whose JSON spans several
            // lines fails to parse, and the JSONException handler takes over.
            String result = reader.readLine();
            Log.d(TAG,"Informations sur l'Hôpital: "+ result);
            JSONObject object = new JSONObject(result);
            info.setId(object.optInt("id"));
            info.setPresentation(object.getString("presentation"));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Never null: on any failure the caller gets the Infos with whatever fields were set
        // before the error.
        return info;
    }



    /**
     * Downloads the event list with one blocking GET and maps each element of the JSON array to an
     * Evenement. Keys read with opt* fall back to 0 or an empty string. Keys read with get* throw
     * JSONException when missing, which ends the loop. For example, if the fourth element lacks
     * "lieux", the list returned holds only the first three events.
     */
    public List<Evenement> getEvenements(){
        List<Evenement> liste = new ArrayList<>();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String url = "http://api-host.example/Hopital_API/Evenement/list_evenement.php";
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));

            String result = reader.readLine();
            Log.d(TAG,"Les événements: "+result);
            JSONArray array = new JSONArray(result);

            // Array order is kept, so the pager shows events in the order the server sends them.
            for(int i=0;i< array.length();i++){

                Evenement evenement = new Evenement();
                JSONObject object = array.getJSONObject(i);
                // optInt and optString fill defaults for id, title and photo, while the date,
                // place, participants, subject and service id are required by get*.
                evenement.setId(object.optInt("id"));
                evenement.setTitre(object.optString("titre"));
                evenement.setDate_evenement(object.getString("date_evenement"));
                evenement.setLieux(object.getString("lieux"));
                evenement.setParticipants(object.getString("participants"));
                evenement.setObjets(object.getString("objet"));
                evenement.setPhoto(object.optString("photo"));
                evenement.setIdservice(object.getInt("idservice"));
                liste.add(evenement);
        }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Never null; an empty list comes back when the request or the first parse fails.
        return liste;
    }

    /**
     * Looks up one student by appending the numeric id to the query string and parsing the first
     * reply line as a JSON object. Only idOption is read with getInt, so a missing idOption throws
     * after the earlier fields are set and leaves the option title unset.
     */
    private Etudiant get_Etudiant(int id){
        Etudiant etudiant = new Etudiant();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        BufferedReader reader = null;
        String url = "http://api-host.example/Hopital_API/Etudiant/search_etudiant.php?id="+id;
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));

            String result = reader.readLine();
            // The response carries the password, so it is not written to the log
            Log.d(TAG,"Résultat de la requête reçu");
            JSONObject object = new JSONObject(result);
            etudiant.setId(object.optInt("id"));
            etudiant.setNom_etudiant(object.optString("nom_etudiant"));
            etudiant.setPrenom_etudiant(object.optString("prenom_etudiant"));
            etudiant.setCode_etudiant(object.optString("code_etudiant"));
            etudiant.setNationalite(object.optString("nationalite"));
            etudiant.setNiveau(object.optString("niveau"));
            etudiant.setAdresse(object.optString("adresse"));
            etudiant.setEmail(object.optString("email"));
            etudiant.setPassword(object.optString("password"));
            etudiant.setPhoto_etudiant(object.optString("photo_etudiant"));
            // optInt gives 0 when tel_etudiant is missing or not a number.
            etudiant.setTel_etudiant(object.optInt("tel_etudiant"));
            etudiant.setIdOption(object.getInt("idOption"));
            etudiant.setOption(object.optString("intitule_option"));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Never null: every header branch and click handler gets an Etudiant even when the request
        // fails, with fields left at their defaults.
        return etudiant;
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Clears the listener reference when the fragment leaves its activity.
        super.onDetach();
        mListener = null;
    }

    /**
     * Slider image load callback: it logs the slide description when a load begins.
     */
    @Override
    public void onStart(BaseSliderView baseSliderView) {
        Log.i("LOG", "onStart(" + baseSliderView.getDescription() + ")");

    }


    /**
     * Called when a slide's image load ends; only the description is logged, and the boolean
     * argument is not read.
     */
    @Override
    public void onEnd(boolean b, BaseSliderView baseSliderView) {
        Log.i("LOG", "onEnd(" + baseSliderView.getDescription() + ")");


    }



    /**
     * A slide tap logs the slide and restarts automatic cycling, so cycling resumes after a touch.
     */
    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {
        Log.i("LOG", "onSliderClick(" + baseSliderView.getDescription() + ")");
        slImages.startAutoCycle();

    }

    /**
     * Callback contract a host activity would implement to receive a Uri from this fragment;
     * mListener is typed with it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
