/*
 * Tests the screens anyone can open from Home, and provides the static helpers that PatientTest
 * imports. ouvrir builds an activity, runs it through setup and drains the main looper. saisir and
 * cliquer act on views by id. suivant takes the next intent an activity started. attendre moves
 * the looper clock forward so delayed callbacks run. api reads the server's raw reply so tests can
 * check effects stored on the server. Several tests stop the API with after() to check the failure
 * path and restart it with before() in finally.
 */
package com.weldavio.bfali.hopital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.weldavio.bfali.hopital.Activity.*;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.Helper.SessionManagerPatient;
import com.weldavio.bfali.hopital.fragments.Home_fragment;
import com.weldavio.bfali.hopital.model.Etudiant;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The screens anyone can open, from Home. */
@RunWith(RobolectricTestRunner.class)
public class PublicTest {
    /**
     * This class's own rule, separate from PatientTest's field, so each class gets its own server
     * for its duration.
     */
    @ClassRule public static ApiServer api = new ApiServer();

    static void attendre(int secondes) {
        // idleFor moves the looper clock forward and runs every callback due in that span, which
        // is what lets delayed clicks and network replies reach the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secondes));
    }

    static <T extends Activity> T ouvrir(Class<T> ecran, Intent intent) {
        // setup() takes the activity through create, start and resume. The idle afterwards runs
        // anything those steps posted. With a null intent, Robolectric supplies a default one.
        T activity = Robolectric.buildActivity(ecran, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends Activity> T ouvrir(Class<T> ecran) {
        return ouvrir(ecran, null);
    }

    static Intent suivant(Activity activity) {
        // Robolectric removes the intent it returns, so successive calls walk the started screens
        // in order and return null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOuvre(Class<?> ecran, Activity depuis) {
        Intent intent = suivant(depuis);
        assertEquals(ecran.getName(), intent.getComponent().getClassName());
    }

    static String texte(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String titre(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(id)).getTitle().toString();
    }

    static void saisir(Activity activity, int id, String texte) {
        ((EditText) activity.findViewById(id)).setText(texte);
    }

    static void cliquer(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static boolean retour(Activity activity) {
        // A fresh down event built at the current uptime, sent straight to onKeyDown. The return
        // value tells whether the activity handled the back key, which the double-back check
        // relies on.
        long t = SystemClock.uptimeMillis();
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
    }

    /** First line the API answers to a GET of Hopital_API/chemin. */
    static String api(String chemin) throws Exception {
        URL url = new URL("http://hopital-api.example/Hopital_API/" + chemin);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            // Only the first line is read, and every reply the tests compare is a single line of
            // JSON or a number.
            return in.readLine();
        }
    }

    /** Signs a patient in through the patient's space, as the drawer's "Patient" does. */
    static void connecterPatient(String email, String password) {
        Espace_Patient espace = ouvrir(Espace_Patient.class);
        saisir(espace, R.id.txt_email_patient, email);
        saisir(espace, R.id.txt_password_patient, password);
        cliquer(espace, R.id.btn_connexion_patient);
    }

    private static List<String> textes(View vue, int id) {
        List<String> trouves = new ArrayList<>();
        // Casts any view whose id matches to TextView, so the id must belong to a text view.
        // Matches are collected depth first through every ViewGroup.
        if (vue.getId() == id) trouves.add(((TextView) vue).getText().toString());
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) trouves.addAll(textes(((ViewGroup) vue).getChildAt(i), id));
        }
        return trouves;
    }

    /** A page that the pager destroys leaves its container. */
    private static void assertPageRetiree(ViewPager pager) {
        // A throwaway container keeps the check away from the pager's own children: page 0 is
        // created in it, destroyed, and the container must end up empty.
        FrameLayout conteneur = new FrameLayout(pager.getContext());
        PagerAdapter adapter = pager.getAdapter();
        adapter.destroyItem(conteneur, 0, adapter.instantiateItem(conteneur, 0));
        assertEquals(0, conteneur.getChildCount());
    }

    private static String ligne(ListView liste, int position, int id) {
        // Passing null as the recycled view makes the adapter build a fresh row, so the check
        // works whether or not the list has laid the row out.
        return ((TextView) liste.getAdapter().getView(position, null, liste).findViewById(id)).getText().toString();
    }

