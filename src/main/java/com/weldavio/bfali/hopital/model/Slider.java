package com.weldavio.bfali.hopital.model;

/**
 * One picture of the home screen's slider.
 */
public class Slider {

    /**
     * path stays null until setPath is called.
     */
    private String path;

    public Slider(){
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
