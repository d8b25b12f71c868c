package app.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.WritableTypeId;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JacksonStdImpl;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonArrayFormatVisitor;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatTypes;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StaticListSerializerBase;

import java.io.IOException;
import java.util.List;

/**
 * Serializer for lists of {@link String} values.
 * 
 * 
 */
@JacksonStdImpl
public final class StringListSerializer
    extends StaticListSerializerBase<List<String>> {
    /**
     * A shared default instance. Per-property copies come from _withResolved, each with its own
     * unwrap setting.
     */
    public final static StringListSerializer instance = new StringListSerializer();

    protected StringListSerializer() {
        super(List.class);
    }

    public StringListSerializer(StringListSerializer src, Boolean unwrap) {
        super(src, unwrap);
    }

    /**
     * Writes only the contents, and the caller decides on the array wrapper. Because len is passed
     * in, the single-element path reads index 0 only.
     */
    private final void serializeContents(List<String> value, JsonGenerator jgen,
        SerializerProvider provider, int len) throws IOException {
        if (len > 0) {
            // The index is declared outside the try so that a failure reports the position of the
            // failing string.
            int i = 0;
            try {
                for (; i < len; ++i) {
                    String str = value.get(i);
                    // Null strings are written through the provider instead of being written as
                    // text.
                    if (str == null) {
                        provider.defaultSerializeNull(jgen);
                    } else {
                        jgen.writeString(str);
                    }
                }
            } catch (Exception e) {
                wrapAndThrow(provider, e, value, i);
            }
        }
    }

    @Override
    protected JsonNode contentSchema() {
        return createSchemaNode("string", true);
    }

    @Override
    protected void acceptContentVisitor(JsonArrayFormatVisitor visitor) throws JsonMappingException {
        visitor.itemsFormat(JsonFormatTypes.STRING);
    }

    @Override
    public JsonSerializer<?>
        _withResolved(BeanProperty property, Boolean unwrapSingle) {
        return new StringListSerializer(this, unwrapSingle);
    }

    @Override
    public void serialize(List<String> value, JsonGenerator jgen,
        SerializerProvider provider) throws IOException {
        final int len = value.size();
        // Uses the same rule as ListSerializer: a single element is written bare when _unwrapSingle
        // is TRUE, or when it is null and the feature is enabled.
        if (len == 1 
            && ((_unwrapSingle == null
                    && provider.isEnabled(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED))
                || (_unwrapSingle == Boolean.TRUE))) {
            serializeContents(value, jgen, provider, 1);
            return;
        }
        jgen.writeStartArray(value, len);
        serializeContents(value, jgen, provider, len);
        jgen.writeEndArray();
    }

    @Override
    public void serializeWithType(List<String> value, JsonGenerator jgen,
        SerializerProvider provider, TypeSerializer typeSer)
        throws IOException {
        // With a type serializer, _unwrapSingle is never consulted and the array is always kept.
        // The contents sit between the prefix and suffix calls on typeSer.
        WritableTypeId typeIdDef = typeSer.writeTypePrefix(jgen,
            typeSer.typeId(value, JsonToken.START_ARRAY));
        jgen.assignCurrentValue(value);
        serializeContents(value, jgen, provider, value.size());
        typeSer.writeTypeSuffix(jgen, typeIdDef);
    }
}
