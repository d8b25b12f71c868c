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
    public boolean d(SerializerProvider provider, List<?> value) {
        // A list counts as empty only when it has no elements. A null list throws here.
        return value.isEmpty();
    }

    @Override
    public final void f(List<?> value, JsonGenerator jgen,
        SerializerProvider provider) {
        final int len = value.size();
        // A single element is written without the surrounding array when n is TRUE, or when n is
        // null and the provider has WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED enabled. When n is FALSE,
        // the array is always kept.
        if (len == 1 
            && ((n == null
                    && provider.m0(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED))
                        || (n == Boolean.TRUE))) {
            z(value, jgen, provider);
            return;
        }
        // Every other size, including 0, gets the opening and closing calls around the contents.
        jgen.f0(value, len);
        z(value, jgen, provider);
        jgen.F();
    }

    @Override
    public void z(List<?> value, JsonGenerator jgen,
        SerializerProvider provider) {
        // A fixed element serializer p takes priority over the type serializer o_3. Only when both
        // are null does each element's own class choose its serializer.
        if (p != null) {
            serializeWithSerializer(value, jgen, provider, p);
            return;
        }
        if (o_3 != null) {
            serializeWithType(value, jgen, provider);
            return;
        }
        final int len = value.size();
        // An empty list writes no elements, leaving only the enclosing calls made by f.
        if (len == 0) {
            return;
        }
        // The index is declared outside the try so that a failure is reported with the position of
        // the element that failed.
        int i = 0;
        try {
            PropertySerializerMap prov = q;
            for (; i < len; ++i) {
                Object elem = value.get(i);
                // Null elements are written through the provider, so they never reach an element
                // serializer.
                if (elem == null) {
                    provider.E(jgen);
                } else {
                    Class<?> cc = elem.getClass();
                    JsonSerializer<Object> serializer = prov.j(cc);
                    if (serializer == null) {
                        // When k.w() holds, the lookup uses the type from provider.A(k, cc) rather
                        // than the bare class.
                        serializer = k.w() ?
                            y(prov,
                                provider.A(k, cc), provider) :
                                x(prov, cc, provider);
                        // The map is re-read from q after a miss, so later elements see any
                        // serializer added during that lookup.
                        prov = q;
                    }
                    serializer.f(elem, jgen, provider);
                }
            }
        } catch (Exception e) {
            t(provider, e, value, i);
        }
    }

    public void serializeWithSerializer(List<?> value, JsonGenerator jgen,
        SerializerProvider provider, JsonSerializer<Object> ser)
        {
        final int len = value.size();
        if (len == 0) {
            return;
        }

        TypeSerializer typeSer = this.o_3;
        for (int i = 0; i < len; ++i) {
            Object elem = value.get(i);
            // Here the try sits inside the loop, so each failure is reported with its own index.
            try {
                if (elem == null) {
                    provider.E(jgen);
                } else if (typeSer == null) {
                    ser.f(elem, jgen, provider);
                } else {
                    ser.g(elem, jgen,
                        provider, typeSer);
                }
            } catch (Exception e) {
                t(provider, e, value, i);
            }
        }
    }

    public void serializeWithType(List<?> value, JsonGenerator jgen,
        SerializerProvider provider)
        {
        final int len = value.size();
        if (len == 0) {
            return;
        }
        // The index lives outside the try for the same reason as in z: a failure names the failing
        // element.
        int i = 0;
        try {
            TypeSerializer typeSer = this.o_3;
            PropertySerializerMap prov = this.q;
            for (; i < len; ++i) {
                Object elem = value.get(i);
                if (elem == null) {
                    provider.E(jgen);
                } else {
                    Class<?> cc = elem.getClass();
                    JsonSerializer<Object> serializer = prov.j(cc);
                    if (serializer == null) {
                        serializer = k.w() ?
                            y(prov,
                                provider.A(k, cc), provider) :
                                x(prov, cc, provider);
                        prov = this.q;
                    }
                    serializer.g(elem, jgen, provider, typeSer);
                }
            }
        } catch (Exception e) {
            t(provider, e, value, i);
        }
    }

    @Override
    public ContainerSerializer<?> v(TypeSerializer vts)
    {
        // Copies this serializer with a new type serializer, keeping l, p and n unchanged.
        return new ListSerializer(this, l, vts, p, n);
    }

    @Override
    public ListSerializer A(
        BeanProperty property, TypeSerializer vts,
        JsonSerializer<?> elementSerializer, Boolean unwrapSingle)
        {
        // Makes a contextual copy that carries the given property, type serializer, element
        // serializer and unwrap setting.
        return new ListSerializer(this, property, vts, elementSerializer,
            unwrapSingle);
    }
}
