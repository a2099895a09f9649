// Stand-in for ExoPlayer 2.11's TextOutput.
package e.c.a.b.o1;

import java.util.List;

public interface k_2 {
    /** onCues */
    void a(List<b> cues);
}
