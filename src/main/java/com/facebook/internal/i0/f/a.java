package com.facebook.internal.i0.f;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.facebook.internal.instrument.InstrumentUtility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class a {
    public String a;
    @Nullable
    public String b;
    @Nullable
    public Long c;

    /**
     * Timestamp is in whole seconds and also names the file, e.g. 1700 gives error_log_1700.json;
     * two reports made in the same second share one name.
     */
    public a(String errorMessage) {
        this.c = System.currentTimeMillis() / 1000L;
        this.b = errorMessage;
        StringBuffer fileName = new StringBuffer();
        fileName.append("error_log_");
        fileName.append(this.c);
        fileName.append(".json");
        this.a = fileName.toString();
    }

    @Override
    @Nullable
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            Long timestamp = this.c;
            if(timestamp != null) {
                object.put("timestamp", timestamp);
            }

            object.put("error_message", this.b);
        }
        catch(JSONException e) {
            object = null;
        }

        if(object == null) {
            return null;
        }

        return object.toString();
    }

    public a(File file) {
        this.a = file.getName();
        JSONObject object = InstrumentUtility.readFile(this.a, true);
        // If nothing is read, b and c stay null; a missing timestamp key gives 0, not null.
        if(object != null) {
            this.c = object.optLong("timestamp", 0L);
            this.b = object.optString("error_message", null);
        }
    }
}
