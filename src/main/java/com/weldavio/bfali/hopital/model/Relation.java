/*
 * Holds one relation record: the ids of sender and recipient, a date and a status as text, plus
 * name, photo, job and address text and the ints idcol, id_session and nbr_rel. The five-argument
 * constructor fills only id, id_exp, id_dest, date_re and statut. Everything else stays null or 0
 * until a setter runs.
 */
package com.weldavio.bfali.hopital.model;

public class Relation {
   private String date_re;
   private String prenom_employe;
   /**
    * idcol and id_session have no constructor parameter, so they are 0 until their setters run.
    */
   private int idcol,id_session;
   private String nom_employe,photo,emploi,adresse;
    /**
     * Free text, and nothing here restricts its values.
     */
    private String statut;
    public Relation(){

    }
    /**
     * Set only by setNbr_rel. It sits between the constructors but is an ordinary instance field.
     */
    private int nbr_rel;

    /**
     * Assigns id, id_exp and id_dest even though they are declared further down, because Java lets
     * instance fields be used anywhere in the class body.
     */
    public Relation(int id, int id_exp, int id_dest, String date_re, String statut) {
        this.id = id;
        this.id_exp = id_exp;
        this.id_dest = id_dest;
        this.date_re = date_re;
        this.statut = statut;
    }
    private int id, id_exp,id_dest;

    public int getId_session() {
        return id_session;
    }

    public void setId_session(int id_session) {
        this.id_session = id_session;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_exp() {
        return id_exp;
    }

    public void setId_exp(int id_exp) {
        this.id_exp = id_exp;
    }

    public int getId_dest() {
        return id_dest;
    }

    public void setId_dest(int id_dest) {
        this.id_dest = id_dest;
    }

    public String getDate_re() {
        return date_re;
    }

    public void setDate_re(String date_re) {
        this.date_re = date_re;
    }

    public String getStatut() {
        return statut;
    }

    public void setStatut(String statut) {
        this.statut = statut;
    }

    public String getPrenom_employe() {
        return prenom_employe;
    }

    public void setPrenom_employe(String prenom_employe) {
        this.prenom_employe = prenom_employe;
    }

    public String getNom_employe() {
        return nom_employe;
    }

    public void setNom_employe(String nom_employe) {
        this.nom_employe = nom_employe;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmploi() {
        return emploi;
    }

    public void setEmploi(String emploi) {
        this.emploi = emploi;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public int getIdcol() {
        return idcol;
    }

    public void setIdcol(int idcol) {
        this.idcol = idcol;
    }

    public int getNbr_rel() {
        return nbr_rel;
    }

    public void setNbr_rel(int nbr_rel) {
        this.nbr_rel = nbr_rel;
    }
}
