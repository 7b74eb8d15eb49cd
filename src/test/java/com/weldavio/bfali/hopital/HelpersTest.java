/*
 * Checks the app's helper classes directly under Robolectric, using the test application's
 * context: the patient, student and employee session managers (store, reread, update, clear), the
 * first-launch flag kept by PrefSliderManager, and ConvertDate's month names. Robolectric gives
 * each test a fresh application with empty preferences, so each session test first expects nobody
 * to be signed in.
 */
package com.weldavio.bfali.hopital;

import android.content.Context;

import com.weldavio.bfali.hopital.Helper.ConvertDate;
import com.weldavio.bfali.hopital.Helper.SessionManagerEmployer;
import com.weldavio.bfali.hopital.Helper.SessionManagerEtudiant;
import com.weldavio.bfali.hopital.Helper.SessionManagerPatient;
import com.weldavio.bfali.hopital.model.Employes;
import com.weldavio.bfali.hopital.model.Etudiant;
import com.weldavio.bfali.hopital.model.Patient;
import com.weldavio.bfali.hopital.utils.PrefSliderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Every manager built from this context reads and writes the same application preferences, so
     * a value stored through one object is visible to a new one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sessionPatient_stockeRelitEtEfface() {
        SessionManagerPatient session = new SessionManagerPatient(context);
        assertFalse(session.isLoggedIn());
        // The first argument is the surname and the second the first name: the check below joins
        // prénom and nom as first name, space, surname, and gets the second argument followed by
        // the first.
        session.storeUserData(new Patient("Benali", "Amina", "12 rue des Lilas", 20000, "Casablanca",
                "amina.patient@chu.example", "amina.jpg", 612345678, 1));
        Patient lu = session.getLoggedInPatient();
        assertTrue(session.isLoggedIn());
        // The id read back is the constructor's last argument, 1.
        assertEquals(1, lu.getId());
        assertEquals("Amina Benali", lu.getPrenom_patient() + " " + lu.getNom_patient());
        assertEquals("amina.jpg", lu.getProfil());
        assertEquals(20000, lu.getCode_postal());
        assertEquals(612345678, lu.getTel());
        // manage_photo changes only the stored picture, and a fresh getLoggedInPatient returns the
        // new file name.
        session.manage_photo("nouvelle.jpg");
        assertEquals("nouvelle.jpg", session.getLoggedInPatient().getProfil());
        session.clearPatientData();
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void sessionEtudiant_stockeRelitEtEfface() {
        SessionManagerEtudiant session = new SessionManagerEtudiant(context);
        assertFalse(session.isLoggedIn());
        // Setting the logged-in flag alone is not enough: isLoggedIn stays false until student
        // data is stored.
        session.setLoggedInEtudiant(true);
        assertFalse(session.isLoggedIn());
        session.storeEtudiantUserData(new Etudiant(1, "Martin", "Camille", "E001", "Française", "Master 1",
                "3 avenue Hassan II", "camille.etudiant@chu.example", "camille.jpg", 611111111, 2));
        assertTrue(session.isLoggedIn());
        // The constructor's last argument, 2, comes back as the option id.
        assertEquals(2, session.getLoggedInEtudiant().getIdOption());
        assertEquals("camille.jpg", session.getLoggedInEtudiant().getPhoto_etudiant());
        session.clearEtudiantData();
        assertFalse(session.isLoggedIn());
        // After clearing, getLoggedInEtudiant still returns an object, with id 0 rather than null.
        assertEquals(0, session.getLoggedInEtudiant().getId());
    }

    @Test
    public void sessionEmploye_modificationGardeEmailEtPhoto() {
        SessionManagerEmployer session = new SessionManagerEmployer(context);
        assertFalse(session.isLoggedIn());
        session.storeInfoEmployer(new Employes(1, "M001", "Durand", "Sophie", "Rue 1", "0600000001",
                "sophie.employe@chu.example", "sophie.jpg", "couv.jpg", "Cardiologue", 1, "Cardiologie"));
        // This constructor takes no email or photo. The assertions below show that manage_employe
        // replaces address and service while keeping the email and photo from the first store.
        session.manage_employe(new Employes(1, "Durand", "Sophie", "Rue 2", "0600000002", "Cheffe", "Urgences"));
        Employes lu = session.getLoggedInEmployer();
        assertTrue(session.isLoggedIn());
        assertEquals("Rue 2", lu.getAdresse());
        assertEquals("Urgences", lu.getService());
        assertEquals("sophie.employe@chu.example", lu.getEmail());
        assertEquals("sophie.jpg", lu.getPhoto());
        session.clearEmployerData();
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void premierLancement_vraiJusquaCeQuOnLeMarque() {
        // Each check uses a new instance, so the flag is read from preferences. It is true by
        // default and false once set.
        assertTrue(new PrefSliderManager(context).isFirstTimeLaunch());
        new PrefSliderManager(context).setFirstTimeLaunch(false);
        assertFalse(new PrefSliderManager(context).isFirstTimeLaunch());
    }

    @Test
    public void convertDate_nommeLesMoisEtDecembreSinon() {
        ConvertDate convert = new ConvertDate();
        assertEquals("Janvier", convert.get_date(1));
        assertEquals("Août", convert.get_date(8));
        assertEquals("Novembre", convert.get_date(11));
        assertEquals("Décembre", convert.get_date(12));
        // Month 0 also gives Décembre, like 12. Months 1 to 11 map to their own names.
        assertEquals("Décembre", convert.get_date(0));
    }
}