    @Test
    public void accueil_montre_les_dix_images_et_les_evenements() throws Exception {
        Home home = ouvrir(Home.class);
        assertEquals("Accueil", titre(home, R.id.toolbar));
        SliderLayout slider = (SliderLayout) home.findViewById(R.id.slImages);
        // Positions 0 to 9 must show slide0 to slide9, and position 10 throws
        // IllegalStateException, so the slider holds exactly ten images.
        for (int i = 0; i < 10; i++) {
            slider.setCurrentPosition(i, false);
            assertTrue(slider.getCurrentSlider().getUrl().endsWith("/webroot/slider/slide" + i + ".jpeg"));
        }
        assertThrows(IllegalStateException.class, () -> slider.setCurrentPosition(10, false));

        ViewPager evenements = (ViewPager) home.findViewById(R.id.list_evenement);
        // Two events. Titles are gathered from every child the pager has created, and only the
        // child whose titles include the heart-day event is clicked.
        assertEquals(2, evenements.getAdapter().getCount());
        assertPageRetiree(evenements);
        List<String> titres = textes(evenements, R.id.txt_title_evenement);
        assertTrue(titres.contains("Semaine de la vaccination") && titres.contains("Journée du cœur"));
        for (int i = 0; i < evenements.getChildCount(); i++) {
            if (textes(evenements.getChildAt(i), R.id.txt_title_evenement).contains("Journée du cœur")) {
                evenements.getChildAt(i).performClick();
            }
        }
        // The event page starts only after two seconds of looper time, with the event id 1 as an
        // extra, and Home finishes.
        attendre(2);
        Intent page = suivant(home);
        assertEquals(Info_evenement.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("id", -1));
        assertTrue(home.isFinishing());

        Info_evenement info = ouvrir(Info_evenement.class, page);
        // The event screen toasts the id it received, shown as "1".
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        assertEquals("Journée du cœur", titre(info, R.id.toolbar_info_evenement));
        assertEquals("Lieu : Amphithéâtre du CHU", texte(info, R.id.txt_lieux_info_evenement));
        ViewGroup photos = (ViewGroup) info.findViewById(R.id.lst_images_info_evenement);
        assertEquals(2, photos.getChildCount());
        // Tapping the second photo starts the slideshow without closing the event page. A patient
        // signs in before the slideshow opens, so the like button is offered.
        photos.getChildAt(1).performClick();
        Intent diaporama = suivant(info);
        assertFalse(info.isFinishing());
        connecterPatient("amina.patient@chu.example", "patient1");
        slider ecran = ouvrir(slider.class, diaporama);
        // The slideshow opens on the tapped photo's position, 1. Its like is recorded on the
        // server, where the check for event 1, image 2 answers "1".
        assertEquals(1, ((ViewPager) ecran.findViewById(R.id.list_image_position_evenement)).getCurrentItem());
        cliquer(ecran, R.id.sect_like_photo);
        assertEquals("1", api("Evenement/verify.php?id=1&id_image=2"));
        // Back on the event page is handled and starts Home.
        assertTrue(retour(info));
        assertOuvre(Home.class, info);
    }

    @Test
    public void accueil_et_son_fragment_sans_utilisateur_firebase_ni_serveur() throws Exception {
        // a Facebook session kept while nobody is signed in to Firebase
        RuntimeEnvironment.getApplication().getSharedPreferences("FacebookUserDetails", Context.MODE_PRIVATE).edit().putString("email", "f@chu.example").commit();
        // Home_fragment is added while that preference is set, and the preference is cleared right
        // after.
        ouvrir(Home.class).getSupportFragmentManager().beginTransaction().add(new Home_fragment(), null).commitNow();
        RuntimeEnvironment.getApplication().getSharedPreferences("FacebookUserDetails", Context.MODE_PRIVATE).edit().clear().commit();
        Etudiant etudiant = new Etudiant();
        etudiant.setId(1);
        etudiant.setEmail("camille.etudiant@chu.example");
        // A student session holding only an id and an email, enough for both the Home button and
        // the fragment's button to open the profile-completion screen even with the API stopped.
        new SessionManagerEtudiant(RuntimeEnvironment.getApplication()).storeEtudiantUserData(etudiant);
        Home home = ouvrir(Home.class);
        Home_fragment fragment = new Home_fragment();
        home.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        api.after();
        try {
            cliquer(home, R.id.img_etudiant_connect);
            assertOuvre(Complete_Profil_Etudiant.class, home);
            fragment.getView().findViewById(R.id.img_etudiant_connect).performClick();
            assertOuvre(Complete_Profil_Etudiant.class, home);
            // A new Home still opens with its title while the server is down.
            assertEquals("Accueil", titre(ouvrir(Home.class), R.id.toolbar));
        } finally {
            api.before();
        }
    }

