/*
 * Turns a month number into its French month name, where 1 gives Janvier and 12 gives Décembre.
 */
package com.weldavio.bfali.hopital.Helper;

public class ConvertDate {
    public String get_date( int ch){
        String lettre ="";
        if(ch==1){
          lettre = "Janvier";
        }else if(ch==2){
            lettre  = "Février";
        }else if(ch==3){
            lettre = "Mars";
        }else if(ch==4){
            lettre = "Avril";
        }else if(ch==5){
            lettre = "Mai";
        }else if(ch==6){
            lettre = "Juin";
        }else if(ch==7){
            lettre = "Juillet";
        }else if(ch==8){
            lettre = "Août";
        }else if(ch==9){
            lettre = "Septembre";
        }else if(ch==10){
            lettre = "Octobre";
        }else if(ch==11){
            lettre = "Novembre";
        }else{
            lettre = "Décembre";
        }
        return lettre;

    }
}
