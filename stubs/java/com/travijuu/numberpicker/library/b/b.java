// Stand-in for travijuu NumberPicker's ValueChangedListener (com.travijuu.numberpicker, not served).
package com.travijuu.numberpicker.library.b;

public interface b {

    /** valueChanged(value, action) */
    void a(int value, com.travijuu.numberpicker.library.a.a action);
}
