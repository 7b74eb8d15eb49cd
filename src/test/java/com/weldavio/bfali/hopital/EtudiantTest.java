/*
 * Robolectric tests drive the student screens against one ApiServer shared by the whole class, and
 * check toasts, the next started activity, the saved session and the server's records read back
 * through api(...). connecter loads a student record from the server into the session, so a test
 * can open a screen as that student without logging in first. essayer fills in and submits the
 * login form. Some tests call api.after() before a step and api.before() in a finally block around
 * steps where a request is expected to fail. Photos are real JPEG files written to a per-test
 * temporary folder and passed back as activity results.
 */
package com.weldavio.bfali.hopital;

import static com.weldavio.bfali.hopital.PublicTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.weldavio.bfali.hopital.Activity.*;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.model.Etudiant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's jobs: sign-in, profile and photo, home, requests, a profile, suggestions, discussion, reset, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class EtudiantTest {
    @ClassRule public static ApiServer api = new ApiServer();
    @Rule public TemporaryFolder dossier = new TemporaryFolder();

    /**
     * A wrong password and a blocked account both produce this same message, so the toast alone
     * cannot tell those two cases apart.
     */
    private static final String REFUS = "Email ou mot de passe incorrect, ou compte bloqué";

    /**
     * Builds a new manager on the Robolectric application at each call; tests use it to read what
     * the screens wrote into the session.
     */
    private static SessionManagerEtudiant session() {
        return new SessionManagerEtudiant(RuntimeEnvironment.getApplication());
    }

    /** Stores the student as formation does, from the API's student JSON. */
    private static void connecter(int id) throws Exception {
        // optString and optInt return an empty string or 0 for absent keys, so a missing field
        // yields a student with blanks instead of an exception; the id comes from the argument,
        // not from the JSON.
        JSONObject j = new JSONObject(api("Etudiant/search_etudiant.php?id=" + id));
        // Arguments follow the Etudiant constructor order: last name, first name, code,
        // nationality, level, address, email, photo, phone, option.
        session().storeEtudiantUserData(new Etudiant(id, j.optString("nom_etudiant"), j.optString("prenom_etudiant"),
                j.optString("code_etudiant"), j.optString("nationalite"), j.optString("niveau"), j.optString("adresse"),
                j.optString("email"), j.optString("photo_etudiant"), j.optInt("tel_etudiant"), j.optInt("idOption")));
    }

    /**
     * Each call opens a fresh login screen, so typed text never carries over between attempts; the
     * screen is returned so callers can check its toast or the activity it started.
     */
    private static formation essayer(String email, String password) {
        formation espace = ouvrir(formation.class);
        saisir(espace, R.id.txt_email_formation, email);
        saisir(espace, R.id.txt_password_formation, password);
        cliquer(espace, R.id.btn_connexion_formation);
        return espace;
    }

    /**
     * getChildAt counts only the row views currently laid out, so this reads rows already on
     * screen, such as positions 0 to 2 in these short lists.
     */
    private static String ligne(ListView liste, int position, int id) {
        return ((TextView) liste.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** What an ImageView shows once Glide's fade is over. */
    private static Drawable image(ImageView vue) {
        Drawable image = vue.getDrawable();
        // In a TransitionDrawable, layer 1 is the final image and layer 0 is the placeholder it
        // fades from; any other drawable is returned unchanged.
        return image instanceof TransitionDrawable ? ((TransitionDrawable) image).getDrawable(1) : image;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * getIntExtra falls back to 0, so a missing id fails the check for any expected id other than
     * 0.
     */
    private static Intent assertProfil(Activity depuis, int id, String activity) {
        Intent intent = suivant(depuis);
        assertEquals(Profil_Etudiant.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra("id_etudiant", 0));
        assertEquals(activity, intent.getStringExtra("activity"));
        return intent;
    }

    @Test
    public void connexion_garde_l_etudiant_et_ouvre_l_accueil() {
        formation espace = essayer("camille.etudiant@chu.example", "etudiant1");
        // A successful login opens Home and finishes the login screen, so the back button cannot
        // return to the form.
        assertOuvre(Home.class, espace);
        assertTrue(espace.isFinishing());
        assertTrue(session().isLoggedIn());
        Etudiant etudiant = session().getLoggedInEtudiant();
        assertEquals(1, etudiant.getId());
        assertEquals("Camille", etudiant.getPrenom_etudiant());
        assertEquals("Master 1", etudiant.getNiveau());
        assertEquals("camille.jpg", etudiant.getPhoto_etudiant());
        // The phone number is stored as an int, so 661000001 loses any leading zero.
        assertEquals(661000001, etudiant.getTel_etudiant());
        assertEquals(1, etudiant.getIdOption());
    }

    @Test
    public void connexion_refusee_et_liens_de_l_espace_etudiant() {
        // Each row holds an email, a password and the expected toast: an empty email, an empty
        // password, an address without a domain, then a wrong password.
        String[][] essais = {{"", "etudiant1", "Tous les champs doivent être remplis"},
                {"camille.etudiant@chu.example", "", "Tous les champs doivent être remplis"},
                {"camille.etudiant", "etudiant1", "Cette adresse email n'est pas valide!"},
                {"camille.etudiant@chu.example", "mauvais", REFUS}};
        for (String[] essai : essais) {
            formation espace = essayer(essai[0], essai[1]);
            assertEquals(essai[2], toast());
            // After every refused attempt, no activity is started and the session stays empty.
            assertNull(suivant(espace));
            assertFalse(session().isLoggedIn());
        }
        formation espace = ouvrir(formation.class);
        assertEquals("Espace étudiant", titre(espace, R.id.toolbar_formation));
        // The reset link opens the reset screen and finishes the login screen; the back button
        // instead leads to Home.
        cliquer(espace, R.id.txt_reset_password_formation);
        assertOuvre(Reset_password_Etudiant.class, espace);
        assertTrue(espace.isFinishing());
        espace = ouvrir(formation.class);
        assertTrue(retour(espace));
        assertOuvre(Home.class, espace);
    }

    @Test
    public void profil_complete_apres_controle_des_champs() throws Exception {
        // Student 2 is logged in because that is the profile this screen completes.
        connecter(2);
        Complete_Profil_Etudiant ecran = ouvrir(Complete_Profil_Etudiant.class);
        // Each row holds a new password, its repeat, a phone number and the expected toast: an
        // empty phone, mismatched passwords, a phone with a 0033 prefix, and a five-letter
        // password.
        String[][] essais = {{"secret12", "secret12", "", "Tous les champs doivent être remplis"},
                {"secret12", "secret13", "662000002", "Les deux mots de passe ne correspondent pas"},
                {"secret12", "secret12", "0033662000002", "Ce numéro de téléphone n'est pas valide"},
                {"court", "court", "662000002", "Le mot de passe entré est rop court"}};
        for (String[] essai : essais) {
            saisir(ecran, R.id.newpasswordEditText, essai[0]);
            saisir(ecran, R.id.repeatpasswordEditText, essai[1]);
            saisir(ecran, R.id.telephoneEditText, essai[2]);
            cliquer(ecran, R.id.btn_complete_profil);
            assertEquals(essai[3], toast());
        }
        // Even after waiting, none of the invalid tries started another screen.
        attendre(3);
        assertNull(suivant(ecran));
        Spinner nationalite = ecran.findViewById(R.id.txt_nationalite_etudiant);
        // Index 2 is picked so that the saved nationality can later be compared with the spinner's
        // selected item.
        nationalite.setSelection(2);
        // The phone field still holds 662000002 from the last row, and that is the number checked
        // on the server afterwards.
        saisir(ecran, R.id.newpasswordEditText, "secret12");
        saisir(ecran, R.id.repeatpasswordEditText, "secret12");
        // The finally block calls before() even if an assertion fails, so the steps after it get a
        // working server again.
        api.after(); // the update fails: the screen stays and says so
        try {
            cliquer(ecran, R.id.btn_complete_profil);
            attendre(2);
            assertNull(suivant(ecran));
            assertEquals("Une erreur est survenue", toast());
        } finally {
            api.before();
        }
        // The same valid form is sent again against the restored server; the record then shows the
        // nationality and the phone, and logging in with secret12 returns id 2.
        cliquer(ecran, R.id.btn_complete_profil);
        JSONObject hugo = new JSONObject(api("Etudiant/search_etudiant.php?id=2"));
        assertEquals(nationalite.getSelectedItem().toString(), hugo.getString("nationalite"));
        assertEquals(662000002, hugo.getInt("tel_etudiant"));
        assertEquals(2, new JSONObject(api("Etudiant/login.php?email=hugo.etudiant@chu.example&password=secret12")).getInt("id"));
        attendre(2);
        // Once the update is done, the screen moves on to the student home and finishes itself.
        assertOuvre(Home_Etudiant.class, ecran);
        assertTrue(ecran.isFinishing());
    }

    @Test
    public void photo_de_la_galerie_enregistree_puis_montree_en_grand() throws Exception {
        connecter(2);
        // A BufferedImage starts with all pixels zero, so this writes a plain black 64×48 JPEG
        // that the fake gallery returns.
        File photo = dossier.newFile("photo.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Complete_Profil_Etudiant ecran = ouvrir(Complete_Profil_Etudiant.class);
        cliquer(ecran, R.id.btn_etudiant_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_on_galerie).performClick();
        // The gallery intent is kept so that later results can be sent back to the same request.
        Intent galerie = shadowOf(ecran).getNextStartedActivityForResult().intent;
        shadowOf(ecran).receiveResult(galerie, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        attendre(1);
        // The validate button appears only once a picture has been loaded.
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.btn_etudiant_validate).getVisibility());
        cliquer(ecran, R.id.btn_etudiant_validate);
        String nom = "null";
        // Polls up to 100 times at 100 ms, about 10 seconds, until the photo field is no longer
        // the text "null", because the server record changes only some time after the click.
        for (int i = 0; i < 100 && nom.equals("null"); i++) {
            Thread.sleep(100);
            nom = new JSONObject(api("Etudiant/search_etudiant.php?id=2")).optString("photo_etudiant");
        }
        // Downloads the stored file from the server's image folder and requires a non-empty body,
        // which shows the upload really reached the server.
        try (InputStream image = new URL("http://hopital-api.example/Hopital_API/webroot/img_etudiant/" + nom).openStream()) {
            assertTrue(image.readAllBytes().length > 0);
        }
        attendre(2);
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.layout_fild_change).getVisibility());

        ImageView grande = ouvrir(Image_profil.class).findViewById(R.id.img_image_profil);
        // Idles the main looper up to 100 times until Glide's fade has ended on a
        // GlideBitmapDrawable.
        for (int i = 0; i < 100 && !(image(grande) instanceof GlideBitmapDrawable); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image(grande) instanceof GlideBitmapDrawable);
        cliquer(ecran, R.id.btn_etudiant_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_on_galerie).performClick();
        // This file name is never created, so reading the picture fails; the check is that the
        // upload dialog closes anyway.
        Uri absente = Uri.fromFile(new File(dossier.getRoot(), "absente.jpg"));
        shadowOf(ecran).receiveResult(galerie, Activity.RESULT_OK, new Intent().setData(absente));
        attendre(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // an unreadable picture closes "Upload en cours..."
        cliquer(ecran, R.id.btn_etudiant_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_on_galerie).performClick();
        // Third pass with a readable file, then validate while the server cannot return the
        // student; the test passes as long as no exception is thrown.
        shadowOf(ecran).receiveResult(galerie, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        attendre(1);
        api.after(); // the student can't be read: no crash
        try {
            cliquer(ecran, R.id.btn_etudiant_validate);
        } finally {
            api.before();
        }
    }

    @Test
    public void photo_de_l_appareil_montree_avant_l_envoi() throws Exception {
        connecter(2);
        Complete_Profil_Etudiant ecran = ouvrir(Complete_Profil_Etudiant.class);
        cliquer(ecran, R.id.btn_etudiant_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_on_camera).performClick();
        // The camera intent carries an EXTRA_OUTPUT Uri; the test writes the JPEG there itself and
        // returns RESULT_OK with no data, as a camera app that saves to that Uri does.
        Intent appareil = shadowOf(ecran).getNextStartedActivityForResult().intent;
        Uri photo = appareil.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
        shadowOf(ecran).receiveResult(appareil, Activity.RESULT_OK, null);
        attendre(1);
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.btn_etudiant_validate).getVisibility());
    }

    @Test
    public void espace_de_l_etudiant_connecte_et_ses_liens() throws Exception {
        connecter(1);
        Home_Etudiant espace = ouvrir(Home_Etudiant.class);
        assertEquals("Camille Laurent", texte(espace, R.id.txt_nom_home_etudiant));
        assertEquals("Master 1", texte(espace, R.id.txt_niveau_home_etudiant));
        // Opening the photo viewer keeps the home screen alive, whereas the network button
        // finishes it and opening notifications replaces it.
        cliquer(espace, R.id.img_home_etudiant);
        assertOuvre(Image_profil.class, espace);
        assertFalse(espace.isFinishing());
        cliquer(espace, R.id.btn_reseau_home_etudiant);
        assertOuvre(Reseau_Social.class, espace);
        assertTrue(espace.isFinishing());
        espace = ouvrir(Home_Etudiant.class);
        cliquer(espace, R.id.btn_notification_home_etudiant);
        assertOuvre(Notification_Etudiant.class, espace);
        espace = ouvrir(Home_Etudiant.class);
        assertTrue(retour(espace));
        assertOuvre(Home.class, espace);
    }

    @Test
    public void demande_en_attente_acceptee_devient_une_amitie() throws Exception {
        connecter(1);
        // The friend count is read first so that the acceptance can be checked as exactly one more
        // friend.
        int amis = Integer.parseInt(api("Etudiant/count_friend.php?id=1"));
        Notification_Etudiant ecran = ouvrir(Notification_Etudiant.class);
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.l_sect_notification_etudiant).getVisibility());
        assertEquals("Léa Petit", ligne(ecran.findViewById(R.id.lst_friend_etudiant), 0, R.id.txt_name_etudiant_friend));
        ListView demandes = ecran.findViewById(R.id.lst_demande_etudiant_wait);
        // A second notification screen is opened before accepting, so it still lists the request
        // after the request has been handled.
        ListView deja = ouvrir(Notification_Etudiant.class).findViewById(R.id.lst_demande_etudiant_wait);
        assertEquals("Nathan Roux", ligne(demandes, 0, R.id.txt_name_etudiant_send));
        demandes.getChildAt(0).findViewById(R.id.float_accepte).performClick();
        attendre(3);
        // Accepting reloads the notification screen; the server then shows one more friend and no
        // pending request.
        assertOuvre(Notification_Etudiant.class, ecran);
        assertEquals(amis + 1, Integer.parseInt(api("Etudiant/count_friend.php?id=1")));
        assertEquals("0", api("Etudiant/count_demande.php?id=1"));
        // the same request, already accepted, accepted again from a screen opened before: the server answers 0
        deja.getChildAt(0).findViewById(R.id.float_accepte).performClick();
        // Accepting again from the older screen gets 0 from the server, and the progress dialog
        // still closes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profil_d_un_etudiant_demande_envoyee_puis_deja_en_relation() throws Exception {
        connecter(1);
        Profil_Etudiant profil = ouvrir(Profil_Etudiant.class,
                new Intent().putExtra("id_etudiant", 2).putExtra("activity", "reseau"));
        View ajouter = profil.findViewById(R.id.layout_add_etudiant);
        // The add button shows while no relation exists; after one click it hides itself and the
        // server's check answers "yes".
        assertEquals(View.VISIBLE, ajouter.getVisibility());
        ajouter.performClick();
        attendre(3);
        assertEquals("Demande envoyé", toast());
        assertEquals(View.GONE, ajouter.getVisibility());
        assertEquals("yes", api("Etudiant/verifier.php?id_exp=2&id_dest=1"));
        // A second click on the hidden view reaches the server again and gets the already-related
        // message.
        ajouter.performClick();
        attendre(3);
        assertEquals("Vous êtes déjà en relation", toast());
    }

    @Test
    public void suggestions_avec_leurs_amis_et_ouverture_d_un_profil() throws Exception {
        // Student 4 sees two suggestions: Hugo, with no friends and so no count row, and Léa, with
        // "1 amis".
        connecter(4);
        Reseau_Social reseau = ouvrir(Reseau_Social.class);
        ListView liste = reseau.findViewById(R.id.lst_reseau_social);
        assertEquals(2, liste.getCount());
        assertEquals("Hugo Moreau", ligne(liste, 0, R.id.txt_name_etudiant_inscrit));
        assertEquals(View.GONE, liste.getChildAt(0).findViewById(R.id.l_nbr_friend).getVisibility());
        assertEquals("Léa Petit", ligne(liste, 1, R.id.txt_name_etudiant_inscrit));
        assertEquals("1 amis", ligne(liste, 1, R.id.friend_etudiant_inscrit));
        // Row 1's view is reused for row 0, so the adapter must set the friend count row back to
        // GONE instead of keeping row 1's visible state.
        View recyclee = liste.getAdapter().getView(0, liste.getAdapter().getView(1, null, liste), liste);
        assertEquals(View.GONE, recyclee.findViewById(R.id.l_nbr_friend).getVisibility());
        // Clicking Léa opens profile 3 with "reseau" and finishes the list screen; the back button
        // leads to the student home.
        liste.performItemClick(liste.getChildAt(1), 1, 1);
        assertProfil(reseau, 3, "reseau");
        assertTrue(reseau.isFinishing());
        reseau = ouvrir(Reseau_Social.class);
        assertTrue(retour(reseau));
        assertOuvre(Home_Etudiant.class, reseau);
    }

    @Test
    public void discussion_envoie_un_message_mais_pas_un_vide() throws Exception {
        connecter(1);
        Profil_Etudiant profil = ouvrir(Profil_Etudiant.class,
                new Intent().putExtra("id_etudiant", 3).putExtra("activity", "reseau"));
        cliquer(profil, R.id.btn_discussion_etudiant);
        // The discussion is opened with the exact intent the profile button started, so it gets
        // the profile's extras.
        Discussion discussion = ouvrir(Discussion.class, suivant(profil));
        ListView messages = discussion.findViewById(R.id.lst_discussion);
        // Messages sent by the logged-in student appear in the sender view and replies in the
        // recipient view, one message per row.
        assertEquals(2, messages.getCount());
        assertEquals("Salut Léa, tu as les notes du cours de physiologie ?", ligne(messages, 0, R.id.senderMessage_dis));
        assertEquals("Oui, je te les envoie ce soir.", ligne(messages, 1, R.id.recipientMessage_dis));
        // Row 0's view is reused for row 1; the recipient text must still be Léa's reply.
        View recyclee = messages.getAdapter().getView(1, messages.getAdapter().getView(0, null, messages), messages);
        assertEquals("Oui, je te les envoie ce soir.", ((TextView) recyclee.findViewById(R.id.recipientMessage_dis)).getText().toString());
        // A message of only spaces is not sent, so the server still holds two messages.
        saisir(discussion, R.id.txt_message_discussion, "   ");
        cliquer(discussion, R.id.btn_envoyer_discussion);
        assertEquals(2, new JSONArray(api("Etudiant/get_discussion.php?id_exp=1&id_dest=3")).length());
        saisir(discussion, R.id.txt_message_discussion, "Merci Léa !");
        cliquer(discussion, R.id.btn_envoyer_discussion);
        // Asking with sender and receiver swapped still returns the whole conversation, and its
        // third message has sender id 1.
        JSONObject envoye = new JSONArray(api("Etudiant/get_discussion.php?id_exp=3&id_dest=1")).getJSONObject(2);
        assertEquals("Merci Léa !", envoye.getString("message"));
        assertEquals(1, envoye.getInt("id_sender"));
        // Idling lets the list refresh show the new row; the input field is then empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Merci Léa !", ligne(messages, 2, R.id.senderMessage_dis));
        assertEquals("", texte(discussion, R.id.txt_message_discussion));
        // The back button reopens profile 3 with "notification" as its origin, not "reseau".
        assertTrue(retour(discussion));
        assertProfil(discussion, 3, "notification");
    }

    @Test
    public void mot_de_passe_reinitialise_puis_connexion() {
        Reset_password_Etudiant ecran = ouvrir(Reset_password_Etudiant.class);
        // An unknown email brings an alert starting with "Aucun compte"; Nathan's email instead
        // shows the form with his name.
        saisir(ecran, R.id.txt_email_etudiant_reset, "inconnu@chu.example");
        cliquer(ecran, R.id.btn_search_compte_etudiant);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Aucun compte"));
        saisir(ecran, R.id.txt_email_etudiant_reset, "nathan.etudiant@chu.example");
        cliquer(ecran, R.id.btn_search_compte_etudiant);
        attendre(3);
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.layout_form_reset_password_etudiant).getVisibility());
        assertEquals("Nathan Roux", texte(ecran, R.id.txt_reset_name_etudiant));
        saisir(ecran, R.id.txt_new_password_etudiant, "nouveau44");
        // The new passwords are checked in this order: a mismatch, then empty fields, then a valid
        // pair, which saves and returns to the login screen.
        saisir(ecran, R.id.txt_repeat_password_etudiant, "nouveau45");
        cliquer(ecran, R.id.btn_validate_reset_password_etudiant);
        assertEquals("Les deux mots de pass ne correspondent pas", toast());
        saisir(ecran, R.id.txt_new_password_etudiant, "");
        saisir(ecran, R.id.txt_repeat_password_etudiant, "");
        cliquer(ecran, R.id.btn_validate_reset_password_etudiant);
        assertEquals("Tous les champs doivent être remplis", toast());
        saisir(ecran, R.id.txt_new_password_etudiant, "nouveau44");
        saisir(ecran, R.id.txt_repeat_password_etudiant, "nouveau44");
        cliquer(ecran, R.id.btn_validate_reset_password_etudiant);
        attendre(3);
        assertEquals("Votre mot de passe a été modifié avec succès", toast());
        assertOuvre(formation.class, ecran);
        // Logging in with the new password gives Nathan's id 4.
        assertOuvre(Home.class, essayer("nathan.etudiant@chu.example", "nouveau44"));
        assertEquals(4, session().getLoggedInEtudiant().getId());
    }

    @Test
    public void compte_bloque_refuse_puis_debloque() {
        // A blocked account gets the same refusal as a wrong password, and the session stays
        // empty.
        essayer("lea.etudiant@chu.example", "etudiant3");
        assertEquals(REFUS, toast());
        assertFalse(session().isLoggedIn());
        Reset_password_Etudiant ecran = ouvrir(Reset_password_Etudiant.class);
        // Each row holds an email typed into the unblock dialog and the toast expected once the
        // positive button has run and the main looper is idle.
        String[][] essais = {{"inconnu@chu.example", "Aucun compte ne correspond à cette adresse email"},
                {"lea.etudiant@chu.example", "Votre compte a été débloqué"}};
        for (String[] essai : essais) {
            cliquer(ecran, R.id.btn_activate_compte_etudiant);
            AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialogue.findViewById(R.id.email_patient_compte)).setText(essai[0]);
            dialogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(essai[1], toast());
        }
        // Once unblocked, the same credentials log Léa in as student 3.
        assertOuvre(Home.class, essayer("lea.etudiant@chu.example", "etudiant3"));
        assertEquals(3, session().getLoggedInEtudiant().getId());
    }

    @Test
    public void deconnexion_par_statut_message_puis_retour_a_l_accueil() throws Exception {
        connecter(1);
        Home_Etudiant espace = ouvrir(Home_Etudiant.class);
        // The logout item finishes the home screen; the status screen it starts finds the session
        // already empty.
        shadowOf(espace).clickMenuItem(R.id.action_dasboard_logout);
        assertTrue(espace.isFinishing());
        statut_message ecran = ouvrir(statut_message.class, suivant(espace));
        assertFalse(session().isLoggedIn());
        // The status screen starts nothing right away and moves to Home only after the wait,
        // finishing itself.
        assertNull(suivant(ecran));
        attendre(3);
        assertOuvre(Home.class, ecran);
        assertTrue(ecran.isFinishing());
    }
}
