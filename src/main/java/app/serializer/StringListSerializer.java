package app.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.WritableTypeId;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JacksonStdImpl;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StaticListSerializerBase;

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
     * A shared default instance. Per-property copies come from v, each with its own unwrap
     * setting.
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
        SerializerProvider provider, int len) {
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
                        provider.E(jgen);
                    } else {
                        jgen.k0(str);
                    }
                }
            } catch (Exception e) {
                t(provider, e, value, i);
            }
        }
    }

    @Override
    public JsonSerializer<?>
        v(BeanProperty property, Boolean unwrapSingle) {
        return new StringListSerializer(this, unwrapSingle);
    }

    @Override
    public void f(List<String> value, JsonGenerator jgen,
        SerializerProvider provider) {
        final int len = value.size();
        // Uses the same rule as ListSerializer: a single element is written bare when k is TRUE,
        // or when k is null and the feature is enabled.
        if (len == 1 
            && ((k == null
                    && provider.m0(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED))
                || (k == Boolean.TRUE))) {
            serializeContents(value, jgen, provider, 1);
            return;
        }
        jgen.f0(value, len);
        serializeContents(value, jgen, provider, len);
        jgen.F();
    }

    @Override
    public void g(List<String> value, JsonGenerator jgen,
        SerializerProvider provider, TypeSerializer typeSer)
        {
        // With a type serializer, k is never consulted and the array is always kept. The contents
        // sit between the prefix and suffix calls on typeSer.
        WritableTypeId typeIdDef = typeSer.g(jgen,
            typeSer.d(value, JsonToken.START_ARRAY));
        jgen.p(value);
        serializeContents(value, jgen, provider, value.size());
        typeSer.h(jgen, typeIdDef);
    }
}
