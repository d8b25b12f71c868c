package app.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.util.NameTransformer;

/**
 * Wraps a property writer so that serializeAsField/Element take the delegate's normal path only
 * when prov.getActiveView() matches. Otherwise they take serializeAsOmittedField/Placeholder.
 */
public abstract class ClassMatching
{
    /**
     * A one-element array gets the single-type wrapper. An empty array goes to the multi-type
     * wrapper, which then matches only a null class. A null array throws on length.
     */
    public static BeanPropertyWriter create(BeanPropertyWriter base, Class<?>[] types)
    {
        if (types.length == 1) {
            return new SingleTypeWriter(base, types[0]);
        } else {
            return new MultiTypeWriter(base, types);
        }
    }

    private final static class SingleTypeWriter extends BeanPropertyWriter
    {
        protected final BeanPropertyWriter typeWriter;

        protected final Class<?> type;

        protected SingleTypeWriter(BeanPropertyWriter typeWriter,
                Class<?> type)
        {
            super(typeWriter);
            this.typeWriter = typeWriter;
            this.type = type;
        }

        @Override
        public SingleTypeWriter rename(NameTransformer prop) {
            // The delegate's result is wrapped again with the same type, so the copy keeps this
            // filter.
            return new SingleTypeWriter(typeWriter.rename(prop), type);
        }

        /**
         * Serializer assignment is forwarded to the delegate, because both write methods always go
         * through it.
         */
        @Override
        public void assignSerializer(JsonSerializer<Object> ser) {
            typeWriter.assignSerializer(ser);
        }

        @Override
        public void assignNullSerializer(JsonSerializer<Object> ser) {
            typeWriter.assignNullSerializer(ser);
        }

        @Override
        public void serializeAsField(Object bean, JsonGenerator gen, SerializerProvider prov)
                throws Exception {
            Class<?> runtimeType = prov.getActiveView();
            // A null class counts as a match. Otherwise the class must be type itself or a subtype
            // of it; for example, Number accepts Integer.
            if (runtimeType == null || type.isAssignableFrom(runtimeType)) {
                typeWriter.serializeAsField(bean, gen, prov);
            } else {
                typeWriter.serializeAsOmittedField(bean, gen, prov);
            }
        }

        @Override
        public void serializeAsElement(Object bean, JsonGenerator gen, SerializerProvider prov)
                throws Exception {
            Class<?> runtimeType = prov.getActiveView();
            if (runtimeType == null || type.isAssignableFrom(runtimeType)) {
                typeWriter.serializeAsElement(bean, gen, prov);
            } else {
                typeWriter.serializeAsPlaceholder(bean, gen, prov);
            }
        }

    }

    private final static class MultiTypeWriter extends BeanPropertyWriter
    {
        protected final BeanPropertyWriter typeWriter;

        protected final Class<?>[] types;

        protected MultiTypeWriter(BeanPropertyWriter typeWriter, Class<?>[] types)
        {
            super(typeWriter);
            this.typeWriter = typeWriter;
            this.types = types;
        }

        /**
         * A null class matches. Otherwise any listed class that is the same as the given class or
         * a supertype of it matches, checked in array order.
         */
        private final boolean matchesAnyType(Class<?> type)
        {
            if (type == null) {
                return true;
            }
            for (int i = 0, end = types.length; i < end; ++i) {
                if (types[i].isAssignableFrom(type)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public MultiTypeWriter rename(NameTransformer prop) {
            return new MultiTypeWriter(typeWriter.rename(prop), types);
        }

        @Override
        public void assignSerializer(JsonSerializer<Object> ser) {
            typeWriter.assignSerializer(ser);
        }

        @Override
        public void assignNullSerializer(JsonSerializer<Object> ser) {
            typeWriter.assignNullSerializer(ser);
        }

        @Override
        public void serializeAsField(Object bean, JsonGenerator gen, SerializerProvider prov)
                throws Exception {
            // Uses the same rule as the single-type writer, except that a match against any listed
            // class is enough.
            if (matchesAnyType(prov.getActiveView())) {
                typeWriter.serializeAsField(bean, gen, prov);
            } else {
                typeWriter.serializeAsOmittedField(bean, gen, prov);
            }
        }

        @Override
        public void serializeAsElement(Object bean, JsonGenerator gen, SerializerProvider prov)
                throws Exception {
            if (matchesAnyType(prov.getActiveView())) {
                typeWriter.serializeAsElement(bean, gen, prov);
            } else {
                typeWriter.serializeAsPlaceholder(bean, gen, prov);
            }
        }

    }
}