    @Test
    public void accueil_tiroir_boutons_telephone_et_double_retour() {
        Home home = ouvrir(Home.class);
        NavigationView tiroir = (NavigationView) home.findViewById(R.id.nav_view);
        // Parallel arrays: drawer item i must start screen i. Because suivant consumes each
        // intent, every check sees only the intent from that one item.
        int[] items = {R.id.nav_patient, R.id.nav_etudiant, R.id.nav_fournisseur, R.id.nav_comite, R.id.nav_video,
                R.id.nav_employer, R.id.nav_Settings, R.id.nav_home};
        Class<?>[] ecrans = {Espace_Patient.class, formation.class, Fournisseurs.class, Comite_CHU.class,
                Videotheque.class, Employer.class, Settings.class, Home.class};
        for (int i = 0; i < items.length; i++) {
            tiroir.getMenu().performIdentifierAction(items[i], 0);
            assertOuvre(ecrans[i], home);
        }
        // Choosing the director entry from the drawer starts no screen here. It changes Home's
        // toolbar title instead.
        tiroir.getMenu().performIdentifierAction(R.id.go_note_Directeur, 0);
        assertEquals("Mot du directeur", titre(home, R.id.toolbar));

        int[] boutons = {R.id.go_note_Directeur, R.id.go_comite, R.id.go_to_impulsion, R.id.btn_got_to_info,
                R.id.btn_got_to_fournisseur, R.id.btn_got_to_etudiant};
        Class<?>[] ouverts = {Info_Directeur.class, Comite_CHU.class, Impulsion.class, Videotheque.class,
                Fournisseurs.class, formation.class};
        // Each button starts nothing at first, and its screen appears only after two seconds of
        // looper time.
        for (int i = 0; i < boutons.length; i++) {
            cliquer(home, boutons[i]);
            assertNull(suivant(home));
            attendre(2);
            assertOuvre(ouverts[i], home);
        }

        // Without the CALL_PHONE permission the phone button starts nothing. Once the permission
        // is granted, it starts an ACTION_CALL intent with the number as its data.
        cliquer(home, R.id.r_phone);
        assertNull(suivant(home));
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        cliquer(home, R.id.r_phone);
        Intent appel = suivant(home);
        assertEquals(Intent.ACTION_CALL, appel.getAction());
        assertEquals("tel: +000 000 000 000", appel.getDataString());

        Home autre = ouvrir(Home.class);
        // Three seconds after opening, the first back press only shows a toast and is handled. A
        // second press one second later finishes the screen.
        attendre(3);
        assertTrue(retour(autre));
        assertEquals("Appuyer une seconde fois pour quitter.", ShadowToast.getTextOfLatestToast());
        assertFalse(autre.isFinishing());
        attendre(1);
        retour(autre);
        assertTrue(autre.isFinishing());
    }

