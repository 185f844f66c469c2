// Stand-in for the Qupai SDK's FileSerializer: writes a File as its path.
package com.duanqu.qupai.project.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.File;
import java.io.IOException;

public class FileSerializer extends JsonSerializer<File> {

    @Override
    public void serialize(File value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(value.getPath());
    }
}
