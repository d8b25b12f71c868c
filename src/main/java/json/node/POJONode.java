/*
 * Wraps any Java object as a leaf in the JSON tree and leaves its JSON form to Jackson, which
 * picks a serializer when the node is written. Equality, hash and text all come from the wrapped
 * object, and a null wrapped value is treated as its own case in each.
 */
package json.node;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonSerializable;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.node.JsonNodeType;

public class POJONode extends ValueNode {
    protected final Object value;

    /**
     * The object is kept by reference, so changes made to it later show up when the node is
     * written.
     */
    public POJONode(Object v) { value = v; }

    /**
     * A JsonSerializable value writes itself. Any other value goes to the provider, which picks a
     * serializer by its runtime class.
     */
    @Override
    public final void serialize(JsonGenerator gen, SerializerProvider provider) throws IOException {
        // A null wrapped value is written through the provider's null handling.
        if (value == null) {
            provider.defaultSerializeNull(gen);
        } else if (value instanceof JsonSerializable) {
            ((JsonSerializable) value).serialize(gen, provider);
        } else {
            provider.defaultSerializeValue(value, gen);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof POJONode) {
            return isEqualTo((POJONode) o);
        }
        return false;
    }

    protected boolean isEqualTo(POJONode other) {
        if (value == null) {
            return other.value == null;
        }
        return value.equals(other.value);
    }

    @Override
    public JsonToken asToken() {
        return JsonToken.VALUE_EMBEDDED_OBJECT;
    }

    @Override
    public JsonNodeType getNodeType() { return JsonNodeType.POJO; }

    /**
     * A null wrapped value gives the four-character text "null", not a null reference.
     */
    @Override
    public String asText() { return (value == null) ? "null" : value.toString(); }

    @Override
    public int hashCode() { return (value == null) ? 0 : value.hashCode(); }
}
