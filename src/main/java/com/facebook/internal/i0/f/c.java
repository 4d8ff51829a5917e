package com.facebook.internal.i0.f;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.instrument.InstrumentUtility;

import java.util.ArrayList;

import org.json.JSONException;

public final class c implements GraphRequest.Callback {
    public final ArrayList a;

    public c(ArrayList reports) {
        this.a = reports;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        try {
            // Files are deleted only with no error and success true; a missing or non-boolean
            // success throws JSONException, so every file stays.
            if(response.getError() == null && response.getJsonObject().getBoolean("success")) {
                for(int i = 0; this.a.size() > i; ++i) {
                    InstrumentUtility.deleteFile(((a)this.a.get(i)).a);
                }
            }
        }
        catch(JSONException e) {
        }
    }
}
