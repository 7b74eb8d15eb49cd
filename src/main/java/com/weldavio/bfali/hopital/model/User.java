/*
 * Holder for a signed-in user's id, name, email and profile picture reference, all kept as
 * strings.
 */
package com.weldavio.bfali.hopital.model;

/**
 * A user signed in through Facebook, as SessionManagerFacebook keeps it.
 */
public class User {

    private String id;
    private String name;
    private String email;
    private String profil;

    public User(){
    }

    /**
     * Fills all four fields. The class has no setters, so an object made with the empty
     * constructor keeps every field null.
     */
    public User(String id, String name, String email, String profil) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.profil = profil;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getProfil() {
        return profil;
    }
}
