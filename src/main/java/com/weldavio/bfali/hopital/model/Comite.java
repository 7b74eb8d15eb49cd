/*
 * Plain holder for one committee: its numeric id, the committee's name and the president's name,
 * all set through setters after the empty constructor. The president is kept as plain text, not as
 * a link to another record.
 */
package com.weldavio.bfali.hopital.model;

/**
 * A committee of the hospital and its president.
 */
public class Comite {

    private int id;
    private String nom_comite;
    private String president;

    public Comite(){
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNom_comite() {
        return nom_comite;
    }

    public void setNom_comite(String nom_comite) {
        this.nom_comite = nom_comite;
    }

    public String getPresident() {
        return president;
    }

    public void setPresident(String president) {
        this.president = president;
    }
}
