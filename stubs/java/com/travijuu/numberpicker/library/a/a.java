// Stand-in for travijuu NumberPicker's ActionEnum (com.travijuu.numberpicker, not served).
package com.travijuu.numberpicker.library.a;

public enum a {
    DECREMENT, INCREMENT, MANUAL
}
