/*
 * Read-only holder for one conversation summary: the sender's id, name and photo, a status, the
 * message text and its send date. Every field is exposed through getters only.
 */
package com.weldavio.bfali.hopital.model;

/**
 * The last message of a conversation between two employees.
 */
public class Conversations {

    private int id_sender;
    /**
     * statut and date_send are kept as plain strings, with no parsing or format check.
     */
    private String statut;
    private String photo;
    private String message;
    private String prenom_employe;
    private String nom_employe;
    private String date_send;

    public int getId_sender() {
        return id_sender;
    }

    public String getStatut() {
        return statut;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMessage() {
        return message;
    }

    public String getPrenom_employe() {
        return prenom_employe;
    }

    public String getNom_employe() {
        return nom_employe;
    }

    public String getDate_send() {
        return date_send;
    }
}
