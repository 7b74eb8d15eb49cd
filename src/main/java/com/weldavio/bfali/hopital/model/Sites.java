/*
 * Read-only holder for one site: photo reference, hospital name, director name and phone number,
 * all strings, exposed through getters only.
 */
package com.weldavio.bfali.hopital.model;

/**
 * A hospital site.
 */
public class Sites {

    private String photo;
    private String nom_hopital;
    private String directeur;
    private String tel;

    public String getPhoto() {
        return photo;
    }

    public String getNom_hopital() {
        return nom_hopital;
    }

    public String getDirecteur() {
        return directeur;
    }

    public String getTel() {
        return tel;
    }
}
