// Stand-in for the Qupai SDK's SceneFactoryClientImpl: there is no template server, so parameters keep their defaults; assets:// and file:// uris are opened.
package com.duanqu.qupai.stage.android;

import android.content.Context;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.stage.SceneFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SceneFactoryClientImpl implements SceneFactory.Client {

    private final Context _Context;
    private final ObjectMapper _Mapper;

    public SceneFactoryClientImpl(Context context, AssetRepository assets, ObjectMapper mapper) {
        _Context = context;
        _Mapper = mapper;
    }

    public Context getContext() {
        return _Context;
    }

    public ObjectMapper getObjectMapper() {
        return _Mapper;
    }

    /** Returns null when the uri cannot be opened. */
    public InputStream resolveURI(String uri) {
        try {
            if (uri.startsWith("assets://")) {
                return _Context.getAssets().open(uri.substring("assets://".length()));
            }
            if (uri.startsWith("file://")) {
                return new FileInputStream(uri.substring("file://".length()));
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    @Override
    public String getImage(String serverParam, String defaultUrl) {
        return defaultUrl;
    }

    @Override
    public String getParameter(String serverParam, String defaultValue) {
        return defaultValue;
    }
}