    @Test
    public void photos_d_un_evenement_likes_selon_l_utilisateur() throws Exception {
        // Extra id picks the event and extra position picks the first photo to show.
        Intent intent = new Intent().putExtra("id", 1).putExtra("position", 0);
        slider anonyme = ouvrir(slider.class, intent);
        assertEquals("Journée du cœur", titre(anonyme, R.id.toolbar_slider));
        // With nobody signed in, the count is shown but the like section is gone.
        assertEquals("0 likes", texte(anonyme, R.id.txt_nbre_like));
        assertEquals(View.GONE, anonyme.findViewById(R.id.sect_like_photo).getVisibility());

        connecterPatient("amina.patient@chu.example", "patient1");
        slider patient = ouvrir(slider.class, intent);
        assertEquals(View.VISIBLE, patient.findViewById(R.id.my_sect_lick).getVisibility());
        // A signed-in patient's like raises the count from 0 to 1 and swaps in the unlike section.
        // The server confirms the like, and unliking brings the count back to 0.
        cliquer(patient, R.id.sect_like_photo);
        assertEquals("1 likes", texte(patient, R.id.txt_nbre_like));
        assertEquals(View.VISIBLE, patient.findViewById(R.id.my_sect_unlick).getVisibility());
        assertEquals("1", api("Evenement/verify.php?id=1&id_image=1"));
        cliquer(patient, R.id.sect_unlike_photo);
        assertEquals("0 likes", texte(patient, R.id.txt_nbre_like));
        assertEquals(View.VISIBLE, patient.findViewById(R.id.my_sect_lick).getVisibility());

        // a student (image 3 of event 2 already has one like, from a patient)
        new SessionManagerPatient(patient).clearPatientData();
        // Builds the student from the server's search reply, filling only id, names and email, and
        // stores it as the session.
        JSONObject json = new JSONObject(api("Etudiant/search_etudiant_email.php?email=camille.etudiant@chu.example"));
        Etudiant etudiant = new Etudiant();
        etudiant.setId(json.optInt("id"));
        etudiant.setNom_etudiant(json.optString("nom_etudiant"));
        etudiant.setPrenom_etudiant(json.optString("prenom_etudiant"));
        etudiant.setEmail(json.optString("email"));
        new SessionManagerEtudiant(patient).storeEtudiantUserData(etudiant);
        slider etudiante = ouvrir(slider.class, new Intent().putExtra("id", 2).putExtra("position", 0));
        // Event 2's first photo starts at 1 like, and the student's like makes it 2.
        assertEquals("1 likes", texte(etudiante, R.id.txt_nbre_like));
        cliquer(etudiante, R.id.sect_like_photo);
        assertEquals("2 likes", texte(etudiante, R.id.txt_nbre_like));
        assertPageRetiree((ViewPager) etudiante.findViewById(R.id.list_image_position_evenement));

        // server unreachable: a like is not shown as done, and the screen opens without photos
        api.after();
        try {
            cliquer(etudiante, R.id.sect_unlike_photo);
            // With the server stopped, unlike keeps the count at 2 and the unlike section stays
            // visible.
            assertEquals("2 likes", texte(etudiante, R.id.txt_nbre_like));
            assertEquals(View.VISIBLE, etudiante.findViewById(R.id.my_sect_unlick).getVisibility());
            slider sans_serveur = ouvrir(slider.class, intent);
            // A slideshow opened without the server has no pages.
            assertEquals(0, ((ViewPager) sans_serveur.findViewById(R.id.list_image_position_evenement)).getAdapter().getCount());
        } finally {
            api.before();
        }
    }

    @Test
    public void mot_du_directeur_et_comites_et_prestations() {
        Info_Directeur directeur = ouvrir(Info_Directeur.class);
        // The director's text and title are loaded into the screen, and the toolbar's up item
        // starts Home.
        assertTrue(texte(directeur, R.id.tv_description_txt_Directeur).startsWith("Bienvenue au CHU"));
        assertEquals("Directeur général", texte(directeur, R.id.txt_fonction_directeur));
        shadowOf(directeur).clickMenuItem(android.R.id.home);
        assertOuvre(Home.class, directeur);

        Comite_CHU comites = ouvrir(Comite_CHU.class);
        ListView liste = (ListView) comites.findViewById(R.id.lst_comite);
        // Three committees. The first row's expandable text names the ethics committee.
        assertEquals(3, liste.getCount());
        assertTrue(ligne(liste, 0, R.id.expandable_text).contains("Comité d'éthique"));

        Prestations prestations = ouvrir(Prestations.class);
        assertTrue(((ExpandableTextView) prestations.findViewById(R.id.expand_text_view)).getText().toString().contains("Votre arrivée et vos démarches"));
        retour(prestations);
        assertTrue(prestations.isFinishing());
    }

