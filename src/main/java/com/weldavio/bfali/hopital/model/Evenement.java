/*
 * Holder for one hospital event: numeric id, title, date as text, place, participants, the subject
 * held in objets, a photo reference and a service id. It is built empty and filled through
 * setters.
 */
package com.weldavio.bfali.hopital.model;

/**
 * An event of the hospital; objets holds the JSON key "objet".
 */
public class Evenement {

    private int id;
    private String titre;
    /**
     * The date is stored as the text received, with no parsing, so any date format passes through
     * unchanged.
     */
    private String date_evenement;
    private String lieux;
    /**
     * participants is a single string, not a list, so any separation between names depends on how
     * that text is written.
     */
    private String participants;
    private String objets;
    private String photo;
    private int idservice;

    public Evenement(){
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getDate_evenement() {
        return date_evenement;
    }

    public void setDate_evenement(String date_evenement) {
        this.date_evenement = date_evenement;
    }

    public String getLieux() {
        return lieux;
    }

    public void setLieux(String lieux) {
        this.lieux = lieux;
    }

    public String getParticipants() {
        return participants;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }

    public String getObjets() {
        return objets;
    }

    public void setObjets(String objets) {
        this.objets = objets;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setIdservice(int idservice) {
        this.idservice = idservice;
    }
}
