// Stand-in for ExoPlayer 2.11's DefaultTrackSelector with its Parameters, ParametersBuilder and SelectionOverride: maps track groups to renderers by type and picks one track per renderer from the parameters.
package e.c.a.b.p1;

import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import e.c.a.b.h0;
import e.c.a.b.n1.n0;
import e.c.a.b.n1.o0;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private Parameters parameters = new e_2().a();
    private int[] rendererTypes = new int[0];
    private Runnable invalidationListener;
    private o0 mappedFrom;
    private e.c.a.b.p1.e_2.a mapped;
    private h_2 selections = new h_2();

    /**
     * The factory is ignored, so each renderer gets one fixed track, where DefaultTrackSelector
     * builds adaptive selections with it.
     */
    public c_2(a.d_2 trackSelectionFactory) {
    }

    /** Called by the player that owns this selector: its renderer types, and what to run when the parameters change. */
    public void init(int[] rendererTypes, Runnable invalidationListener) {
        this.rendererTypes = rendererTypes;
        this.invalidationListener = invalidationListener;
    }

    /** getCurrentMappedTrackInfo */
    public e.c.a.b.p1.e_2.a c() {
        return mapped;
    }

    /** getParameters */
    public Parameters d() {
        return parameters;
    }

    /** setParameters(ParametersBuilder) */
    public void a(e_2 builder) {
        a(builder.a());
    }

    /** setParameters */
    public void a(Parameters parameters) {
        this.parameters = parameters;
        // The listener runs on every call, while DefaultTrackSelector invalidates only when the
        // new parameters differ from the old ones.
        if (invalidationListener != null) invalidationListener.run();
    }

    public h_2 current() {
        return selections;
    }

    /** Maps the source's groups to the renderers by track type, then selects one track per renderer. */
    public h_2 select(o0 groups) {
        if (groups != mappedFrom) {
            o0[] byRenderer = new o0[rendererTypes.length];
            for (int r = 0; r < rendererTypes.length; r++) {
                List<n0> ofType = new ArrayList<>();
                for (int g = 0; g < groups.a; g++) {
                    if (groups.a(g).a > 0 && groups.a(g).a(0).trackType == rendererTypes[r]) ofType.add(groups.a(g));
                }
                byRenderer[r] = new o0(ofType.toArray(new n0[0]));
            }
            mapped = new e.c.a.b.p1.e_2.a(rendererTypes, byRenderer);
            mappedFrom = groups;
        }
        g_2[] chosen = new g_2[rendererTypes.length];
        for (int r = 0; r < rendererTypes.length; r++) chosen[r] = select(r, mapped.b(r));
        return selections = new h_2(chosen);
    }

    private g_2 select(int renderer, o0 groups) {
        e_2 p = parameters.values;
        if (groups.a == 0 || p.disabled.get(renderer)) return null;
        Pair<o0, f_2> override = p.overrides.get(renderer);
        // An override applies only to the very array it was set with, compared by identity, and
        // only its first track is taken. DefaultTrackSelector matches equal arrays and makes an
        // adaptive selection when an override lists several tracks.
        if (override != null && override.first == groups && override.second.groupIndex < groups.a) {
            return new g_2(groups.a(override.second.groupIndex), override.second.tracks[0]);
        }
        g_2 best = null;
        for (int g = 0; g < groups.a; g++) {
            n0 group = groups.a(g);
            for (int t = 0; t < group.a; t++) {
                h0 f = group.a(t);
                if (rendererTypes[renderer] == 3) {
                    if (f.language != null && f.language.equals(p.textLanguage)) return new g_2(group, t);
                } else if (rendererTypes[renderer] != 2) {
                    return new g_2(group, t);
                } else if (best == null || better(f, best.e(), p)) {
                    best = new g_2(group, t);
                }
            }
        }
        return best;
    }

    /** For video: the lowest bitrate when forced, otherwise the highest within the cap (or the lowest if none fits), which is also what forcing the highest supported bitrate picks. */
    private static boolean better(h0 f, h0 than, e_2 p) {
        boolean fits = f.bitrate <= p.maxVideoBitrate, thanFits = than.bitrate <= p.maxVideoBitrate;
        if (p.forceLowestBitrate || !fits && !thanFits) return f.bitrate < than.bitrate;
        return fits && (!thanFits || f.bitrate > than.bitrate);
    }

    /** DefaultTrackSelector.Parameters: a frozen copy of a builder's values. */
    public static final class Parameters {
        final e_2 values;

        Parameters(e_2 builder) {
            values = builder.copy();
        }

        /** buildUpon */
        public e_2 a() {
            return values.copy();
        }
    }

    /** DefaultTrackSelector.ParametersBuilder */
    public static final class e_2 {
        SparseBooleanArray disabled = new SparseBooleanArray();
        SparseArray<Pair<o0, f_2>> overrides = new SparseArray<>();
        String textLanguage;
        int maxVideoBitrate = Integer.MAX_VALUE;
        boolean forceHighestSupportedBitrate, forceLowestBitrate;

        e_2 copy() {
            e_2 b = new e_2();
            b.disabled = disabled.clone();
            b.overrides = overrides.clone();
            b.textLanguage = textLanguage;
            b.maxVideoBitrate = maxVideoBitrate;
            b.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
            b.forceLowestBitrate = forceLowestBitrate;
            return b;
        }

        /** setRendererDisabled */
        public e_2 a(int renderer, boolean disable) {
            disabled.put(renderer, disable);
            return this;
        }

        /** clearSelectionOverrides(renderer) */
        public e_2 a(int renderer) {
            overrides.remove(renderer);
            return this;
        }

        /** setSelectionOverride */
        public e_2 a(int renderer, o0 groups, f_2 override) {
            overrides.put(renderer, Pair.create(groups, override));
            return this;
        }

        /** setPreferredTextLanguage */
        public e_2 a_6(String language) {
            textLanguage = language;
            return this;
        }

        /** setMaxVideoBitrate */
        public e_2 b(int bitrate) {
            maxVideoBitrate = bitrate;
            return this;
        }

        /** setForceHighestSupportedBitrate */
        public e_2 b(boolean force) {
            forceHighestSupportedBitrate = force;
            return this;
        }

        /** setForceLowestBitrate */
        public e_2 a(boolean force) {
            forceLowestBitrate = force;
            return this;
        }

        /** build */
        public Parameters a() {
            return new Parameters(this);
        }
    }

    /** DefaultTrackSelector.SelectionOverride */
    public static final class f_2 {
        final int groupIndex;
        final int[] tracks;

        public f_2(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }
}
