/*
 * Holder for one patient: id, last and first name, address with postal code and town, email,
 * password, a profile picture reference and a phone number. The empty constructor is for filling
 * field by field through setters. The nine-argument constructor sets everything except the
 * password, which stays null until setPassword is called.
 */
package com.weldavio.bfali.hopital.model;

/**
 * A patient of the hospital, as the patient services and the patient session store it.
 */
public class Patient {

    private int id;
    private String nom_patient;
    private String prenom_patient;
    private String adresse;
    /**
     * code_postal is an int, so a postal code with a leading zero loses that zero: 01000 is held
     * as 1000.
     */
    private int code_postal;
    private String ville;
    private String email;
    private String password;
    private String profil;
    /**
     * tel is also an int, so a ten-digit number starting with 0 loses its leading zero, and a
     * value above 2147483647 does not fit.
     */
    private int tel;

    public Patient(){
    }

    /**
     * The argument order differs from the field order: code_postal sits in the middle, and tel and
     * id come last. All three are ints, so a call that swaps any two of them still compiles; check
     * the positions.
     */
    public Patient(String nom_patient, String prenom_patient, String adresse, int code_postal, String ville, String email, String profil, int tel, int id) {
        this.nom_patient = nom_patient;
        this.prenom_patient = prenom_patient;
        this.adresse = adresse;
        this.code_postal = code_postal;
        this.ville = ville;
        this.email = email;
        this.profil = profil;
        this.tel = tel;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNom_patient() {
        return nom_patient;
    }

    public void setNom_patient(String nom_patient) {
        this.nom_patient = nom_patient;
    }

    public String getPrenom_patient() {
        return prenom_patient;
    }

    public void setPrenom_patient(String prenom_patient) {
        this.prenom_patient = prenom_patient;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public int getCode_postal() {
        return code_postal;
    }

    public void setCode_postal(int code_postal) {
        this.code_postal = code_postal;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProfil() {
        return profil;
    }

    public void setProfil(String profil) {
        this.profil = profil;
    }

    public int getTel() {
        return tel;
    }

    public void setTel(int tel) {
        this.tel = tel;
    }
}
