/*
 * Shows the logged-in patient's photo and contact details, all read from the patient stored by
 * SessionManagerPatient, with no fresh request. The photo is loaded with Picasso from the server
 * folder of patient pictures. Back and the toolbar home button both return to Home and close this
 * screen.
 */
package com.weldavio.bfali.hopital.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weldavio.bfali.hopital.Helper.SessionManagerPatient;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Patient;

/**
 * Tableau de bord du patient connecté : sa photo et ses coordonnées, lues dans sa session.
 */
public class Dasboard_Patient extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView img_patient;
    private TextView txt_nom, txt_email, txt_adresse, txt_ville, txt_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dasboard_patient);

        toolbar = (Toolbar) findViewById(R.id.toolbar_dasboard_patient);
        toolbar.setTitle("Mon espace");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        img_patient = (ImageView) findViewById(R.id.img_patient_dasboard);
        txt_nom = (TextView) findViewById(R.id.txt_nom_patient_dasboard);
        txt_email = (TextView) findViewById(R.id.txt_email_patient_dasboard);
        txt_adresse = (TextView) findViewById(R.id.txt_adresse_patient_dasboard);
        txt_ville = (TextView) findViewById(R.id.txt_ville_patient_dasboard);
        txt_tel = (TextView) findViewById(R.id.txt_tel_patient_dasboard);

        // Reads the patient saved at login, so the screen shows the values stored then.
        Patient patient = new SessionManagerPatient(getApplicationContext()).getLoggedInPatient();
        // The profil value is a file name appended to the picture folder URL.
        String lien_img = "http://hopital-api.example/Hopital_API/webroot/img_patient/" + patient.getProfil();
        // fit() waits until the ImageView is measured and resizes the picture to its bounds;
        // centerCrop() then fills those bounds by cropping the overflow.
        Picasso.with(getApplicationContext()).load(lien_img).fit().centerCrop().into(img_patient);
        txt_nom.setText(patient.getPrenom_patient() + " " + patient.getNom_patient());
        txt_email.setText(patient.getEmail());
        txt_adresse.setText(patient.getAdresse());
        // Postal code and city share one line, e.g. 1000 and "Ville" give "1000 Ville".
        txt_ville.setText(patient.getCode_postal() + " " + patient.getVille());
        // String.valueOf is needed because TextView.setText(int) would treat the number as a
        // string resource id.
        txt_tel.setText(String.valueOf(patient.getTel()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            retour_accueil();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by the return to Home; other keys are reported as not
        // handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            retour_accueil();
            return true;
        }
        return false;
    }

    private void retour_accueil() {
        startActivity(new Intent(getApplicationContext(), Home.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }
}
