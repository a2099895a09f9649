/*
 * Plain holder of two public, mutable strings; the no-argument constructor leaves both null until
 * the fields are assigned directly.
 */
package com.belnorex.apps.quraadz.data;

public class StringPair {
    public String first;
    public String second;

    public StringPair(){}

    public StringPair(String first, String second){
        this.first = first;
        this.second = second;
    }

    // the third value is not stored
    public StringPair(String first, String second, String third){
        this.first = first;
        this.second = second;
    }
}
