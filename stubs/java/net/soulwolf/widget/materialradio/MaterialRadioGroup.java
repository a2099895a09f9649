// Stand-in for MaterialRadioGroup (net.soulwolf.widget.materialradio, not served): the platform RadioGroup under the library's names.
package net.soulwolf.widget.materialradio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import net.soulwolf.widget.materialradio.e.b;

public class MaterialRadioGroup extends RadioGroup {

    public MaterialRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** check(id) */
    public void a(int id) {
        check(id);
    }

    public void setOnCheckedChangeListener(final b listener) {
        super.setOnCheckedChangeListener(listener == null ? null : (group, checkedId) -> listener.a(this, checkedId));
    }
}
