// Stand-in for MaterialRadioGroup's OnCheckedChangeListener (net.soulwolf.widget.materialradio, not served).
package net.soulwolf.widget.materialradio.e;

import net.soulwolf.widget.materialradio.MaterialRadioGroup;

public interface b {

    /** onCheckedChanged */
    void a(MaterialRadioGroup group, int checkedId);
}
