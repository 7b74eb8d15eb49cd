/*
 * Holder for one gallery picture, pairing a numeric id with the picture's path. It is built empty
 * and filled through setters.
 */
package com.weldavio.bfali.hopital.model;

/**
 * A picture of the impulsions gallery.
 */
public class Impulsions {

    private int id;
    private String path;

    public Impulsions(){
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
