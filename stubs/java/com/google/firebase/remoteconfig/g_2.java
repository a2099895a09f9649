// Stand-in for FirebaseRemoteConfig (firebase-config; the config service is not rebuilt here): a value is the system property quraadz.config.<key> when set, else the default from the XML resource.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class g_2 {

    private static final String PROPERTY_PREFIX = "quraadz.config.";
    private static g_2 instance;

    private final Map<String, String> defaults = new HashMap<>();
    private m_2 settings;

    /** getInstance */
    public static synchronized g_2 e() {
        if (instance == null) {
            instance = new g_2();
        }
        return instance;
    }

    /** setDefaults(xmlRes): reads <defaultsMap><entry><key/><value/></entry>…</defaultsMap>. */
    public void a(int xmlRes) {
        XmlResourceParser parser = application().getResources().getXml(xmlRes);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e("RemoteConfig", "cannot read the defaults", e);
        } finally {
            parser.close();
        }
    }

    /** getString: "" when the key has neither a property nor a default. */
    public String a(String key) {
        // A system property takes the place of the real library's fetched server value; the
        // default and then "" follow, as in the library.
        String value = System.getProperty(PROPERTY_PREFIX + key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    /** setConfigSettingsAsync */
    public void a(m_2 settings) {
        // The settings are only stored and never read, so unlike the real library no minimum fetch
        // interval applies.
        this.settings = settings;
    }

    /** fetchAndActivate: true when the run sets any quraadz.config.* property. */
    public Task<Boolean> c() {
        // Nothing is fetched, unlike the real call; true only means a quraadz.config. property is
        // set.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX)) {
                return Tasks.forResult(true);
            }
        }
        return Tasks.forResult(false);
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
