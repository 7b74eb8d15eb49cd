package com.weldavio.bfali.hopital.model;

/**
 * A message between two employees.
 */
public class Chats {

    private int id;
    private int id_sender;
    private String message;
    private String date_send;
    private String statut;

    public Chats(){
    }

    public void setId(int id) {
        this.id = id;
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

    public void setDate_send(String date_send) {
        this.date_send = date_send;
    }

    public void setStatut(String statut) {
        this.statut = statut;
    }
}
