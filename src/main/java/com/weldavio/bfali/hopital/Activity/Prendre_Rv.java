/*
 * Runs a two-step appointment request screen that sends the request as an HTTP GET. In step one
 * the user picks a type and a service from two spinners, and Suivant swaps to the patient-details
 * panel after a two-second wait; Annuler swaps back. Confirmer checks the required fields and the
 * email format, then calls add_rv, which sends every value and returns the first line of the
 * server reply. The screen closes only when that reply equals the expected success text. The type
 * and service fields are written by Suivant and read by Confirmer, and every handler reuses the
 * one progressDialog field.
 */
package com.weldavio.bfali.hopital.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.weldavio.bfali.hopital.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * The activity implements both picker listener interfaces so it can pass itself to
 * DatePickerDialog.newInstance and receive the chosen date in onDateSet.
 */
public class Prendre_Rv extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener{
    private Toolbar toolbar;

    /**
     * Step indicators: the handlers below always show one of these and hide the other, in step
     * with the two content panels.
     */
    private LinearLayout l_first_etape;
    private LinearLayout l_second_etape;

    /**
     * Filled by onDateSet, so its text has the form day/month/year without zero padding.
     */
    private EditText txt_date_naissance_patient_rv;

    /**
     * The two content panels that Suivant and Annuler swap: services on step one, patient details
     * on step two.
     */
    private LinearLayout layout_prestation;
    private LinearLayout layout_info_patient;
    private Button btn_suivant;
    private Button btn_confirmer;
    private Button btn_annuler;

    private Spinner sp_type;
    private Spinner sp_service;

    private EditText txt_prenom;
    private EditText txt_nom;
    private EditText txt_adresse;
    private EditText txt_email;
    private EditText txt_tel;
    private EditText txt_cin;
    private EditText txt_ipp;
    private EditText txt_code_ramed;
    private EditText txt_message;


    /**
     * Set only when Suivant is clicked and later read by the Confirmer handler, so they are null
     * until Suivant has run once.
     */
    private String type;
    private String service;

