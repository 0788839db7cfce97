package fr.valbevia.client;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

/**
 * Registration must happen before super.onCreate, which creates the bridge.
 */
public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Le plugin local s'enregistre avant super.onCreate, pour être
        // disponible dès la création du pont JavaScript.
        registerPlugin(DocumentViewerPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
