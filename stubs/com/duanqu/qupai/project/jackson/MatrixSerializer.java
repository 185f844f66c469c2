// Stand-in for the Qupai SDK's MatrixSerializer: writes a Matrix as its 9 values.
package com.duanqu.qupai.project.jackson;

import android.graphics.Matrix;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class MatrixSerializer extends JsonSerializer<Matrix> {

    @Override
    public void serialize(Matrix value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        float[] values = new float[9];
        value.getValues(values);
        gen.writeStartArray();
        for (float v : values) {
            gen.writeNumber(v);
        }
        gen.writeEndArray();
    }
}
