/*
 * Robolectric tests that drive the employee screens against the local API server run by the
 * ApiServer rule. Most tests first sign in through connecter, which fills and submits the Employer
 * login form, so the session read through session() holds the chosen employee before the next
 * screen is built. Several tests stop the server in the middle with api.after() to check offline
 * behaviour, then restart it in a finally block with api.before() so that later tests still find
 * it running. Checks cover views and toasts as well as the server's own data, which is read back
 * through employe and api.
 */
package com.weldavio.bfali.hopital;

import static com.weldavio.bfali.hopital.PublicTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldavio.bfali.hopital.Activity.Accompte_employer;
import com.weldavio.bfali.hopital.Activity.Chat;
import com.weldavio.bfali.hopital.Activity.Employer;
import com.weldavio.bfali.hopital.Activity.Home;
import com.weldavio.bfali.hopital.Activity.Manage_employe;
import com.weldavio.bfali.hopital.Activity.Profil_Collegue;
import com.weldavio.bfali.hopital.Activity.Relations;
import com.weldavio.bfali.hopital.Activity.See_Notification;
import com.weldavio.bfali.hopital.Activity.See_collegues;
import com.weldavio.bfali.hopital.Helper.SessionManagerEmployer;
import com.weldavio.bfali.hopital.model.Employes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The employees' jobs: login, account, profile edit and photo, colleagues, a colleague's profile,
 * relations, notifications, chat and logout. Seed: 1 Sophie (1 - 3 accepted, 2 -> 1 waiting),
 * 2 Marc (tel null), 3 Julie, 4 Thomas.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeTest {
    @ClassRule
    public static ApiServer api = new ApiServer();


    @Test
    public void connexion_garde_l_employe_et_ouvre_l_accueil() {
        Employer ecran = connecter("sophie.employe@chu.example", "employe1");
        Employes employe = session().getLoggedInEmployer();
        assertTrue(session().isLoggedIn());
        // Id, name and service are read from the session, not from the screen, so this checks what
        // a successful login stored.
        assertEquals(1, employe.getId());
        assertEquals("Lefèvre", employe.getNom_employe());
        assertEquals("Cardiologie", employe.getService());
        // A successful login starts Home and finishes the login screen, the same start-then-finish
        // order formation uses for students.
        assertEquals(Home.class.getName(), shadowOf(ecran).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ecran.isFinishing());
    }

    @Test
    public void connexion_refusee_champs_vides_email_invalide_mauvais_mot_de_passe() {
        // Each attempt builds a fresh login screen. getTextOfLatestToast returns only the most
        // recent toast, so each assertion must come straight after its own attempt.
        Employer ecran = connecter("", "employe1");
        assertEquals("Tous les champs doivent être remplis", ShadowToast.getTextOfLatestToast());
        // This case is refused by the email check before any request is made, because the domain
        // has no dot.
        connecter("sophie.employe@chu", "employe1");
        assertEquals("Cette adresse email n'est pas valide !", ShadowToast.getTextOfLatestToast());
        // Well-formed input with a wrong password reaches the API. The refusal leaves the session
        // empty and starts no activity.
        Employer refuse = connecter("sophie.employe@chu.example", "faux");
        assertEquals("Email ou mot de passe incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(session().isLoggedIn());
        assertNull(shadowOf(refuse).getNextStartedActivity());
        // The up arrow on the login screen opens Home, not merely closes the screen.
        shadowOf(ecran).clickMenuItem(android.R.id.home);
        assertEquals(Home.class.getName(), shadowOf(ecran).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void compte_montre_les_compteurs_et_mene_aux_ecrans() {
        connecter("sophie.employe@chu.example", "employe1");
        Accompte_employer compte = Robolectric.buildActivity(Accompte_employer.class).setup().get();
        TextView badge = compte.findViewById(R.id.txt_nbr_notification);
        // Employee 1 has one waiting request, from employee 2, so the badge is visible and reads
        // 1. The single accepted relation, with employee 3, gives the relation count of 1.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals("1", texte(compte, R.id.txt_relation));
        // The phone section is visible because employee 1 has a number in the seed data.
        assertEquals(View.VISIBLE, compte.findViewById(R.id.l_sect_phone).getVisibility());
        assertEquals("0661234567", texte(compte, R.id.txt_tel_employe_accompte));
        // Each click is checked through suivant(compte) before the next click, so each check looks
        // at that click's own intent.
        compte.findViewById(R.id.im_manage_info).performClick();
        assertEquals(Manage_employe.class.getName(), suivant(compte).getComponent().getClassName());
        compte.findViewById(R.id.layout_see_relations).performClick();
        Intent relations = suivant(compte);
        assertEquals(Relations.class.getName(), relations.getComponent().getClassName());
        // The relations screen receives the signed-in employee's id as the int extra id. A missing
        // extra would read as the default 0 and fail this check.
        assertEquals(1, relations.getIntExtra("id", 0));
        compte.findViewById(R.id.l_see_notification).performClick();
        assertEquals(See_Notification.class.getName(), suivant(compte).getComponent().getClassName());
    }

    @Test
    public void compte_sans_telephone_ni_demande_ni_relation() {
        connecter("marc.employe@chu.example", "employe2");
        Accompte_employer compte = Robolectric.buildActivity(Accompte_employer.class).setup().get();
        // Employee 2 has no phone, no incoming request and no accepted relation. The phone section
        // and the badge are therefore GONE, and the relation text reads Aucune.
        assertEquals(View.GONE, compte.findViewById(R.id.l_sect_phone).getVisibility());
        assertEquals(View.GONE, compte.findViewById(R.id.txt_nbr_notification).getVisibility());
        assertEquals("Aucune", texte(compte, R.id.txt_relation));
        // With no pending request, the same notification entry leads to the colleague list
        // instead, carrying id 2.
        compte.findViewById(R.id.l_see_notification).performClick();
        Intent collegues = suivant(compte);
        assertEquals(See_collegues.class.getName(), collegues.getComponent().getClassName());
        assertEquals(2, collegues.getIntExtra("id", 0));
    }

    @Test
    public void compte_s_ouvre_quand_l_api_ne_repond_pas() throws Exception {
        connecter("sophie.employe@chu.example", "employe1");
        // Stopping the server makes every request from the account screen fail. The screen must
        // still open, with the phone section hidden.
        api.after();
        try {
            Accompte_employer compte = Robolectric.buildActivity(Accompte_employer.class).setup().get();
            assertEquals(View.GONE, compte.findViewById(R.id.l_sect_phone).getVisibility());
        } finally {
            // Restarting in finally keeps the server running for later tests even when the
            // assertion above fails.
            api.before();
        }
    }

    @Test
    public void modifier_son_profil_met_a_jour_l_api_et_la_session() throws Exception {
        connecter("thomas.employe@chu.example", "employe4");
        Manage_employe ecran = Robolectric.buildActivity(Manage_employe.class).setup().get();
        EditText nom = ecran.findViewById(R.id.m_name_employe);
        assertEquals("Mercier", nom.getText().toString());
        // An empty name is refused with a toast before any request is sent. The server therefore
        // still holds the old name under its key nom_employer.
        nom.setText("");
        ecran.findViewById(R.id.save_manage_employe).performClick();
        assertEquals("Les champs nom,prenom,adresse et emploi ne peuvent pas être vide!", ShadowToast.getTextOfLatestToast());
        assertEquals("Mercier", employe(4).getString("nom_employer"));

        nom.setText("Marchand");
        // With the server down, a second screen built now still shows the phone number. Saving
        // from the first screen fails with the error toast, and the session keeps the old name.
        api.after();
        try {
            Manage_employe horsLigne = Robolectric.buildActivity(Manage_employe.class).setup().get();
            assertEquals("0663456789", texte(horsLigne, R.id.m_tel_employe));
            ecran.findViewById(R.id.save_manage_employe).performClick();
            attendre(3);
            assertEquals("Mercier", session().getLoggedInEmployer().getNom_employe());
            assertEquals("Une erreur est survenue", ShadowToast.getTextOfLatestToast());
        } finally {
            api.before();
        }
        ((EditText) ecran.findViewById(R.id.m_adresse_employe)).setText("8 rue de Rabat");
        // This edit is made after the restart. The name field still holds Marchand from before, so
        // the next save sends the new name, address and service together.
        Spinner service = ecran.findViewById(R.id.m_service_employe);
        // The service is chosen by its title rather than by a fixed position, so the test still
        // holds if the spinner's order changes.
        for (int i = 0; i < service.getCount(); i++) {
            if ("Chirurgie".equals(service.getItemAtPosition(i).toString())) {
                service.setSelection(i);
            }
        }
        ecran.findViewById(R.id.save_manage_employe).performClick();
        attendre(3);
        // This local variable hides both the ApiServer field and the api helper for the rest of
        // the method. The server returns the service title under the key titre.
        JSONObject api = employe(4);
        assertEquals("Marchand", api.getString("nom_employer"));
        assertEquals("8 rue de Rabat", api.getString("adresse"));
        assertEquals("Chirurgie", api.getString("titre"));
        // The session must hold the same three new values, so a screen that reads the session
        // later shows them without a new login.
        Employes enSession = session().getLoggedInEmployer();
        assertEquals("Marchand", enSession.getNom_employe());
        assertEquals("8 rue de Rabat", enSession.getAdresse());
        assertEquals("Chirurgie", enSession.getService());
    }

    @Test
    public void photo_choisie_dans_la_galerie_est_envoyee() throws Exception {
        connecter("julie.employe@chu.example", "employe3");
        // A real 64 by 48 JPEG filled with one colour is written to a temp file, so the screen
        // receives an actual image file; deleteOnExit removes it when the JVM ends.
        File fichier = File.createTempFile("photo", ".jpg");
        fichier.deleteOnExit();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D dessin = image.createGraphics();
        dessin.setColor(Color.ORANGE);
        dessin.fillRect(0, 0, 64, 48);
        ImageIO.write(image, "jpg", fichier);

        Manage_employe ecran = Robolectric.buildActivity(Manage_employe.class).setup().get();
        ecran.findViewById(R.id.f_btn_manage_profil).performClick();
        // The photo button must start an ACTION_PICK for a result. The test answers with RESULT_OK
        // and the file's Uri, after which the save button must become visible.
        Intent galerie = shadowOf(ecran).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galerie.getAction());
        shadowOf(ecran).receiveResult(galerie, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fichier)));
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.f_btn_save_manage_profil).getVisibility());
        api.after();
        try {
            ecran.findViewById(R.id.f_btn_save_manage_profil).performClick();
            // The result arrives some time after the click. The loop polls up to 100 times, 100 ms
            // apart, and idles the main looper each time so that posted work runs; it stops at the
            // first toast, after about 10 seconds at most.
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // With the server down, the upload must end with this toast, and the latest dialog
            // must no longer be showing.
            assertEquals("Exception détectée.", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            api.before();
        }
        // Clearing the toast record is required because the next polling loop stops as soon as any
        // toast exists. Without it, the old error toast would end that loop at once.
        ShadowToast.reset();
        ecran.findViewById(R.id.f_btn_save_manage_profil).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Les modifications vont prendre effet lors de la prochaine connexion", ShadowToast.getTextOfLatestToast());
        // The server must store the photo under a new name, different from the seed's file name.
        // The session must hold that same name, and the file must be readable under
        // webroot/employes.
        String photo = employe(3).getString("photo");
        assertNotEquals("julie.jpg", photo);
        assertEquals(photo, session().getLoggedInEmployer().getPhoto());
        assertNotNull(api("webroot/employes/" + photo));
    }

    @Test
    public void collegues_listes_et_ouverture_d_un_profil() {
        connecter("sophie.employe@chu.example", "employe1");
        See_collegues ecran = Robolectric.buildActivity(See_collegues.class, new Intent().putExtra("id", 1)).setup().get();
        ListView liste = ecran.findViewById(R.id.lst_collegues);
        // Employee 1 sees the three other employees as colleagues.
        assertEquals(3, liste.getAdapter().getCount());
        // getView is called directly with no view to reuse, so the row is inflated and bound as
        // the ListView would do it.
        View ligne = liste.getAdapter().getView(0, null, liste);
        assertEquals("Marc Girard", ((TextView) ligne.findViewById(R.id.txt_name_collegue_add)).getText().toString());
        // Clicking a row must open Profil_Collegue with viewer 1, colleague 2 and the origin
        // collegue.
        ligne.findViewById(R.id.card_row).performClick();
        verifierProfil(suivant(ecran), 1, 2, "collegue");
        // The back key on the colleague list leads to the account screen.
        ecran.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Accompte_employer.class.getName(), suivant(ecran).getComponent().getClassName());
    }

    @Test
    public void profil_d_un_collegue_envoi_d_une_demande_puis_deja_envoyee() throws Exception {
        // Employee 3 opens employee 4's profile. The two have no link yet, so the add entry is
        // visible.
        Profil_Collegue profil = profil(3, 4);
        View ajout = profil.findViewById(R.id.l_add_collegue);
        assertEquals(View.VISIBLE, ajout.getVisibility());
        ajout.performClick();
        // After sending, the entry hides itself, and the server's verifier_friend reports the
        // request from 3 to 4 as 1.
        assertEquals("Demande envoyé", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ajout.getVisibility());
        assertEquals("1", api("Employer/verifier_friend.php?idexp=3&idDest=4"));

        // A fresh profile screen for the same pair now finds the request and hides the entry.
        // performClick still fires the listener on a GONE view, which is how the already-exists
        // toast is reached.
        View dejaEnvoyee = profil(3, 4).findViewById(R.id.l_add_collegue);
        assertEquals(View.GONE, dejaEnvoyee.getVisibility());
        dejaEnvoyee.performClick();
        assertEquals("Une demande existe déjà", ShadowToast.getTextOfLatestToast());
        // Employees 1 and 3 are already related, so no add entry is shown. Employee 2 has no
        // phone, so that profile's phone section is hidden.
        assertEquals(View.GONE, profil(1, 3).findViewById(R.id.l_add_collegue).getVisibility());
        assertEquals(View.GONE, profil(1, 2).findViewById(R.id.l_sect_phone_collegue).getVisibility());
    }

    @Test
    public void relations_de_l_employe_et_ouverture_d_un_profil() {
        // No one is signed in for this test; the employee id reaches the screen only through the
        // intent.
        Relations ecran = Robolectric.buildActivity(Relations.class, new Intent().putExtra("id", 1)).setup().get();
        ListView liste = ecran.findViewById(R.id.lst_relations);
        assertEquals(1, liste.getAdapter().getCount());
        View ligne = liste.getAdapter().getView(0, null, liste);
        assertEquals("Julie Fontaine", ((TextView) ligne.findViewById(R.id.txt_name_relation_collegue)).getText().toString());
        // The row shows the related employee's own relation count: employee 3 has the single
        // relation with 1, which gives the text 1 relations.
        assertEquals("1 relations", ((TextView) ligne.findViewById(R.id.txt_nbr_relation)).getText().toString());
        ligne.findViewById(R.id.card_relation).performClick();
        // A relation row opens the profile with origin relation, not collegue.
        verifierProfil(suivant(ecran), 1, 3, "relation");
        shadowOf(ecran).clickMenuItem(android.R.id.home);
        assertEquals(Accompte_employer.class.getName(), suivant(ecran).getComponent().getClassName());
    }

    @Test
    public void notifications_montrent_les_demandes_en_attente() {
        connecter("sophie.employe@chu.example", "employe1");
        See_Notification ecran = Robolectric.buildActivity(See_Notification.class).setup().get();
        ListView liste = ecran.findViewById(R.id.lst_notifications);
        // Only the waiting request from employee 2 to employee 1 appears here; the accepted
        // relation with employee 3 does not.
        assertEquals(1, liste.getAdapter().getCount());
        View ligne = liste.getAdapter().getView(0, null, liste);
        assertEquals("Marc Girard", ((TextView) ligne.findViewById(R.id.txt_name_relation_collegue)).getText().toString());
        ligne.findViewById(R.id.card_relation).performClick();
        // A notification row also opens the profile with origin relation.
        verifierProfil(suivant(ecran), 1, 2, "relation");
        shadowOf(ecran).clickMenuItem(android.R.id.home);
        assertEquals(Accompte_employer.class.getName(), suivant(ecran).getComponent().getClassName());
    }

    @Test
    public void chat_envoie_un_message_et_ignore_un_message_vide() throws Exception {
        connecter("sophie.employe@chu.example", "employe1");
        Intent extras = new Intent().putExtra("id", 1).putExtra("idcol", 3).putExtra("activity", "collegue");
        Chat ecran = Robolectric.buildActivity(Chat.class, extras).setup().get();
        ListView liste = ecran.findViewById(R.id.lst_chat);
        int avant = liste.getAdapter().getCount();
        // The seed conversation between employees 1 and 3 holds four messages.
        assertEquals(4, avant);
        View ligne = liste.getAdapter().getView(0, null, liste);
        // Rows 0 and 3 are read from senderMessage and row 1 from recipientMessage. Rows 1 and 3
        // are fetched with a view handed back for reuse, row 3 with one first bound for row 0, so
        // the adapter must bind the right side whatever view it is given.
        assertEquals("Bonjour Julie, le scanner de la chambre 12 est-il prêt ?",
                ((TextView) ligne.findViewById(R.id.senderMessage)).getText().toString());
        View recyclee = liste.getAdapter().getView(1, ligne, liste);
        assertEquals("Oui, les images sont sur le serveur.",
                ((TextView) recyclee.findViewById(R.id.recipientMessage)).getText().toString());
        recyclee = liste.getAdapter().getView(3, liste.getAdapter().getView(0, null, liste), liste);
        assertEquals("Parfait, merci !", ((TextView) recyclee.findViewById(R.id.senderMessage)).getText().toString());
        EditText message = ecran.findViewById(R.id.txt_message_chat);

        // A message of only spaces must be dropped, both from the list and on the server.
        message.setText("   ");
        ecran.findViewById(R.id.btn_envoyer_chat).performClick();
        assertEquals(avant, liste.getAdapter().getCount());
        assertEquals(avant, new JSONArray(api("Employer/get_messages.php?id_exp=1&id_dest=3")).length());

        // The text contains spaces, an accented letter and an ampersand, and the checks below
        // require it to reach the server unchanged.
        message.setText("Le patient arrive à 15 h & demi");
        ecran.findViewById(R.id.btn_envoyer_chat).performClick();
        assertEquals(avant + 1, liste.getAdapter().getCount());
        // The input field is emptied after a successful send.
        assertEquals("", message.getText().toString());
        JSONArray messages = new JSONArray(api("Employer/get_messages.php?id_exp=1&id_dest=3"));
        assertEquals(avant + 1, messages.length());
        // On the server the new message comes last, at index avant, with sender 1.
        assertEquals("Le patient arrive à 15 h & demi", messages.getJSONObject(avant).getString("message"));
        assertEquals(1, messages.getJSONObject(avant).getInt("id_sender"));

        // The up arrow on a chat opened from a colleague profile returns to that profile with the
        // same ids and origin.
        shadowOf(ecran).clickMenuItem(android.R.id.home);
        verifierProfil(suivant(ecran), 1, 3, "collegue");
    }

    @Test
    public void deconnexion_vide_la_session_et_ouvre_l_accueil() {
        connecter("sophie.employe@chu.example", "employe1");
        Accompte_employer compte = Robolectric.buildActivity(Accompte_employer.class).setup().get();
        assertTrue(session().isLoggedIn());
        // Logout is a menu item on the account screen. Afterwards the session must be empty and
        // Home must be started.
        shadowOf(compte).clickMenuItem(R.id.action_home_employe_logout);
        attendre(4);
        assertFalse(session().isLoggedIn());
        assertEquals(Home.class.getName(), suivant(compte).getComponent().getClassName());
    }

    /**
     * Builds a fresh employee login screen, fills both fields and clicks the button. The returned
     * screen lets callers read the activity it started.
     */
    private static Employer connecter(String email, String password) {
        Employer ecran = Robolectric.buildActivity(Employer.class).setup().get();
        ((EditText) ecran.findViewById(R.id.txt_email_employer)).setText(email);
        ((EditText) ecran.findViewById(R.id.txt_password_employer)).setText(password);
        ecran.findViewById(R.id.btn_connexion_employer).performClick();
        return ecran;
    }

    /**
     * Opens a colleague profile as employee id viewing employee idcol, with origin collegue, and
     * runs it through setup.
     */
    private static Profil_Collegue profil(int id, int idcol) {
        Intent extras = new Intent().putExtra("id", id).putExtra("idcol", idcol).putExtra("activity", "collegue");
        return Robolectric.buildActivity(Profil_Collegue.class, extras).setup().get();
    }

    /**
     * Checks an intent that opens a colleague profile: the target class, both ids and the origin
     * string. A missing int extra reads as 0 and fails the check.
     */
    private static void verifierProfil(Intent intent, int id, int idcol, String activity) {
        assertEquals(Profil_Collegue.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra("id", 0));
        assertEquals(idcol, intent.getIntExtra("idcol", 0));
        assertEquals(activity, intent.getStringExtra("activity"));
    }

    /**
     * A new SessionManagerEmployer on the test application, which is the same context the screens
     * use, so each call reads the current state.
     */
    private static SessionManagerEmployer session() {
        return new SessionManagerEmployer(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads one employee by id as the server holds it at that moment. The keys are the server's
     * own, such as nom_employer, adresse, titre and photo.
     */
    private static JSONObject employe(int id) throws Exception {
        return new JSONObject(api("Employer/search_employe.php?id=" + id));
    }
}
