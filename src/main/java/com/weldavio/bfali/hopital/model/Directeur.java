/*
 * Holder for the director's record: numeric id, last and first name, role, photo reference,
 * address, email, phone number and the text kept in mot. It is built empty and filled field by
 * field through setters.
 */
package com.weldavio.bfali.hopital.model;

/**
 * The hospital's director and his word.
 */
public class Directeur {

    private int id;
    private String nom_directeur;
    private String prenom_directeur;
    private String fonction;
    private String photo;
    private String adresse;
    private String email;
    /**
     * tel is an int, so the phone number is held as a number rather than as text. A leading zero
     * or a + sign cannot be kept, and a value above 2147483647 does not fit.
     */
    private int tel;
    private String mot;

    public Directeur(){
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNom_directeur() {
        return nom_directeur;
    }

    public void setNom_directeur(String nom_directeur) {
        this.nom_directeur = nom_directeur;
    }

    public String getPrenom_directeur() {
        return prenom_directeur;
    }

    public void setPrenom_directeur(String prenom_directeur) {
        this.prenom_directeur = prenom_directeur;
    }

    public String getFonction() {
        return fonction;
    }

    public void setFonction(String fonction) {
        this.fonction = fonction;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTel(int tel) {
        this.tel = tel;
    }

    public String getMot() {
        return mot;
    }

    public void setMot(String mot) {
        this.mot = mot;
    }
}
