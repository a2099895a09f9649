// Stand-in for AwesomeValidation (com.basgeekball, not served): regex checks on EditText fields, the message set as the field's error.
package com.basgeekball.awesomevalidation;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final ValidationStyle style;
    private final List<EditText> fields = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
        this.style = style;
    }

    public void addValidation(EditText field, String regex, String errorMessage) {
        fields.add(field);
        patterns.add(Pattern.compile(regex));
        messages.add(errorMessage);
    }

    /** Checks every field's whole text against its patterns; a field keeps the message of its first failing one. */
    public boolean validate() {
        for (EditText field : fields) {
            field.setError(null);
        }
        boolean valid = true;
        for (int i = 0; i < fields.size(); i++) {
            EditText field = fields.get(i);
            if (!patterns.get(i).matcher(field.getText()).matches()) {
                valid = false;
                if (field.getError() == null) {
                    field.setError(messages.get(i));
                }
            }
        }
        return valid;
    }
}
