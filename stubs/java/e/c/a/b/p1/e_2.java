// Stand-in for ExoPlayer 2.11's MappingTrackSelector; only its MappedTrackInfo is named.
package e.c.a.b.p1;

import e.c.a.b.n1.o0;

public final class e_2 {
    /** MappedTrackInfo: the track groups mapped to each renderer. */
    public static final class a {
        private final int[] rendererTypes;
        private final o0[] groups;

        a(int[] rendererTypes, o0[] groups) {
            this.rendererTypes = rendererTypes;
            this.groups = groups;
        }

        /** getRendererCount */
        public int a() {
            return groups.length;
        }

        /** getTrackGroups */
        public o0 b(int renderer) {
            return groups[renderer];
        }

        /** getTrackSupport: 4 (format handled) when the track is of the renderer's type. */
        public int a(int renderer, int group, int track) {
            return groups[renderer].a(group).a(track).trackType == rendererTypes[renderer] ? 4 : 0;
        }
    }
}
