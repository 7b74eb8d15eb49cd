/*
 * Holder for one event picture: its id, a path string, the owning event's id and its like count.
 * It is built empty and filled through setters.
 */
package com.weldavio.bfali.hopital.model;

/**
 * A picture of an event and its number of likes.
 */
public class Images {

    private int id;
    private String path;
    private int id_evenement;
    /**
     * On a new object the like count is 0 until setNbr_like is called.
     */
    private int nbr_like;

    public Images(){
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

    public void setId_evenement(int id_evenement) {
        this.id_evenement = id_evenement;
    }

    public int getNbr_like() {
        return nbr_like;
    }

    public void setNbr_like(int nbr_like) {
        this.nbr_like = nbr_like;
    }
}
