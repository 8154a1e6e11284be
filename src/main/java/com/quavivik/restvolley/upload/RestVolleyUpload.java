/*
 * Builds an upload POST: without a boundary it sends what PostRequest would, and once
 * paramsToMultipartEntity sets one it writes the text params and then the files, each in insertion
 * order, into one in-memory multipart body.
 */
package com.quavivik.restvolley.upload;

import android.content.Context;

import com.android.volley.Request;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A POST that uploads: a body or params as PostRequest does, or, after paramsToMultipartEntity(),
 * the params and files as multipart/form-data.
 */
public class RestVolleyUpload extends RestVolleyRequest<RestVolleyUpload> {

    /**
     * Insertion order is kept, so file parts go out in the order added; a repeated key replaces
     * the file.
     */
    private final Map<String, File> mFileParams = new LinkedHashMap<>();
    private String mBoundary;

    public RestVolleyUpload(Context context) {
        super(context, Request.Method.POST);
    }

    public RestVolleyUpload addParams(String key, File file) {
        mFileParams.put(key, file);
        return this;
    }

    /** Sends the params and files as multipart/form-data. */
    public RestVolleyUpload paramsToMultipartEntity() {
        // The boundary is "RestVolley" plus the UUID's 32 hex digits; calling again makes a new
        // one and replaces the header, which the body built at send time then matches.
        mBoundary = "RestVolley" + UUID.randomUUID().toString().replace("-", "");
        addHeader("Content-Type", "multipart/form-data; boundary=" + mBoundary);
        return this;
    }

    @Override
    protected byte[] onBuildBody() {
        // Without a boundary, file params are not sent.
        if (mBoundary == null) {
            return buildBodyFromParams();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> e : mUrlParams.entrySet()) {
                write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n");
            }
            for (Map.Entry<String, File> e : mFileParams.entrySet()) {
                File file = e.getValue();
                write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // Each file is read whole into the buffer, so the body's size in memory is the sum
                // of the files.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                write(out, "\r\n");
            }
            // The closing delimiter adds two dashes after the boundary.
            write(out, "--" + mBoundary + "--\r\n");
            return out.toByteArray();
        } catch (IOException e) {
            // Unchecked, since onBuildBody declares no exception.
            throw new IllegalStateException("cannot read upload file", e);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected String onBuildUrl() {
        // Params are not added to the URL; they travel in the body.
        return mUrl;
    }
}
