// Stand-in for ExoPlayer 2.11's DashManifest: the periods of an MPD, each with the Widevine PSSH of its ContentProtection.
package com.google.android.exoplayer2.source.dash.l;

import android.util.Base64;
import android.util.Xml;

import e.c.a.b.i1.o_2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class b {
    private final List<Period> periods = new ArrayList<>();

    /**
     * Unlike ExoPlayer, where DashManifestParser builds a DashManifest with its adaptation sets
     * and representations, this stub parses the MPD bytes itself and keeps only periods and
     * Widevine PSSH data.
     */
    public b(byte[] mpd) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(mpd), null);
            boolean widevine = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                if (name.equals("Period")) {
                    periods.add(new Period());
                } else if (name.equals("ContentProtection")) {
                    String scheme = parser.getAttributeValue(null, "schemeIdUri");
                    widevine = scheme != null && scheme.equalsIgnoreCase("urn:uuid:" + o_2.WIDEVINE_UUID);
                } else if (widevine && name.endsWith("pssh") && !periods.isEmpty()) {
                    periods.get(periods.size() - 1).drmInitData =
                            new o_2(o_2.WIDEVINE_UUID, Base64.decode(parser.nextText().trim(), Base64.DEFAULT));
                }
            }
        } catch (XmlPullParserException | IllegalArgumentException e) {
            throw new IOException("Invalid manifest: " + e.getMessage(), e);
        }
    }

    /** getPeriod */
    public Period a(int index) {
        return periods.get(index);
    }
}
