/*
 * Maps the player's numeric error codes to fixed English messages. The codes are public constants,
 * so a caller can build a PlaybackFailure from the same value it passes to getMessage.
 */
package com.ralronia.aegis.b.d;

/**
 * Messages of the player's error codes.
 */
public final class ErrorMessages {
    public static final int START_FAILED = 6101, MEDIA_UNAVAILABLE = 6110, PLAYBACK_FAILED = 6120,
            DRM_SCHEME_UNSUPPORTED = 1251, DRM_UNSUPPORTED = 6151;

    public static String getMessage(int code) {
        switch (code) {
            case START_FAILED: return "The player could not be started";
            case MEDIA_UNAVAILABLE: return "The media could not be fetched";
            case PLAYBACK_FAILED: return "The media could not be played";
            case DRM_SCHEME_UNSUPPORTED: return "The protection scheme of this media is not supported";
            case DRM_UNSUPPORTED: return "Protected media is not supported on this device";
            // An unknown code still yields text, for example 42 gives "Error 42", so the result is
            // never null.
            default: return "Error " + code;
        }
    }
}
