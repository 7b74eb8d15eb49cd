/*
 * Holder for one employee record: identity, contact details, photo and cover references, job, and
 * the service held twice, once as an id and once as a title. There are three constructors: an
 * empty one for filling through setters, a full one that takes every field except the password,
 * and a short one for name, address, phone, job and service only.
 */
package com.weldavio.bfali.hopital.model;

/**
 * An employee of the hospital; service holds the title of the employee's service.
 */
public class Employes {

    private int id;
    private String matricule;
    private String nom_employe;
    private String prenom_employe;
    private String adresse;
    /**
     * tel is a String here, while Patient and Directeur hold it as an int, so a leading zero or a
     * + prefix survives in this class.
     */
    private String tel;
    private String email;
    private String password;
    private String photo;
    private String couverture;
    private String emploi;
    /**
     * idservice and service are set separately, and nothing here keeps them in step. Changing the
     * title through setService leaves idservice unchanged, and the reverse is also true.
     */
    private int idservice;
    private String service;

    public Employes(){
    }

    /**
     * Sets every field except password, which stays null until setPassword is called.
     */
    public Employes(int id, String matricule, String nom_employe, String prenom_employe, String adresse, String tel, String email, String photo, String couverture, String emploi, int idservice, String service) {
        this.id = id;
        this.matricule = matricule;
        this.nom_employe = nom_employe;
        this.prenom_employe = prenom_employe;
        this.adresse = adresse;
        this.tel = tel;
        this.email = email;
        this.photo = photo;
        this.couverture = couverture;
        this.emploi = emploi;
        this.idservice = idservice;
        this.service = service;
    }

    /**
     * Leaves matricule, email, photo, couverture and password null and idservice at 0. Code that
     * later reads getPhoto or getIdservice from such an object gets these defaults.
     */
    public Employes(int id, String nom_employe, String prenom_employe, String adresse, String tel, String emploi, String service) {
        this.id = id;
        this.nom_employe = nom_employe;
        this.prenom_employe = prenom_employe;
        this.adresse = adresse;
        this.tel = tel;
        this.emploi = emploi;
        this.service = service;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMatricule() {
        return matricule;
    }

    public void setMatricule(String matricule) {
        this.matricule = matricule;
    }

    public String getNom_employe() {
        return nom_employe;
    }

    public void setNom_employe(String nom_employe) {
        this.nom_employe = nom_employe;
    }

    public String getPrenom_employe() {
        return prenom_employe;
    }

    public void setPrenom_employe(String prenom_employe) {
        this.prenom_employe = prenom_employe;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCouverture() {
        return couverture;
    }

    public void setCouverture(String couverture) {
        this.couverture = couverture;
    }

    public String getEmploi() {
        return emploi;
    }

    public void setEmploi(String emploi) {
        this.emploi = emploi;
    }

    public int getIdservice() {
        return idservice;
    }

    public void setIdservice(int idservice) {
        this.idservice = idservice;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
