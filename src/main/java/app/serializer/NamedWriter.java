/*
 * A virtual property writer whose value is read from an attribute on the serializer provider,
 * keyed by the name given at construction, rather than from the bean. Both create and the
 * four-argument constructor take the inclusion rule from the property definition; the
 * five-argument constructor lets a caller supply one instead.
 */
package app.serializer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.fasterxml.jackson.databind.ser.VirtualBeanPropertyWriter;
import com.fasterxml.jackson.databind.util.Annotations;

public class NamedWriter extends VirtualBeanPropertyWriter
{
    protected final String name;

    protected NamedWriter(String name, BeanPropertyDefinition propDef,
            Annotations contextAnnotations, JavaType serializationType)
    {
        this(name, propDef, contextAnnotations, serializationType, propDef.findInclusion());
    }

    protected NamedWriter(String name, BeanPropertyDefinition propDef,
            Annotations contextAnnotations, JavaType serializationType,
            JsonInclude.Value inclusion)
    {
        super(propDef, contextAnnotations, serializationType, null, null, null,
                inclusion, null);
        this.name = name;
    }
    
    public static NamedWriter create(String name, BeanPropertyDefinition propDef,
            Annotations contextAnnotations, JavaType staticType)
    {
        return new NamedWriter(name, propDef, contextAnnotations, staticType);
    }

    @Override
    protected Object value(Object bean, JsonGenerator gen,
            SerializerProvider prov) {
        // The bean is ignored; when no attribute is set under this name the value is null, and the
        // inclusion rule then decides whether it is written.
        return prov.getAttribute(name);
    }

    @Override
    public VirtualBeanPropertyWriter withConfig(MapperConfig<?> config,
            AnnotatedClass declaringClass, BeanPropertyDefinition propDef, JavaType type) {
        // This always throws, so instances come only from create or the protected constructors,
        // never from this configuration path.
        throw new IllegalStateException("Should not be called on this type");
    }
}
