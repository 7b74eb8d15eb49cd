/*
 * Holds one student's data as plain mutable fields with getters and setters, and no method checks,
 * converts or copies any value. Five constructors each fill a different subset of fields and leave
 * the rest at Java defaults (0 for ints, null for Strings), so a reader must know how an object
 * was built before trusting a field. password is set only by the twelve-argument constructor or
 * its setter, message only by the all-String constructor or its setter, and nbr_friend only by its
 * setter.
 */
package com.weldavio.bfali.hopital.model;

public class Etudiant {

    private int id,nbr_friend;
    /**
     * tel_etudiant is an int, so a number must fit in 32 bits (at most 2147483647) and leading
     * zeros are not kept. idOption is a numeric field kept apart from the text field option.
     */
    private int tel_etudiant,idOption;
    /**
     * No constructor sets both option and idOption: the two eight-argument constructors fill
     * option, and the other three fill idOption.
     */
    private String nom_etudiant,prenom_etudiant,nationalite,niveau,adresse,email,photo_etudiant,code_etudiant,password,option,message;


    /**
     * Leaves every field at its default, so callers fill the object through setters.
     */
    public Etudiant(){

    }

    /**
     * The only constructor that takes password, which comes between email and photo_etudiant in
     * the argument list.
     */
    public Etudiant(int id , int tel_etudiant ,int idOption, String nom_etudiant,String prenom_etudiant, String nationalite, String niveau, String adresse, String email,String password,String photo_etudiant,String code_etudiant){
        this.id = id;
        this.tel_etudiant = tel_etudiant;
        this.idOption = idOption;
        this.nom_etudiant = nom_etudiant;
        this.prenom_etudiant = prenom_etudiant;
        this.nationalite = nationalite;
        this.niveau = niveau;
        this.adresse = adresse;
        this.email = email;
        this.password = password;
        this.photo_etudiant = photo_etudiant;
        this.code_etudiant = code_etudiant;

    }
    /**
     * Same fields as the twelve-argument form except password, which stays null.
     */
    public Etudiant(int id,int tel_etudiant,int idOption, String nom_etudiant,String prenom_etudiant, String nationalite, String niveau, String adresse, String email,String photo_etudiant,String code_etudiant){
        this.id = id;
        this.tel_etudiant = tel_etudiant;
        this.idOption = idOption;
        this.nom_etudiant = nom_etudiant;
        this.prenom_etudiant = prenom_etudiant;
        this.nationalite = nationalite;
        this.niveau = niveau;
        this.adresse = adresse;
        this.email = email;
        this.photo_etudiant = photo_etudiant;
        this.code_etudiant = code_etudiant;

    }

    /**
     * Fills names, level, address, email, phone, option text and id, with id passed last.
     * nationalite, photo_etudiant, code_etudiant and idOption stay unset.
     */
    public Etudiant(String nom_etudiant,String prenom_etudiant, String niveau, String adresse, String email,int tel_etudiant,String option,int id){
        this.nom_etudiant = nom_etudiant;
        this.prenom_etudiant = prenom_etudiant;
        this.niveau = niveau;
        this.adresse = adresse;
        this.email = email;
        this.tel_etudiant=tel_etudiant;
        this.option=option;
        this.id=id;
    }
    /**
     * Every parameter is a String, so swapped arguments still compile. id, tel_etudiant and
     * idOption stay 0.
     */
    public Etudiant(String nom_etudiant,String prenom_etudiant, String adresse, String code_etudiant, String niveau, String option, String email,String message){
        this.nom_etudiant = nom_etudiant;
        this.prenom_etudiant = prenom_etudiant;
        this.adresse=adresse;
        this.code_etudiant = code_etudiant;
        this.niveau = niveau;
        this.option = option;

        this.email = email;
        this.message = message;
    }

    /**
     * Sets the same eleven fields as the other eleven-argument constructor. Java picks between the
     * two by parameter types, since this one opens with an int followed by Strings.
     */
    public Etudiant(int id,String nom_etudiant,String prenom_etudiant,String code_etudiant,String nationalite,String niveau,String adresse,String email,String photo_etudiant,int tel_etudiant,int idOption){
        this.id=id;
        this.nom_etudiant=nom_etudiant;
        this.prenom_etudiant=prenom_etudiant;
        this.code_etudiant=code_etudiant;
        this.nationalite=nationalite;
        this.niveau=niveau;
        this.adresse=adresse;
        this.email=email;
        this.photo_etudiant=photo_etudiant;
        this.tel_etudiant=tel_etudiant;
        this.idOption=idOption;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTel_etudiant() {
        return tel_etudiant;
    }

    public void setTel_etudiant(int tel_etudiant) {
        this.tel_etudiant = tel_etudiant;
    }

    public String getNom_etudiant() {
        return nom_etudiant;
    }

    public void setNom_etudiant(String nom_etudiant) {
        this.nom_etudiant = nom_etudiant;
    }

    public int getIdOption() {
        return idOption;
    }

    public void setIdOption(int idOption) {
        this.idOption = idOption;
    }

    public String getPrenom_etudiant() {
        return prenom_etudiant;
    }

    public String getCode_etudiant() {
        return code_etudiant;
    }

    public void setCode_etudiant(String code_etudiant) {
        this.code_etudiant = code_etudiant;
    }

    public void setPrenom_etudiant(String prenom_etudiant) {
        this.prenom_etudiant = prenom_etudiant;
    }

    public String getNationalite() {
        return nationalite;
    }

    public void setNationalite(String nationalite) {
        this.nationalite = nationalite;
    }

    public String getNiveau() {
        return niveau;
    }

    public void setNiveau(String niveau) {
        this.niveau = niveau;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Null unless the twelve-argument constructor or setPassword supplied a value.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoto_etudiant() {
        return photo_etudiant;
    }

    public void setPhoto_etudiant(String photo_etudiant) {
        this.photo_etudiant = photo_etudiant;
    }

    /**
     * Stays 0 until this setter runs, because no constructor fills it.
     */
    public int getNbr_friend() {
        return nbr_friend;
    }

    public void setNbr_friend(int nbr_friend) {
        this.nbr_friend = nbr_friend;
    }
}