    /**
     * Each handler overwrites this field with a new dialog, and the matching timer or branch
     * dismisses that dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prendre__rv);

        toolbar = (Toolbar) findViewById(R.id.toolbar_prendre_rv);
        toolbar.setTitle("Prise de rendez vous");
        setSupportActionBar(toolbar);


        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        l_first_etape = (LinearLayout) findViewById(R.id.statut_first_etape);
        l_second_etape = (LinearLayout) findViewById(R.id.statut_second_etape);

        txt_date_naissance_patient_rv = (EditText) findViewById(R.id.txt_date_naissance_patient_rv);

        layout_prestation = (LinearLayout) findViewById(R.id.layout_prestation);
        layout_info_patient = (LinearLayout) findViewById(R.id.layout_info_patient);
        btn_suivant = (Button) findViewById(R.id.btn_go_to_info_patient);
        btn_confirmer = (Button) findViewById(R.id.btn_confirmer);
        btn_annuler= (Button) findViewById(R.id.btn_annuler);

        sp_type = (Spinner) findViewById(R.id.txt_type_prestation);
        sp_service = (Spinner) findViewById(R.id.txt_service_prestation);

        txt_prenom = (EditText) findViewById(R.id.txt_prenom_patient_rv);
        txt_nom = (EditText) findViewById(R.id.txt_nom_patient_rv);
        txt_adresse = (EditText) findViewById(R.id.txt_adresse_patient_rv);
        txt_email = (EditText) findViewById(R.id.txt_email_patient_rv);
        txt_tel = (EditText) findViewById(R.id.txt_tel_patient_rv);
        txt_cin = (EditText) findViewById(R.id.txt_cin_patient_rv);
        txt_ipp = (EditText) findViewById(R.id.txt_ipp_patient_rv);
        txt_code_ramed = (EditText) findViewById(R.id.txt_Ramed_patient_rv);
        txt_message = (EditText) findViewById(R.id.txt_message_patient_rv);


        // Opens a date picker preset to today's date whenever the birth date field's focus
        // changes.
        txt_date_naissance_patient_rv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //c'est en appelant DatePickerDialog.newInstance() que l'on passe la fonction setOnDateSetListener() ...
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(Prendre_Rv.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)

                );

                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });




        // A click on a field that already has focus causes no focus change, so this listener opens
        // the same picker in that case.
        txt_date_naissance_patient_rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //c'est en appelant DatePickerDialog.newInstance() que l'on passe la fonction setOnDateSetListener() ...
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(Prendre_Rv.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)

                );

                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        btn_suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Holds the text of each selected item, and the guard below goes on only when
                // neither text is empty.
                type = String.valueOf(sp_type.getSelectedItem());
                service = String.valueOf(sp_service.getSelectedItem());
                if(!type.equals("") && !service.equals("")){
                    progressDialog = ProgressDialog.show(Prendre_Rv.this, "", "Patienter...", true);
                    // The two-second timer only delays the panel swap; onTick does nothing, and
                    // the swap and dismissal happen in onFinish.
                    new CountDownTimer(2000,500){
                        @Override
                        public void onTick(long l) {


                        }

                        @Override
                        public void onFinish() {
                            l_first_etape.setVisibility(View.GONE);
                            l_second_etape.setVisibility(View.VISIBLE);
                            layout_prestation.setVisibility(View.GONE);
                            layout_info_patient.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();
                        }
                    }.start();
                }
            }
        });


        // Undoes the four visibility changes made by Suivant, after the same two-second delay, and
        // leaves type and service with their last values.
        btn_annuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog = ProgressDialog.show(Prendre_Rv.this, "", "Annulation en cours...", true);
                new CountDownTimer(2000,500){
                    @Override
                    public void onTick(long l) {


                    }

                    @Override
                    public void onFinish() {
                        l_first_etape.setVisibility(View.VISIBLE);
                        l_second_etape.setVisibility(View.GONE);
                        layout_prestation.setVisibility(View.VISIBLE);
                        layout_info_patient.setVisibility(View.GONE);
                        progressDialog.dismiss();
                    }
                }.start();
            }
        });

        btn_confirmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first seven values are checked; ipp, code_ramed and message may be
                // empty and are still sent.
                final String prenom = txt_prenom.getText().toString().trim();
                final String nom = txt_nom.getText().toString().trim();
                final String date_naiss = txt_date_naissance_patient_rv.getText().toString().trim();
                final String adresse = txt_adresse.getText().toString().trim();
                final String email = txt_email.getText().toString().trim();
                final String tel = txt_tel.getText().toString().trim();
                final String cin = txt_cin.getText().toString().trim();
                String ipp = txt_ipp.getText().toString().trim();
                String code_ramed = txt_code_ramed.getText().toString().trim();
                String message = txt_message.getText().toString().trim();


                String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
                if (prenom.equals("") || nom.equals("")
                        || date_naiss.equals("") || adresse.equals("") || email.equals("") || tel.equals("")
                        || cin.equals("")) {
                    Toast.makeText(getApplicationContext(), "Tous les champs obligatoires doivent être remplis!", Toast.LENGTH_LONG).show();
                }else {
                    if (email.matches(emailPattern)) {
                        progressDialog = ProgressDialog.show(Prendre_Rv.this, "", "Envoi en cours...", true);
                        // add_rv returns only after the request has finished or failed, so the
                        // progress dialog stays up during the call.
                        final String reponse = add_rv(type,service,prenom,nom,date_naiss,adresse,email,tel,cin,ipp,code_ramed,message);
                        // Success is recognised only by exact equality with this text; any other
                        // first line, including add_rv's default failure message, goes to the else
                        // branch and the form stays open.
                        if(reponse.equals("demande envoyée")){
                            // After three seconds the success text is shown, the dialog is closed
                            // and finish() ends the activity.
                            new CountDownTimer(3000,1000){
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    Toast.makeText(getApplicationContext(),reponse,Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();
                                    finish();
                                }
                            }.start();
                        }else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),reponse,Toast.LENGTH_LONG).show();
                        }

                    }else {
                        Toast.makeText(getApplicationContext(), "Cette adresse email n'est valide",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


    }

    /**
     * Required by TimePickerDialog.OnTimeSetListener; no time picker is opened here, so nothing is
     * done.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        //appelle pour le timePicker

    }

    /**
     * Example: 5 March 1990 arrives as monthOfYear 2 and is shown as "5/3/1990".
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                /*
              un nouveau String "date" y est crée afin de concatener respectivement j,m et y pour qu'il soit affiche sur l'interface ..
              on n'oublie pas ajouater 1 a (monthOfYear) car seloin la doc la liste des mois commence a un indice de O
             */
        String date = dayOfMonth + "/" + (monthOfYear+1) + "/" + year;
        txt_date_naissance_patient_rv.setText(date);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // finish() runs first, then overridePendingTransition sets the slide animation for this
        // exit; every item, home included, is still passed to super.
        if (item.getItemId() == android.R.id.home) {

            this.finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one GET URL that carries all twelve values as query parameters, sends it at once and
     * returns the first line of the reply body. If an IOException occurs or the body is empty, it
     * returns the default message.
     */
    private String add_rv(String type,String service,String prenom, String nom, String date_naissance,String adresse,String email,String tel, String cin, String ipp,String code_ramed,String message){

        //variable pour le resultat de la requete (ce message si le serveur ne répond pas)
        String result = "Échec de l'envoi de la demande, veuillez réessayer";

        /*
        autorisation de l'execution de l'appel d'un service web (http://Hostname/test.php?XXX) ..
         */
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        BufferedReader reader = null;
        String url = "http://hopital-api.example/Hopital_API/rv/ad_rv.php?type="+URLEncoder.encode(type)+"&"
                +"service="+URLEncoder.encode(service)+"&"
                +"prenom="+ URLEncoder.encode(prenom)+"&"
                +"nom="+ URLEncoder.encode(nom)+"&"
                +"date_naissance="+URLEncoder.encode(date_naissance)+"&"
                +"adresse="+URLEncoder.encode(adresse)+"&"
                +"email="+email+"&"
                +"tel="+URLEncoder.encode(tel)+"&"
                +"cin="+URLEncoder.encode(cin)+"&"
                +"ipp="+URLEncoder.encode(ipp)+"&"
                +"code_ramed="+URLEncoder.encode(code_ramed)+"&"
                +"message="+URLEncoder.encode(message);
        // A new client is made on each call and none is shared between requests.
        HttpClient httpClient = new DefaultHttpClient();

        try

        {
            HttpGet request = new HttpGet(url);
			/* Receiving the Response */
            HttpResponse response = httpClient.execute(request);
            reader = new BufferedReader(
                    new InputStreamReader(
                            response.getEntity().getContent(), "UTF-8"));
            // Only the first line is read, so a reply of several lines yields only its first line;
            // a null line leaves the default message in place.
            String ligne = reader.readLine();
            if (ligne != null) {
                result = ligne;
            }

        } catch (
                IOException e
                )

        {
            // Only IOException is caught; result keeps its default failure text, which the caller
            // then shows.
            e.printStackTrace();
        }

        finally

        {

            // reader is still null if execute threw before the reader was created, so it is closed
            // only when it exists.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
