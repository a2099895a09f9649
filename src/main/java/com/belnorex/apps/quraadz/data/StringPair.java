package com.belnorex.apps.quraadz.data;

/**
 * Two public mutable strings. The no-argument constructor leaves both null.
 */
public class StringPair {
    public String first;
    public String second;

    public StringPair(){}

    public StringPair(String s1, String s2){
        this.first = s1;
        this.second = s2;
    }

    // the third value is not stored
    public StringPair(String s1, String s2, String third){
        this.first = s1;
        this.second = s2;
    }
}
