package com.ralronia.aegis.player.exoplayer;

/**
 * An error of a load or of the playback, with the code and message that listeners receive and
 * what caused it.
 */
public class PlayerError {
    public final int code;
    public final String message;
    public final StartFailure details;

    public PlayerError(int code, String message, StartFailure details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
