/*
 * Drives the patient's screens against the API rule: sign-in and its refusals, going from Home to
 * the dashboard, resetting a password found by email, and signing out from Home's menu. It uses
 * PublicTest's static helpers to open activities, type, click, read the next started intent and
 * advance the main looper. Results are read from toasts, dialogs, started intents and the
 * SessionManagerPatient preferences. The reset test changes the second account's password on the
 * server, and the sign-in tests use only the first account.
 */
package com.weldavio.bfali.hopital;

import static com.weldavio.bfali.hopital.PublicTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.weldavio.bfali.hopital.Activity.*;
import com.weldavio.bfali.hopital.Helper.SessionManagerPatient;
import com.weldavio.bfali.hopital.model.Patient;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The patient's jobs: sign-in, dashboard, password reset, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class PatientTest {
    /**
     * A class rule, so JUnit wraps the whole class with one server. Tests that call after() must
     * call before() again in finally so the tests that follow still have it.
     */
    @ClassRule public static ApiServer api = new ApiServer();

    /**
     * A new manager on every call, reading the same preferences the activities write, so it
     * reflects their latest state.
     */
    private static SessionManagerPatient session() {
        return new SessionManagerPatient(RuntimeEnvironment.getApplication());
    }

    /**
     * Types the same password in both fields, submits, then advances the looper three seconds so
     * the server's reply and its toast are handled before the caller checks them.
     */
    private static void changerMotDePasse(Reset_password reset, String nouveau) {
        saisir(reset, R.id.text_patient_reset_password, nouveau);
        saisir(reset, R.id.text_patient_repeat_password, nouveau);
        cliquer(reset, R.id.btn_reset_my_password);
        attendre(3);
    }

    /**
     * Returns the screen without waiting, so the caller can read its toast and next started
     * intent.
     */
    private static Espace_Patient essayer(String email, String password) {
        Espace_Patient espace = ouvrir(Espace_Patient.class);
        saisir(espace, R.id.txt_email_patient, email);
        saisir(espace, R.id.txt_password_patient, password);
        cliquer(espace, R.id.btn_connexion_patient);
        return espace;
    }

    @Test
    public void connexion_garde_le_patient_et_ouvre_l_accueil() {
        Espace_Patient espace = essayer("amina.patient@chu.example", "patient1");
        // A successful sign-in starts Home, finishes the patient space and stores the account the
        // API returned, including its id, postal code and phone number.
        assertOuvre(Home.class, espace);
        assertTrue(espace.isFinishing());
        Patient patient = session().getLoggedInPatient();
        assertTrue(session().isLoggedIn());
        assertEquals(1, patient.getId());
        assertEquals("amina.patient@chu.example", patient.getEmail());
        assertEquals("Dupont", patient.getNom_patient());
        assertEquals("amina.jpg", patient.getProfil());
        assertEquals(20000, patient.getCode_postal());
        assertEquals(612345678, patient.getTel());
    }

    @Test
    public void connexion_refusee_et_liens_de_l_espace_patient() {
        // Each row holds an email, a password and the toast expected, in this order: empty email,
        // empty password, email without a domain, wrong password.
        String[][] essais = {{"", "patient1", "Tous les champs doivent être remplis"},
                {"amina.patient@chu.example", "", "Tous les champs doivent être remplis"},
                {"amina.patient", "patient1", "Cette adresse email n'est pas valide !"},
                {"amina.patient@chu.example", "mauvais", "Email ou mot de passe incorrect"}};
        for (String[] essai : essais) {
            Espace_Patient espace = essayer(essai[0], essai[1]);
            assertEquals(essai[2], ShadowToast.getTextOfLatestToast());
            // No refusal starts a screen or leaves a session behind.
            assertNull(suivant(espace));
            assertFalse(session().isLoggedIn());
        }
        // Each link starts its own screen. suivant consumes the intent, so every check sees only
        // the click before it. The back key then finishes the space without starting anything.
        Espace_Patient espace = ouvrir(Espace_Patient.class);
        assertEquals("Espace patient", titre(espace, R.id.toolbar_espace_patient));
        cliquer(espace, R.id.btn_prendre_rv);
        assertOuvre(Prendre_Rv.class, espace);
        cliquer(espace, R.id.btn_prestations);
        assertOuvre(Prestations.class, espace);
        cliquer(espace, R.id.btn_reset_password_patient);
        assertOuvre(Reset_password.class, espace);
        retour(espace);
        assertTrue(espace.isFinishing());
        assertNull(suivant(espace));
    }

    @Test
    public void tableau_de_bord_depuis_l_accueil() {
        connecterPatient("amina.patient@chu.example", "patient1");
        Home home = ouvrir(Home.class);
        // Home shows the session patient's first name and surname, and tapping it opens the
        // dashboard with the email as an extra and finishes Home.
        assertEquals("Amina Dupont", texte(home, R.id.txt_name_user_connect));
        cliquer(home, R.id.txt_name_user_connect);
        Intent intent = suivant(home);
        assertEquals(Dasboard_Patient.class.getName(), intent.getComponent().getClassName());
        assertEquals("amina.patient@chu.example", intent.getStringExtra("email"));
        assertTrue(home.isFinishing());

        // The dashboard gets Home's intent. The town field joins postal code and city with a
        // space, so 20000 and the city become "20000 " followed by the city.
        Dasboard_Patient tableau = ouvrir(Dasboard_Patient.class, intent);
        assertEquals("Amina Dupont", texte(tableau, R.id.txt_nom_patient_dasboard));
        assertEquals("amina.patient@chu.example", texte(tableau, R.id.txt_email_patient_dasboard));
        assertEquals("12 rue des Lilas", texte(tableau, R.id.txt_adresse_patient_dasboard));
        assertEquals("20000 Casablanca", texte(tableau, R.id.txt_ville_patient_dasboard));
        assertEquals("612345678", texte(tableau, R.id.txt_tel_patient_dasboard));
        // Back on the dashboard starts Home again instead of only closing.
        retour(tableau);
        assertOuvre(Home.class, tableau);
        assertTrue(tableau.isFinishing());
    }

    @Test
    public void reinitialisation_du_mot_de_passe() throws Exception {
        Reset_password reset = ouvrir(Reset_password.class);
        // The checks run in this order: empty email, then malformed email, each with a toast, then
        // an unknown email, which opens a dialog and empties the field.
        saisir(reset, R.id.txt_patient_reset_email, "");
        cliquer(reset, R.id.btn_search_email_patient);
        assertEquals("Veillez remplir le champs email !", ShadowToast.getTextOfLatestToast());
        saisir(reset, R.id.txt_patient_reset_email, "louis.patient");
        cliquer(reset, R.id.btn_search_email_patient);
        assertEquals("Cette adresse email n'est pas valide !", ShadowToast.getTextOfLatestToast());
        saisir(reset, R.id.txt_patient_reset_email, "personne@chu.example");
        cliquer(reset, R.id.btn_search_email_patient);
        AlertDialog alerte = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Informations incorrectes", shadowOf(alerte).getTitle().toString());
        assertEquals("", texte(reset, R.id.txt_patient_reset_email));

        saisir(reset, R.id.txt_patient_reset_email, "louis.patient@chu.example");
        // A known email needs three seconds of looper time for the lookup. The screen then shows
        // the account holder's name and reveals the reset button.
        cliquer(reset, R.id.btn_search_email_patient);
        attendre(3);
        assertEquals("Louis Bernard", texte(reset, R.id.txt_name_patient_compte));
        assertEquals(View.VISIBLE, reset.findViewById(R.id.btn_reset_my_password).getVisibility());
        saisir(reset, R.id.text_patient_reset_password, "nouveau1");
        saisir(reset, R.id.text_patient_repeat_password, "nouveau2");
        cliquer(reset, R.id.btn_reset_my_password);
        assertEquals("Les deux mots de passes ne correspondent pas !", ShadowToast.getTextOfLatestToast());
        // After mismatched passwords the server still refuses the new one: "{}" is the login reply
        // when no account matches.
        assertEquals("{}", api("Patient/login.php?email=louis.patient@chu.example&password=nouveau1"));

        saisir(reset, R.id.text_patient_reset_password, "");
        saisir(reset, R.id.text_patient_repeat_password, "");
        cliquer(reset, R.id.btn_reset_my_password);
        assertEquals("Veuillez saisir le nouveau mot de passe !", ShadowToast.getTextOfLatestToast());
        // With the API stopped, the change reports failure and the screen stays open. finally
        // restarts the server before the successful attempt.
        api.after();
        try {
            changerMotDePasse(reset, "nouveau1");
            assertEquals("Le mot de passe n'a pas pu être changé, veuillez réessayer !", ShadowToast.getTextOfLatestToast());
            assertFalse(reset.isFinishing());
        } finally {
            api.before();
        }

        // Success finishes the screen. The old password now gets "{}", while the new one returns
        // the account with id 2.
        changerMotDePasse(reset, "nouveau1");
        assertEquals("Votre mot de passe a été changé avec succès", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        assertEquals("{}", api("Patient/login.php?email=louis.patient@chu.example&password=patient2"));
        assertTrue(api("Patient/login.php?email=louis.patient@chu.example&password=nouveau1").contains("\"id\": 2"));
    }

    @Test
    public void deconnexion_depuis_le_menu_de_l_accueil() {
        connecterPatient("amina.patient@chu.example", "patient1");
        Home home = ouvrir(Home.class);
        // The logout entry is visible only while a patient is signed in.
        assertTrue(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_logout).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_logout);
        attendre(4);
        assertFalse(session().isLoggedIn());
        // After logout the stored email reads back as an empty string, not null, and Home is
        // restarted.
        assertEquals("", session().getLoggedInPatient().getEmail());
        assertOuvre(Home.class, home);
        assertTrue(home.isFinishing());

        Home accueil = ouvrir(Home.class);
        // A new Home, with nobody signed in, hides the logout entry.
        assertFalse(((Toolbar) accueil.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_logout).isVisible());
    }
}
