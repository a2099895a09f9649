/*
 * Holds one wilaya row as its number and name; the two-argument constructor fills both, the empty
 * one leaves 0 and null.
 */
package com.belnorex.apps.quraadz.database;

public class Wilaya {
    private int number;
    private String name;

    public Wilaya() {
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public Wilaya(int number, String name) {
        this.number = number;
        this.name = name;
    }
}
