/*
 * Sends the file named by the system property file to DocumentViewer.open the way the tests do.
 * Its bytes are encoded as base64, and the property mime is passed if it is set. It then prints
 * either the rejection code and message or the started Intent and the size of the cached copy.
 */
package fr.valbevia.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.getcapacitor.PluginCall;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, not a test: opens -Dfile as the web layer would and prints the outcome. */
@RunWith(RobolectricTestRunner.class)
public class OpenDocumentExample {
    @Test
    public void open() throws Exception {
        // Without -Dfile the property is null, and the File constructor throws
        // NullPointerException.
        File file = new File(System.getProperty("file"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PluginCall call = new PluginCall(new JSONObject()
            .put("data", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())))
            .put("name", file.getName())
            .put("mime", System.getProperty("mime")));
        activity.callPluginMethod("DocumentViewer", "open", call);
        if (!call.isResolved()) {
            System.out.println("rejected: " + call.getErrorCode() + ": " + call.getErrorMessage());
            return;
        }
        Intent view = shadowOf(activity).getNextStartedActivity();
        // Rebuilds the copy's path from the plugin's folder and the file's base name; length() is
        // 0 if no such file exists.
        File copy = new File(activity.getCacheDir(), "certis-documents/" + file.getName());
        System.out.println("resolved: " + view.getAction() + " " + view.getData() + " " + view.getType()
            + " flags=" + view.getFlags() + "\ncopy: " + copy + " (" + copy.length() + " bytes)");
    }
}
