/*
 * Holder for the presentation text and its numeric id, filled through setters on an empty object.
 */
package com.weldavio.bfali.hopital.model;

/**
 * The hospital's presentation.
 */
public class Infos {

    private int id;
    private String presentation;

    public Infos(){
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }
}
