// Stand-in for Capacitor's Android runtime.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds the bridge between JavaScript and the registered plugins. */
public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> registered = new ArrayList<>();
    private final Map<String, Plugin> plugins = new HashMap<>();

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        registered.add(pluginClass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Capacitor's BridgeActivity sets up its WebView bridge here, but this stub only creates
        // each registered plugin with its no-argument constructor and keys it by the annotation's
        // name.
        super.onCreate(savedInstanceState);
        try {
            for (Class<? extends Plugin> pluginClass : registered) {
                Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
                plugin.activity = this;
                plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** What JavaScript's {@code Capacitor.Plugins[pluginId][methodName](options)} does. */
    public void callPluginMethod(String pluginId, String methodName, PluginCall call)
            throws ReflectiveOperationException {
        Plugin plugin = plugins.get(pluginId);
        for (Method method : plugin != null ? plugin.getClass().getMethods() : new Method[0]) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(PluginMethod.class)) {
                method.invoke(plugin, call);
                return;
            }
        }
        call.reject(pluginId + "." + methodName + " is not implemented", "UNIMPLEMENTED");
    }
}