    @Test
    public void demande_de_rendez_vous_en_deux_etapes() {
        Prendre_Rv rv = ouvrir(Prendre_Rv.class);
        // The first attempt is made with both spinners at their default entry. After three seconds
        // the form is still on the service step, so moving on needs a selection other than the
        // first.
        cliquer(rv, R.id.btn_go_to_info_patient);
        attendre(3);
        assertEquals(View.VISIBLE, rv.findViewById(R.id.layout_prestation).getVisibility());
        assertEquals(View.GONE, rv.findViewById(R.id.layout_info_patient).getVisibility());

        ((Spinner) rv.findViewById(R.id.txt_type_prestation)).setSelection(1);
        ((Spinner) rv.findViewById(R.id.txt_service_prestation)).setSelection(1);
        // With entry 1 chosen in both spinners, the same button hides the service step and shows
        // the patient details.
        cliquer(rv, R.id.btn_go_to_info_patient);
        attendre(3);
        assertEquals(View.GONE, rv.findViewById(R.id.layout_prestation).getVisibility());
        assertEquals(View.VISIBLE, rv.findViewById(R.id.layout_info_patient).getVisibility());

        // Confirming with empty fields is refused. With all seven fields filled, an email without
        // a dot after the @ is still refused, and the same address ending in .com is accepted.
        cliquer(rv, R.id.btn_confirmer);
        assertEquals("Tous les champs obligatoires doivent être remplis!", ShadowToast.getTextOfLatestToast());
        int[] champs = {R.id.txt_prenom_patient_rv, R.id.txt_nom_patient_rv, R.id.txt_date_naissance_patient_rv,
                R.id.txt_adresse_patient_rv, R.id.txt_email_patient_rv, R.id.txt_tel_patient_rv, R.id.txt_cin_patient_rv};
        String[] valeurs = {"Sara", "Alaoui", "12/5/1990", "3 rue de Fès", "sara@mail", "0600000000", "AB123"};
        for (int i = 0; i < champs.length; i++) saisir(rv, champs[i], valeurs[i]);
        cliquer(rv, R.id.btn_confirmer);
        assertEquals("Cette adresse email n'est valide", ShadowToast.getTextOfLatestToast());

        saisir(rv, R.id.txt_email_patient_rv, "sara@mail.com");
        cliquer(rv, R.id.btn_confirmer);
        // Four seconds of looper time let the request finish. The screen then toasts that the
        // request was sent and closes.
        attendre(4);
        assertEquals("demande envoyée", ShadowToast.getTextOfLatestToast());
        assertTrue(rv.isFinishing());
    }

    @Test
    public void videos_et_appels_d_offres_et_parametres() {
        Videotheque videos = ouvrir(Videotheque.class);
        // Two videos. Back closes the video list without starting another screen.
        ListView lst_video = (ListView) videos.findViewById(R.id.lst_video);
        assertEquals(2, lst_video.getCount());
        assertEquals("Présentation du CHU", ligne(lst_video, 0, R.id.txt_title_video));
        assertEquals("Les premiers secours expliqués par le service des urgences.",
                ligne(lst_video, 1, R.id.txt_description_video));
        retour(videos);
        assertTrue(videos.isFinishing());
        assertNull(suivant(videos));

        Fournisseurs offres = ouvrir(Fournisseurs.class);
        ListView lst_offre = (ListView) offres.findViewById(R.id.lst_offre);
        // Two tenders, read row by row from the adapter. The up item starts Home and finishes the
        // list.
        assertEquals(2, lst_offre.getCount());
        assertEquals("Fourniture de matériel de radiologie", ligne(lst_offre, 0, R.id.txt_title_pdf));
        assertEquals("2024-10-20", ligne(lst_offre, 1, R.id.txt_date_pdf));
        shadowOf(offres).clickMenuItem(android.R.id.home);
        assertOuvre(Home.class, offres);
        assertTrue(offres.isFinishing());

        Settings parametres = ouvrir(Settings.class);
        // Back on settings starts Home and finishes the screen.
        assertEquals("Paramètres", titre(parametres, R.id.toolbar_settings));
        retour(parametres);
        assertOuvre(Home.class, parametres);
        assertTrue(parametres.isFinishing());
    }

    @Test
    public void impulsions_en_grille_puis_en_diaporama() {
        Impulsion impulsion = ouvrir(Impulsion.class);
        RecyclerView grille = (RecyclerView) impulsion.findViewById(R.id.lst_impulsion);
        // Three images. Clicking the one at position 2 starts the slideshow with position 2, id 3
        // and that image's file name as extras.
        assertEquals(3, grille.getAdapter().getItemCount());
        grille.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_impulsion).performClick();
        Intent photo = suivant(impulsion);
        assertEquals(Slider_impulsion.class.getName(), photo.getComponent().getClassName());
        assertEquals(2, photo.getIntExtra("position", -1));
        assertEquals(3, photo.getIntExtra("id", -1));
        assertEquals("impulsion3.jpg", photo.getStringExtra("path"));
        retour(impulsion);
        assertOuvre(Home.class, impulsion);

        // The slideshow opens on the position it received, out of three pages. Its up item
        // finishes it without starting another screen.
        Slider_impulsion diaporama = ouvrir(Slider_impulsion.class, photo);
        ViewPager pages = (ViewPager) diaporama.findViewById(R.id.list_image_impulsion);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());
        assertPageRetiree(pages);
        shadowOf(diaporama).clickMenuItem(android.R.id.home);
        assertTrue(diaporama.isFinishing());
        assertNull(suivant(diaporama));
    }
}
