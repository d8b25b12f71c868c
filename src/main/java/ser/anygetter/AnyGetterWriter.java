package ser.anygetter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.ser.PropertyFilter;
import com.fasterxml.jackson.databind.ser.std.MapSerializer;

import java.util.Map;

/**
 * Serializes the Map returned by an 'any-getter' accessor.
 */
public class AnyGetterWriter
{
    /*
    /**********************************************************
    /* Configuration
    /**********************************************************
     */
    
    /**
     * Method used for "any" property.
     */
    protected final AnnotatedMember b;

    protected final BeanProperty a;
    
    /**
     * Serializer to use for serializing contents of "any getter".
     */
    protected JsonSerializer<Object> c;

    protected MapSerializer d;

    /*
    /**********************************************************
    /* Life-cycle
    /**********************************************************
     */

    public AnyGetterWriter(BeanProperty property, AnnotatedMember anyGetter, JsonSerializer<?> ser) {
        this.b = anyGetter;
        this.a = property;
        // d is set only when the serializer is also a MapSerializer, and both write methods take a
        // separate path in that case.
        c = (JsonSerializer<Object>) ser;
        if (ser instanceof MapSerializer) {
            d = (MapSerializer) ser;
        }
    }

    /*
    /**********************************************************
    /* Serialization
    /**********************************************************
     */

    public void fixAccess(SerializationConfig config) {
        b.fixAccess(config.isEnabled(MapperFeature.OVERRIDE_PUBLIC_ACCESS_MODIFIERS));
    }

    public void getAndFilter(Object bean, JsonGenerator gen, SerializerProvider prov, PropertyFilter typeSer)
        throws Exception
    {
        // First: we must get a Map to serialize, from 'any getter'
        Object value = b.getValue(bean);
        // A null result writes nothing at all for the any-getter.
        if (value == null) {
            return;
        }
        // The message names the accessor and the actual class that was returned.
        if (!(value instanceof Map<?,?>)) { // sanity check
            prov.reportBadDefinition(a.getType(),
                    String.format(
                            "Value returned by 'any-getter' (%s()) not java.util.Map but %s",
                            b.getName(), value.getClass().getName()));
        }
        // With d set, the value is passed on as a Map together with the bean and typeSer.
        // Otherwise c writes it directly.
        if (d != null) {
            d.serializeFilteredAnyProperties(prov, gen, bean,
                    (Map) value, typeSer, null);
            return;
        }
        c.serialize(value, gen, prov);
    }

    public void getAndSerialize(Object bean, JsonGenerator gen, SerializerProvider prov)
        throws Exception
    {
        // First: we must get a Map to serialize, from 'any getter'
        Object value = b.getValue(bean);
        if (value == null) { // no map, nothing to do
            return;
        }
        if (!(value instanceof Map<?,?>)) {
            prov.reportBadDefinition(a.getType(),
                    String.format(
                            "Value returned by 'any-getter' %s() not java.util.Map but %s",
                            b.getName(), value.getClass().getName()));
        }
        if (d != null) {
            // Unlike getAndFilter(), this path passes neither the bean nor a type serializer.
            d.serializeWithoutTypeInfo((Map) value, gen, prov);
            return;
        }
        c.serialize(value, gen, prov);
    }

    // "Late binding" because serializer may need to be contextualized wrt property
    // etc.
    
    public void resolve(SerializerProvider provider) throws JsonMappingException
    {
        // Only a ContextualSerializer is replaced here. d is reassigned only when the replacement
        // is a MapSerializer.
        if (c instanceof ContextualSerializer) {
            JsonSerializer ser = provider.handlePrimaryContextualization(c, a);
            c = ser;
            if (ser instanceof MapSerializer) {
                d = (MapSerializer) ser;
            }
        }
    }
}
