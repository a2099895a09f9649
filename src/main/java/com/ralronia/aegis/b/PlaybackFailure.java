package com.ralronia.aegis.b;

/**
 * Why a player could not start, load or play: an error code, its message and the HTTP status
 * behind it (-1 when there is none).
 */
public class PlaybackFailure {
    public final int code;
    public final String message;
    public final int status;

    public PlaybackFailure(int code, String message, int status) {
        this.code = code;
        this.message = message;
        this.status = status;
    }
}
