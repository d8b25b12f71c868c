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
    protected final AnnotatedMember accessor;

    protected final BeanProperty property;
    
    /**
     * Serializer to use for serializing contents of "any getter".
     */
    protected JsonSerializer<Object> serializer;

    protected MapSerializer mapSerializer;

    /*
    /**********************************************************
    /* Life-cycle
    /**********************************************************
     */

    public AnyGetterWriter(BeanProperty property, AnnotatedMember anyGetter, JsonSerializer<?> ser) {
        this.accessor = anyGetter;
        this.property = property;
        // mapSerializer is set only when the serializer is also a MapSerializer, and both write methods take a
        // separate path in that case.
        serializer = (JsonSerializer<Object>) ser;
        if (ser instanceof MapSerializer) {
            mapSerializer = (MapSerializer) ser;
        }
    }

    /*
    /**********************************************************
    /* Serialization
    /**********************************************************
     */

    public void fixAccess(SerializationConfig config) {
        accessor.fixAccess(config.isEnabled(MapperFeature.OVERRIDE_PUBLIC_ACCESS_MODIFIERS));
    }

    public void getAndFilter(Object bean, JsonGenerator gen, SerializerProvider prov, PropertyFilter filter)
        throws Exception
    {
        // First: we must get a Map to serialize, from 'any getter'
        Object value = accessor.getValue(bean);
        // A null result writes nothing at all for the any-getter.
        if (value == null) {
            return;
        }
        // The message names the accessor and the actual class that was returned.
        if (!(value instanceof Map<?,?>)) { // sanity check
            prov.reportBadDefinition(property.getType(),
                    String.format(
                            "Value returned by 'any-getter' (%s()) not java.util.Map but %s",
                            accessor.getName(), value.getClass().getName()));
        }
        // With mapSerializer set, the value is passed on as a Map together with the bean and filter.
        // Otherwise serializer writes it directly.
        if (mapSerializer != null) {
            mapSerializer.serializeFilteredAnyProperties(prov, gen, bean,
                    (Map) value, filter, null);
            return;
        }
        serializer.serialize(value, gen, prov);
    }

    public void getAndSerialize(Object bean, JsonGenerator gen, SerializerProvider prov)
        throws Exception
    {
        // First: we must get a Map to serialize, from 'any getter'
        Object value = accessor.getValue(bean);
        if (value == null) { // no map, nothing to do
            return;
        }
        if (!(value instanceof Map<?,?>)) {
            prov.reportBadDefinition(property.getType(),
                    String.format(
                            "Value returned by 'any-getter' %s() not java.util.Map but %s",
                            accessor.getName(), value.getClass().getName()));
        }
        if (mapSerializer != null) {
            // Unlike getAndFilter(), this path passes neither the bean nor a filter.
            mapSerializer.serializeWithoutTypeInfo((Map) value, gen, prov);
            return;
        }
        serializer.serialize(value, gen, prov);
    }

    // "Late binding" because serializer may need to be contextualized wrt property
    // etc.
    
    public void resolve(SerializerProvider provider) throws JsonMappingException
    {
        // Only a ContextualSerializer is replaced here. mapSerializer is reassigned only when the replacement
        // is a MapSerializer.
        if (serializer instanceof ContextualSerializer) {
            JsonSerializer ser = provider.handlePrimaryContextualization(serializer, property);
            serializer = ser;
            if (ser instanceof MapSerializer) {
                mapSerializer = (MapSerializer) ser;
            }
        }
    }
}
