// Stand-in for the Qupai SDK's MatrixDeserializer: reads a Matrix from its 9 values.
package com.duanqu.qupai.project.jackson;

import android.graphics.Matrix;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class MatrixDeserializer extends JsonDeserializer<Matrix> {

    @Override
    public Matrix deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        float[] values = p.readValueAs(float[].class);
        if (values == null || values.length != 9) {
            return (Matrix) ctxt.handleUnexpectedToken(Matrix.class, p);
        }
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }
}
