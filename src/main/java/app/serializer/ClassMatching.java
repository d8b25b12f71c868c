/*
 * The create method picks one of two nested BeanPropertyWriter subclasses by the length of the
 * views array, and each wrapper keeps the base writer as its delegate. Every write and every
 * serializer assignment is passed to that delegate, so the wrapper only decides which delegate
 * method runs. The match rule is shared: a null active view matches, and otherwise some view must
 * equal the active view or be one of its supertypes.
 */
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
    public static BeanPropertyWriter create(BeanPropertyWriter base, Class<?>[] views)
    {
        // A one-entry array gets the single-class check. An empty array goes to MultiTypeWriter,
        // where the loop finds nothing, so only a null active view matches. A null array throws
        // here.
        if (views.length == 1) {
            return new SingleTypeWriter(base, views[0]);
        } else {
            return new MultiTypeWriter(base, views);
        }
    }

    /**
     * Checks one view class, for when create receives exactly one.
     */
    private final static class SingleTypeWriter extends BeanPropertyWriter
    {
        protected final BeanPropertyWriter delegate;

        protected final Class<?> view;

        protected SingleTypeWriter(BeanPropertyWriter delegate,
                Class<?> view)
        {
            // The superclass copy constructor takes over the base writer's state, so property
            // queries answered by the superclass describe the wrapped property.
            super(delegate);
            this.delegate = delegate;
            this.view = view;
        }

        @Override
        public SingleTypeWriter rename(NameTransformer prop) {
            // The delegate's result is wrapped again with the same view, so the copy keeps this
            // filter.
            return new SingleTypeWriter(delegate.rename(prop), view);
        }

        /**
         * Serializer assignment is forwarded to the delegate, because both write methods always go
         * through it.
         */
        @Override
        public void assignSerializer(JsonSerializer<Object> ser) {
            delegate.assignSerializer(ser);
        }

        @Override
        public void assignNullSerializer(JsonSerializer<Object> ser) {
            delegate.assignNullSerializer(ser);
        }

        @Override
        public void serializeAsField(Object bean, JsonGenerator gen, SerializerProvider prov)
                throws Exception {
            Class<?> activeView = prov.getActiveView();
            // A null class counts as a match. Otherwise the class must be view itself or a subtype
            // of it; for example, Number accepts Integer.
            if (activeView == null || view.isAssignableFrom(activeView)) {
                delegate.serializeAsField(bean, gen, prov);
            } else {
                delegate.serializeAsOmittedField(bean, gen, prov);
            }
        }

        @Override
        public void serializeAsElement(Object bean, JsonGenerator gen, SerializerProvider prov)
                throws Exception {
            Class<?> activeView = prov.getActiveView();
            if (activeView == null || view.isAssignableFrom(activeView)) {
                delegate.serializeAsElement(bean, gen, prov);
            } else {
                delegate.serializeAsPlaceholder(bean, gen, prov);
            }
        }

    }

    /**
     * Checks an array of view classes in order and stops at the first match.
     */
    private final static class MultiTypeWriter extends BeanPropertyWriter
    {
        protected final BeanPropertyWriter delegate;

        protected final Class<?>[] views;

        protected MultiTypeWriter(BeanPropertyWriter delegate, Class<?>[] views)
        {
            super(delegate);
            this.delegate = delegate;
            this.views = views;
        }

        /**
         * For views {Number, CharSequence} and active view Integer, the first check passes and
         * this returns true; for active view Object, neither check passes and it returns false.
         */
        private final boolean matchesAnyView(Class<?> activeView)
        {
            if (activeView == null) {
                return true;
            }
            for (int i = 0, end = views.length; i < end; ++i) {
                if (views[i].isAssignableFrom(activeView)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The same views array is handed on, so the renamed copy shares it with this writer.
         */
        @Override
        public MultiTypeWriter rename(NameTransformer prop) {
            return new MultiTypeWriter(delegate.rename(prop), views);
        }

        /**
         * The serializer goes only to the delegate; this wrapper's own copied serializer slots are
         * left as they were at construction.
         */
        @Override
        public void assignSerializer(JsonSerializer<Object> ser) {
            delegate.assignSerializer(ser);
        }

        @Override
        public void assignNullSerializer(JsonSerializer<Object> ser) {
            delegate.assignNullSerializer(ser);
        }

        @Override
        public void serializeAsField(Object bean, JsonGenerator gen, SerializerProvider prov)
                throws Exception {
            if (matchesAnyView(prov.getActiveView())) {
                delegate.serializeAsField(bean, gen, prov);
            } else {
                // A non-matching field is not skipped here; the delegate's omitted-field path
                // decides what, if anything, is written.
                delegate.serializeAsOmittedField(bean, gen, prov);
            }
        }

        @Override
        public void serializeAsElement(Object bean, JsonGenerator gen, SerializerProvider prov)
                throws Exception {
            if (matchesAnyView(prov.getActiveView())) {
                delegate.serializeAsElement(bean, gen, prov);
            } else {
                // In array form the placeholder path is taken instead of skipping, so later
                // elements keep their positions.
                delegate.serializeAsPlaceholder(bean, gen, prov);
            }
        }

    }
}
