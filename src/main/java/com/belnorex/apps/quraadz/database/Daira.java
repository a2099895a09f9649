package com.belnorex.apps.quraadz.database;

/**
 * Holds only the Arabic daira name selected by getDairas.
 */
public class Daira {
    private String dairaAr;

    public Daira() {
    }

    public String getDairaAr() {
        return dairaAr;
    }

    // The daira number is accepted but not kept.
    public Daira(String number, String dairaAr) {
        this.dairaAr = dairaAr;
    }
}
