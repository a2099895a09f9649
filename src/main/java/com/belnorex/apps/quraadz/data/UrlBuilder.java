package com.belnorex.apps.quraadz.data;

/**
 * Parts of the mp3quran audio URLs.
 */
public class UrlBuilder {

    /**
     * The number of the server that holds the reciter's folder, or "" for a folder not listed.
     */
    public static String getServerNumber(String reciter) {
        for (String[] r : QuranCatalog.RECITERS) {
            if (r[0].equals(reciter)) {
                return r[2];
            }
        }
        return "";
    }
}
