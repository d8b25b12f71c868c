package ser.anygetter;

import e0.u_2;

import java.util.Map;

import o.a0_2;
import o.c0_2;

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
    protected final w.j_2 b;

    protected final o.d_2 a;
    
    /**
     * Serializer to use for serializing contents of "any getter".
     */
    protected o.p_2<Object> c;

    protected u_2 d;

    /*
    /**********************************************************
    /* Life-cycle
    /**********************************************************
     */

    public AnyGetterWriter(o.d_2 property, w.j_2 anyGetter, o.p_2<?> ser) {
        this.b = anyGetter;
        this.a = property;
        // d is set only when the serializer is also a u_2, and both write methods take a separate
        // path in that case.
        c = (o.p_2<Object>) ser;
        if (ser instanceof u_2) {
            d = (u_2) ser;
        }
    }

    /*
    /**********************************************************
    /* Serialization
    /**********************************************************
     */

    public void fixAccess(a0_2 config) {
        b.i(config.D(o.r_2.OVERRIDE_PUBLIC_ACCESS_MODIFIERS));
    }

    public void b(Object bean, g.g_2 gen, c0_2 prov, m_2 typeSer)
    {
        // First: we must get a Map to serialize, from 'any getter'
        Object value = b.n(bean);
        // A null result writes nothing at all for the any-getter.
        if (value == null) {
            return;
        }
        // The message names the accessor and the actual class that was returned.
        if (!(value instanceof Map<?,?>)) { // sanity check
            prov.q(a.b(),
                    String.format(
                            "Value returned by 'any-getter' (%s()) not java.util.Map but %s",
                            b.d(), value.getClass().getName()));
        }
        // With d set, the value is passed on as a Map together with the bean and typeSer.
        // Otherwise c writes it directly.
        if (d != null) {
            app.model.M(prov, gen, bean,
                    (Map) value, typeSer, null);
            return;
        }
        c.f(value, gen, prov);
    }

    public void c(Object bean, g.g_2 gen, c0_2 prov)
    {
        // First: we must get a Map to serialize, from 'any getter'
        Object value = b.n(bean);
        if (value == null) { // no map, nothing to do
            return;
        }
        if (!(value instanceof Map<?,?>)) {
            prov.q(a.b(),
                    String.format(
                            "Value returned by 'any-getter' %s() not java.util.Map but %s",
                            b.d(), value.getClass().getName()));
        }
        if (d != null) {
            // Unlike b(), this path passes neither the bean nor a type serializer.
            app.model.R((Map) value, gen, prov);
            return;
        }
        c.f(value, gen, prov);
    }

    // "Late binding" because serializer may need to be contextualized wrt property
    // etc.
    
    public void resolve(c0_2 provider)
    {
        // Only an i_2 serializer is replaced here. d is reassigned only when the replacement is a
        // u_2.
        if (c instanceof i_2) {
            o.p_2 ser = provider.h0(c, a);
            c = ser;
            if (ser instanceof u_2) {
                d = (u_2) ser;
            }
        }
    }
}
