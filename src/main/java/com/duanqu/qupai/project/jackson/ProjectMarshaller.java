/*
 * Converts Project objects to and from JSON files or strings with one configured Jackson mapper.
 * The mapper adds custom handling for Matrix and File values and turns off automatic detection of
 * fields and accessors, so only members the Project classes mark explicitly take part. Failures
 * are logged and reported as false or null instead of thrown.
 */
package com.duanqu.qupai.project.jackson;

import android.graphics.Matrix;
import android.util.Log;

import com.duanqu.qupai.project.Project;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.File;
import java.io.IOException;

public class ProjectMarshaller {

    private static final String TAG = ProjectMarshaller.class.getSimpleName();

    private final ObjectMapper _Mapper = new ObjectMapper();

    public ProjectMarshaller() {

        SimpleModule module = new SimpleModule("Project");

        module.addDeserializer(Matrix.class, new MatrixDeserializer());
        module.addSerializer(Matrix.class, new MatrixSerializer());

        module.addDeserializer(File.class, new FileDeserializer());
        module.addSerializer(File.class, new FileSerializer());

        // Unknown JSON properties are ignored, so input carrying extra fields still loads.
        _Mapper
        .registerModule(module)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .setVisibility(PropertyAccessor.SETTER,       JsonAutoDetect.Visibility.NONE)
        .setVisibility(PropertyAccessor.GETTER,       JsonAutoDetect.Visibility.NONE)
        .setVisibility(PropertyAccessor.FIELD,        JsonAutoDetect.Visibility.NONE)
        .setVisibility(PropertyAccessor.IS_GETTER,    JsonAutoDetect.Visibility.NONE);
    }

    public boolean marshall(Project p, File f) {
        boolean result;
        try {
            _Mapper.writeValue(f, p);
            result = true;
        }
        catch (IOException ex) {
            Log.v(TAG, "error marshalling project",ex);
            result = false;
        }
        return result;
    }

    public Project unmarshall(File f) {
        Project result;
        try {
            result = _Mapper.readValue(f, Project.class);
        }
        catch (IOException ex) {
            Log.v(TAG, "error unmarshalling project", ex);
            return null;
        }
        // A file that parses but fails Project.validate() is logged and treated like an unreadable
        // one, returning null.
        if (result != null && !(result.validate())) {
            Log.e(TAG, "project validation failure: "+f);
            result = null;
        }
        return result;
    }

    public String marshallToString(Project p) {
        String result;
        try {
            // Writing to a string can only raise JSON processing errors; they yield null.
            result = _Mapper.writeValueAsString(p);
        }
        catch (JsonProcessingException ex) {
            Log.v(TAG, "error marshalling project", ex);
            result = null;
        }
        return result;
    }

    public Project unmarshall(String s) {
        Project result;
        try {
            // Unlike the file variant, the result here is not passed through validate().
            result = _Mapper.readValue(s, Project.class );
        }
        catch (IOException ex) {
            Log.v(TAG, "error unmarshalling project", ex);
            result = null;
        }
        return result;
    }
}
