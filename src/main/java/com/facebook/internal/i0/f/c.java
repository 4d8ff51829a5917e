package com.facebook.internal.i0.f;

import com.facebook.GraphRequest;

import lib.graph.GraphResult;
import lib.report.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONException;

public final class c implements GraphRequest.c {
    public final ArrayList a;

    public c(ArrayList reports) {
        this.a = reports;
    }

    @Override
    public void a(GraphResult response) {
        try {
            // Files are deleted only with no error and success true; a missing or non-boolean
            // success throws JSONException, so every file stays.
            if(response.error == null && response.jsonObject.getBoolean("success")) {
                for(int i = 0; this.a.size() > i; ++i) {
                    AppUtil.deleteFile(((a)this.a.get(i)).a);
                }
            }
        }
        catch(JSONException e) {
        }
    }
}
