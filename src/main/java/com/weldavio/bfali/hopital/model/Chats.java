/*
 * Plain holder for one chat message, pairing the sender's numeric id with the text. It is built
 * empty and filled through setters.
 */
package com.weldavio.bfali.hopital.model;

/**
 * A message between two employees.
 */
public class Chats {

    private int id_sender;
    private String message;

    public Chats(){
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
}
