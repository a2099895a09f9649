// Stand-in for AwesomeValidation's ValidationStyle (com.basgeekball, not served).
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    /** The message is set as the field's error. */
    BASIC
}
