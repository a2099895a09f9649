// Stand-in for the image slider's IndicatorAnimationType (com.smarteist.autoimageslider, not served).
package com.smarteist.autoimageslider;

public enum IndicatorAnimationType {
    WORM
}
