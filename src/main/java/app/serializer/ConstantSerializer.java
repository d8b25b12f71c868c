/*
 * A serializer for any Object that writes no output and instead reports a mapping problem carrying
 * the fixed message given at construction.
 */
package app.serializer;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

public class ConstantSerializer extends StdSerializer<Object>
{
    protected final String message;
    
    public ConstantSerializer(String message) {
        super(Object.class);
        this.message = message;
    }

    @Override
    public void serialize(Object bean, JsonGenerator gen, SerializerProvider prov)
            throws IOException {
        // The value is ignored, so every call fails the same way whatever the bean holds.
        prov.reportMappingProblem(message);
    }
}
