package fr.valbevia.client;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plugin <strong>DocumentViewer</strong>. Contrat JS :
 * {@code open({ data, name, mime })} reçoit les octets en base64 et
 * n'envoie rien au réseau.
 *
 * <p>Les octets sont écrits dans le cache de l'application
 * ({@code <cache>/certis-documents/}) puis exposés par
 * {@code FileProvider} à l'application choisie pour l'affichage.
 */
@CapacitorPlugin(name = "DocumentViewer")
public class DocumentViewerPlugin extends Plugin {

    /** Sous-dossier de {@code cacheDir} destiné au partage. */
    private static final String CACHE_DIR = "certis-documents";

    @PluginMethod
    public void open(PluginCall call) {
        String data = call.getString("data");
        // Without a name there is no extension, so MIME deduction falls back to
        // application/octet-stream.
        String name = call.getString("name", "document");
        String mime = call.getString("mime", "");

        if (data == null || data.isEmpty()) {
            call.reject("no bytes to open", "empty");
            return;
        }

        File file;
        try {
            File dir = new File(getContext().getCacheDir(), CACHE_DIR);
            // Creation is attempted only when the folder is missing; a failed mkdirs ends the call
            // before any file is opened.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                call.reject("cannot create the cache directory", "io");
                return;
            }
            // File(name).getName() retire tout composant de chemin : on
            // ne garde que le nom de base, strictement sous le dossier.
            file = new File(dir, new File(name).getName());
            String base = dir.getCanonicalPath() + File.separator;
            // The canonical paths resolve symbolic links and "..", so a name like ".." that
            // survives getName() is refused here before anything is written.
            if (!file.getCanonicalPath().startsWith(base)) {
                call.reject("refused a name outside the cache directory", "path");
                return;
            }
            // An existing file with the same name is overwritten, so two documents sharing a name
            // keep only the last bytes.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Base64.decode throws IllegalArgumentException on malformed input; the catch
                // below turns that into an "io" rejection, possibly after the file was already
                // created empty.
                out.write(Base64.decode(data, Base64.DEFAULT));
            }
        } catch (Exception e) {
            call.reject("cannot write the document: " + e.getMessage(), "io", e);
            return;
        }

        // Le type MIME sert à choisir l'application : celui envoyé par
        // le JS prime, sinon déduction depuis l'extension du nom.
        if (mime == null || mime.isEmpty()) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(
                Uri.fromFile(file).toString()
            );
            // For example, "report.pdf" gives extension "pdf" and usually application/pdf; an
            // unknown extension leaves null.
            mime = ext != null
                ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                : null;
            if (mime == null) {
                mime = "application/octet-stream";
            }
        }

        try {
            // L'autorité est le nom du paquet suivi de ".fileprovider".
            Uri shared = FileProvider.getUriForFile(
                getContext(),
                getContext().getPackageName() + ".fileprovider",
                file
            );

            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(shared, mime);
            // Without this flag the viewer could not read the content URI, since the file stays
            // private to the app.
            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getActivity().startActivity(view);
            call.resolve();
        } catch (ActivityNotFoundException e) {
            // No installed application handles this MIME type.
            call.reject("no application can open " + mime, "no_viewer", e);
        } catch (Exception e) {
            call.reject("cannot hand the document over: " + e.getMessage(), "intent", e);
        }
    }
}
