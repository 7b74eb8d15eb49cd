/*
 * Builds the logged-in student's home screen from the student that SessionManagerEtudiant holds: a
 * photo loaded with Glide from the server's student image folder, the full name and level, and
 * buttons that lead to the requests screen and the social network screen. Leaving by button,
 * toolbar menu or back key goes through ouvrir, which starts the target and finishes this
 * activity. Coming back therefore means a fresh launch that reads the session again. Only a tap on
 * the photo leaves this activity alive underneath.
 */
package com.weldavio.bfali.hopital.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.R;
import com.weldavio.bfali.hopital.model.Etudiant;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Espace de l'étudiant connecté : sa photo, son nom et son niveau, et les liens vers ses demandes et son réseau.
 */
public class Home_Etudiant extends AppCompatActivity {
    private Toolbar toolbar;
    private CircleImageView img_etudiant;
    private TextView txt_nom, txt_niveau;
    private Button btn_notification, btn_reseau;
    private SessionManagerEtudiant sessionManagerEtudiant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_etudiant);

        toolbar = (Toolbar) findViewById(R.id.toolbar_home_etudiant);
        toolbar.setTitle("Mon espace étudiant");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManagerEtudiant = new SessionManagerEtudiant(this);
        // The session is read once, in onCreate, and everything shown below comes from this
        // object, so the screen reflects the session as it stood when the activity was created.
        Etudiant etudiant = sessionManagerEtudiant.getLoggedInEtudiant();
        img_etudiant = (CircleImageView) findViewById(R.id.img_home_etudiant);
        txt_nom = (TextView) findViewById(R.id.txt_nom_home_etudiant);
        txt_niveau = (TextView) findViewById(R.id.txt_niveau_home_etudiant);
        btn_notification = (Button) findViewById(R.id.btn_notification_home_etudiant);
        btn_reseau = (Button) findViewById(R.id.btn_reseau_home_etudiant);

        // The stored photo file name is appended to the image folder path; if that image cannot be
        // loaded, error() shows the boy drawable instead.
        String link_img = "http://hopital-api.example/Hopital_API/webroot/img_etudiant/" + etudiant.getPhoto_etudiant();
        // thumbnail(0.5f) first shows a half-size version while the full image loads, and
        // DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
        Glide.with(this)
                .load(link_img)
                .thumbnail(0.5f)
                .error(R.drawable.boy)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_etudiant);
        txt_nom.setText(etudiant.getPrenom_etudiant() + " " + etudiant.getNom_etudiant());
        txt_niveau.setText(etudiant.getNiveau());

        img_etudiant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike ouvrir, this does not finish, so backing out of the profile image returns
                // to this same instance.
                startActivity(new Intent(getApplicationContext(), Image_profil.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        btn_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ouvrir(Notification_Etudiant.class);
            }
        });
        btn_reseau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ouvrir(Reseau_Social.class);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dasboard_etudiant, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow and the dashboard home item both lead to Home. The two ifs test
        // distinct ids, so at most one of them runs.
        if (id == android.R.id.home || id == R.id.action_dasboard_home) {
            ouvrir(Home.class);
        }
        if (id == R.id.action_dasboard_logout) {
            // Logout only opens statut_message here; this method does not touch
            // SessionManagerEtudiant itself.
            ouvrir(statut_message.class);
        }
        // The superclass result is returned whether or not an item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted and consumed. Any other key returns false and is
        // reported as unhandled without going through the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ouvrir(Home.class);
            return true;
        }
        return false;
    }

    /**
     * Les écrans ouverts d'ici reviennent à celui-ci en le relançant : il se ferme donc.
     */
    private void ouvrir(Class<?> ecran) {
        // The application context only builds the explicit Intent; the launch itself uses this
        // activity's startActivity.
        startActivity(new Intent(getApplicationContext(), ecran));
        // overridePendingTransition has to follow startActivity to apply to this transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // finish() runs after the launch, so this screen is dropped from the back stack rather
        // than left beneath the target.
        finish();
    }
}
