package com.ralronia.aegis.player.exoplayer;

/**
 * What made a load or playback fail: a name for the step, the HTTP status (-1 when none), the
 * URL concerned (if any) and the stack trace.
 */
public class StartFailure {
    public final String name;
    public final int status;
    public final String url;
    public final String stackTrace;

    public StartFailure(String name, int status, String url, String stackTrace) {
        this.name = name;
        this.status = status;
        this.url = url;
        this.stackTrace = stackTrace;
    }
}
