/*
 * Holder for one message of a student conversation: the sender's id, the text and a photo
 * reference. It is built empty and filled through setters.
 */
package com.weldavio.bfali.hopital.model;

/**
 * A message between two students; photo_etudiant is the sender's photo.
 */
public class Discussions {

    private int id_sender;
    private String message;
    /**
     * The photo reference is stored as a string exactly as given, with no path or URL check.
     */
    private String photo_etudiant;

    public Discussions(){
    }

    public int getId_sender() {
        return id_sender;
    }

    public void setId_sender(int id_sender) {
        this.id_sender = id_sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhoto_etudiant() {
        return photo_etudiant;
    }

    public void setPhoto_etudiant(String photo_etudiant) {
        this.photo_etudiant = photo_etudiant;
    }
}
