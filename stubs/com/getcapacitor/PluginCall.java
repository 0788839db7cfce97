// Stand-in for Capacitor's Android runtime.
package com.getcapacitor;

import org.json.JSONObject;

/** One call from JavaScript: its options, and its outcome. */
public class PluginCall {
    private final JSONObject data;
    private boolean resolved;
    private String errorCode;
    private String errorMessage;

    public PluginCall(JSONObject data) {
        this.data = data;
    }

    public String getString(String name) {
        return getString(name, null);
    }

    public String getString(String name, String defaultValue) {
        Object value = data.opt(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void resolve() {
        resolved = true;
    }

    public void reject(String message, String code) {
        reject(message, code, null);
    }

    /**
     * The exception argument is ignored here, whereas Capacitor's PluginCall logs it.
     */
    public void reject(String message, String code, Exception exception) {
        errorMessage = message;
        errorCode = code;
    }

    public boolean isResolved() {
        return resolved;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
