/*
 * Keeps one file from construction and passes it, with the caller's token flag, to the inherited
 * post; the url and parameter map go to the parent constructor unchanged.
 */
package com.pellezo.myerestire.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * Posts the parameter map and one image file as multipart/form-data, the file under "image". The
 * status goes to JsonServiceHandlerPost's listener.
 */
public class JsonServiceHandlerPosts extends JsonServiceHandlerPost {

    private File file;

    public JsonServiceHandlerPosts(String url, HashMap<String, String> params, Context context, File file) {
        super(url, params, context);
        this.file = file;
    }

    /**
     * Never returns null, as ServiceDataMultipart.
     */
    public JSONObject ServiceDataMultiparts(boolean sendToken) {
        return post(sendToken, file);
    }
}
