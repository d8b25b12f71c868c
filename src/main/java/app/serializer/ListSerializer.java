package app.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JacksonStdImpl;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.ContainerSerializer;
import com.fasterxml.jackson.databind.ser.impl.PropertySerializerMap;
import com.fasterxml.jackson.databind.ser.std.AsArraySerializerBase;

import java.io.IOException;
import java.util.List;

/**
 * Serializer for {@link List} values that writes the elements by index.
 */
@JacksonStdImpl
public final class ListSerializer
    extends AsArraySerializerBase<List<?>> {

    /**
     * Used for the first, uncontextualized instance. The element type, the static typing flag and
     * the element serializers go straight to the base.
     */
    public ListSerializer(JavaType elemType, boolean staticTyping, TypeSerializer vts,
        JsonSerializer<Object> valueSerializer) {
        super(List.class, elemType, staticTyping, vts, valueSerializer);
    }

    /**
     * Constructor used for contextualizing serializer instances.
     */
    public ListSerializer(ListSerializer src,
        BeanProperty property,
        TypeSerializer vts, JsonSerializer<?> valueSerializer,
        Boolean unwrapSingle) {
        super(src, property, vts, valueSerializer, unwrapSingle);
    }

    @Override
    public boolean isEmpty(SerializerProvider provider, List<?> value) {
        // A list counts as empty only when it has no elements. A null list throws here.
        return value.isEmpty();
    }

    @Override
    public boolean hasSingleElement(List<?> value) {
        return (value.size() == 1);
    }

    @Override
    public final void serialize(List<?> value, JsonGenerator jgen,
        SerializerProvider provider) throws IOException {
        final int len = value.size();
        // A single element is written bare when _unwrapSingle is TRUE, or when it is null
        // and the provider has WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED enabled. When it is FALSE,
        // the array is always kept.
        if (len == 1 
            && ((_unwrapSingle == null
                    && provider.isEnabled(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED))
                        || (_unwrapSingle == Boolean.TRUE))) {
            serializeContents(value, jgen, provider);
            return;
        }
        // Every other size, including 0, gets the opening and closing calls around the contents.
        jgen.writeStartArray(value, len);
        serializeContents(value, jgen, provider);
        jgen.writeEndArray();
    }

    @Override
    public void serializeContents(List<?> value, JsonGenerator jgen,
        SerializerProvider provider) throws IOException {
        // A fixed _elementSerializer takes priority over the _valueTypeSerializer. Only when both
        // are null does each element's own class choose its serializer.
        if (_elementSerializer != null) {
            serializeWithSerializer(value, jgen, provider, _elementSerializer);
            return;
        }
        if (_valueTypeSerializer != null) {
            serializeWithType(value, jgen, provider);
            return;
        }
        final int len = value.size();
        // An empty list writes no elements, leaving only the enclosing calls made by serialize.
        if (len == 0) {
            return;
        }
        // The index is declared outside the try so that a failure is reported with the position of
        // the element that failed.
        int i = 0;
        try {
            PropertySerializerMap serializers = _dynamicSerializers;
            for (; i < len; ++i) {
                Object elem = value.get(i);
                // Null elements are written through the provider, so they never reach an element
                // serializer.
                if (elem == null) {
                    provider.defaultSerializeNull(jgen);
                } else {
                    Class<?> cc = elem.getClass();
                    JsonSerializer<Object> serializer = serializers.serializerFor(cc);
                    if (serializer == null) {
                        // With a generic _elementType, the lookup uses the specialized type rather
                        // than the bare class.
                        serializer = _elementType.hasGenericTypes() ?
                            _findAndAddDynamic(serializers,
                                provider.constructSpecializedType(_elementType, cc), provider) :
                                _findAndAddDynamic(serializers, cc, provider);
                        // The map is re-read after a miss, so later elements see any
                        // serializer added during that lookup.
                        serializers = _dynamicSerializers;
                    }
                    serializer.serialize(elem, jgen, provider);
                }
            }
        } catch (Exception e) {
            wrapAndThrow(provider, e, value, i);
        }
    }

    public void serializeWithSerializer(List<?> value, JsonGenerator jgen,
        SerializerProvider provider, JsonSerializer<Object> ser)
        throws IOException {
        final int len = value.size();
        if (len == 0) {
            return;
        }

        TypeSerializer typeSer = this._valueTypeSerializer;
        for (int i = 0; i < len; ++i) {
            Object elem = value.get(i);
            // Here the try sits inside the loop, so each failure is reported with its own index.
            try {
                if (elem == null) {
                    provider.defaultSerializeNull(jgen);
                } else if (typeSer == null) {
                    ser.serialize(elem, jgen, provider);
                } else {
                    ser.serializeWithType(elem, jgen,
                        provider, typeSer);
                }
            } catch (Exception e) {
                wrapAndThrow(provider, e, value, i);
            }
        }
    }

    public void serializeWithType(List<?> value, JsonGenerator jgen,
        SerializerProvider provider)
        throws IOException {
        final int len = value.size();
        if (len == 0) {
            return;
        }
        // The index lives outside the try for the same reason as in serializeContents: a failure
        // names the failing element.
        int i = 0;
        try {
            TypeSerializer typeSer = this._valueTypeSerializer;
            PropertySerializerMap serializers = this._dynamicSerializers;
            for (; i < len; ++i) {
                Object elem = value.get(i);
                if (elem == null) {
                    provider.defaultSerializeNull(jgen);
                } else {
                    Class<?> cc = elem.getClass();
                    JsonSerializer<Object> serializer = serializers.serializerFor(cc);
                    if (serializer == null) {
                        serializer = _elementType.hasGenericTypes() ?
                            _findAndAddDynamic(serializers,
                                provider.constructSpecializedType(_elementType, cc), provider) :
                                _findAndAddDynamic(serializers, cc, provider);
                        serializers = this._dynamicSerializers;
                    }
                    serializer.serializeWithType(elem, jgen, provider, typeSer);
                }
            }
        } catch (Exception e) {
            wrapAndThrow(provider, e, value, i);
        }
    }

    @Override
    public ContainerSerializer<?> _withValueTypeSerializer(TypeSerializer vts)
    {
        // Copies this serializer with a new type serializer, keeping the other settings unchanged.
        return new ListSerializer(this, _property, vts, _elementSerializer, _unwrapSingle);
    }

    @Override
    public ListSerializer withResolved(
        BeanProperty property, TypeSerializer vts,
        JsonSerializer<?> elementSerializer, Boolean unwrapSingle)
        {
        // Makes a contextual copy that carries the given property, type serializer, element
        // serializer and unwrap setting.
        return new ListSerializer(this, property, vts, elementSerializer,
            unwrapSingle);
    }
}
