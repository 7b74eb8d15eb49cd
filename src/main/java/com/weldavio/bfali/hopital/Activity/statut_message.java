/*
 * Logs the user out and then moves to the Home screen. On creation it clears the stored student
 * and Facebook session data, and it signs out of Firebase if a Firebase user is still signed in.
 * It then starts a countdown whose finish opens Home with a slide animation and closes this
 * screen.
 */
package com.weldavio.bfali.hopital.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.Helper.SessionManagerFacebook;
import com.weldavio.bfali.hopital.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class statut_message extends AppCompatActivity {
    // variable de la classe
    private FirebaseAuth mAuth;
    private SessionManagerEtudiant sessionManagerEtudiant;
    private SessionManagerFacebook sessionManagerFacebook;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statut_message);
        /*** déconnexion des sessions étudiant, facebook et firebase avant la redirection **/
        sessionManagerFacebook=new SessionManagerFacebook(this);
        sessionManagerEtudiant=new SessionManagerEtudiant(this);
        // la partie Firebase
        mAuth =  FirebaseAuth.getInstance();
        sessionManagerEtudiant.clearEtudiantData();
        sessionManagerFacebook.clearEtudiantFacebookData();
        // Checked after the local sessions are cleared, so signOut is called only when Firebase
        // still reports a current user.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if(currentUser != null){
            // déconnecter l'utilisateur firebase
            mAuth.signOut();
        }
        /* minuteur de 3 secondes avant la redirection */
        new CountDownTimer(3000,1000){
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                /**redirection après la validation du message**/
                Intent intent=new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // Finishing removes this screen, so going back from Home does not return to this
                // message.
                finish();
            }
        }.start();
    }
}
