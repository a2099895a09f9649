// Stand-in for the image slider's RtlMode (com.smarteist.autoimageslider, not served).
package com.smarteist.autoimageslider.IndicatorView.draw.data;

public enum RtlMode {
    /** The indicator's dots run right to left. */
    On
}
