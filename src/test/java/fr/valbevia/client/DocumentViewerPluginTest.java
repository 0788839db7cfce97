/*
 * Drives the DocumentViewer plugin under Robolectric. Each test builds a fresh MainActivity, sends
 * a PluginCall with base64 data, a name and an optional mime through the activity's bridge, and
 * then checks the call's error code or resolution and the viewer Intent that the plugin started.
 * The helpers open and opened build the call and fetch that Intent. The setup clears
 * FileProvider's static root cache before the activity exists.
 */
package fr.valbevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.content.FileProvider;

import com.getcapacitor.PluginCall;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app started as Android starts it; DocumentViewer.open called through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewerPluginTest {
    /**
     * Prefix of every content URI the plugin hands out; the tests append the base name of the
     * saved file to it.
     */
    private static final String URI = "content://fr.valbevia.client.fileprovider/certis-documents/";
    private static final String PDF = "JVBERi0xLjQ="; // "%PDF-1.4"

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // FileProvider keeps its roots for the process; each test has a cache folder of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, hence setAccessible and get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // setup() runs onCreate, where the bridge instantiates the plugins registered with it;
        // without that step every call would end as UNIMPLEMENTED.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private PluginCall open(String data, String name, String mime) throws Exception {
        // JSONObject.put with a null value drops the key, so a null argument reaches the plugin as
        // an absent option.
        PluginCall call = new PluginCall(new JSONObject().put("data", data).put("name", name).put("mime", mime));
        activity.callPluginMethod("DocumentViewer", "open", call);
        return call;
    }

    private Intent opened(String name, String mime) throws Exception {
        assertTrue(open(PDF, name, mime).isResolved());
        // getNextStartedActivity removes the Intent it returns, so each call of opened sees only
        // its own Intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startMakesDocumentViewerReachable() throws Exception {
        // The plugin itself answers, by its rule for missing data.
        assertEquals("empty", open(null, "a.pdf", null).getErrorCode());
    }

    @Test
    public void openHandsTheDocumentToAViewer() throws Exception {
        Intent view = opened("report.pdf", null);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URI + "report.pdf", view.getData().toString());
        assertEquals("application/pdf", view.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
        assertEquals("%PDF-1.4", Files.readString(activity.getCacheDir().toPath().resolve(
            "certis-documents/report.pdf")));
    }

    @Test
    public void mimeGivenWinsElseUnknownExtensionIsOctetStream() throws Exception {
        assertEquals("text/plain", opened("report.pdf", "text/plain").getType());
        assertEquals("application/octet-stream", opened("report.zzz", null).getType());
    }

    @Test
    public void nameKeepsOnlyItsBaseName() throws Exception {
        assertEquals(URI + "x.pdf", opened("a/b/x.pdf", null).getData().toString());
    }

    @Test
    public void refusesDotDotMalformedDataAndNoViewer() throws Exception {
        assertEquals("path", open(PDF, "..", null).getErrorCode());
        assertEquals("io", open("A", "x.pdf", null).getErrorCode());
        // From here on, startActivity throws when nothing handles the Intent, so this check has to
        // stay last.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("no_viewer", open(PDF, "x.pdf", null).getErrorCode());
    }
}
