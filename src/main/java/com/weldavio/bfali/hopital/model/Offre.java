/*
 * Holds one offer as an id, a title, a date kept as text and a path to a PDF, with plain getters
 * and setters and no checks on any value.
 */
package com.weldavio.bfali.hopital.model;

public class Offre {

    private int id;
    private String intitule;
    /**
     * Kept as the text passed in, and no code here parses or checks it as a date.
     */
    private String date_ajout;
    /**
     * Only stores the path string, and nothing here opens the file or checks that it exists.
     */
    private String path_pdf;

    // Constructeur vide
    public Offre(){

    }
    //Constructeur
    public Offre(int id, String intitule, String date_ajout, String path_pdf) {
        this.id = id;
        this.intitule = intitule;
        this.date_ajout = date_ajout;
        this.path_pdf = path_pdf;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntitule() {
        return intitule;
    }

    public void setIntitule(String intitule) {
        this.intitule = intitule;
    }

    public String getDate_ajout() {
        return date_ajout;
    }

    public void setDate_ajout(String date_ajout) {
        this.date_ajout = date_ajout;
    }

    public String getPath_pdf() {
        return path_pdf;
    }

    public void setPath_pdf(String path_pdf) {
        this.path_pdf = path_pdf;
    }
}
