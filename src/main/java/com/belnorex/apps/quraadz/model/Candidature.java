/*
 * The Gson target for the single-candidature replies of submitCandidature, getCandidature and
 * getCandidatureById, and for the list items of getCandidatureLevels. Fields have getters only, so
 * values come solely from decoding, and a key the reply omits leaves the field null or 0.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Candidature {

    @SerializedName("video_link")
    private String videoLink;
    @SerializedName("level")
    private int level;
    @SerializedName("qualifier")
    private int qualifier;
    @SerializedName("message_add")
    private String message;

    /**
     * otp, playbackInfo and host are passed through as raw strings; nothing here parses them.
     */
    @SerializedName("otp")
    private String otp;
    @SerializedName("playbackInfo")
    private String playbackInfo;
    @SerializedName("host")
    private String host;

    public String getHost() {
        return host;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public String getOtp() {
        return otp;
    }

    public String getPlaybackInfo() {
        return playbackInfo;
    }

    public int getQualifier() {
        return qualifier;
    }

    public String getVideoLink() {
        return videoLink;
    }
}
