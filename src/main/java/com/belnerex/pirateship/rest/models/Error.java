/*
 * Carries an error response from the API: a message, a key and optional per-field messages keyed
 * by field name.
 */
package com.belnerex.pirateship.rest.models;

import android.support.v4.util.ArrayMap;

public class Error extends Base {

    protected String message;
    protected String key;
    protected ArrayMap<String, String> errors;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayMap<String, String> getErrors() {
        return errors;
    }

    public void setErrors(ArrayMap<String, String> errors) {
        this.errors = errors;
    }

    public String getErrorForField(String fieldName) {
        // Returns null both when no per-field map was sent and when the named field has no entry,
        // so callers can't tell those two cases apart.
        return errors == null ? null : errors.get(fieldName);
    }

    @Override
    public String toString() {
        String string = "message=" + message + ", key=" + key + ", errors=" + errors;
        return string;
    }
}
