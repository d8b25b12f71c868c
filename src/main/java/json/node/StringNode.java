/*
 * Leaf node holding a string value, written as a JSON string, or as JSON null when the value is
 * null.
 */
package json.node;

import java.io.IOException;
import java.util.Objects;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.node.JsonNodeType;

public class StringNode extends ValueNode {
	/**
	 * Shared instance that of returns for empty input, so empty strings don't create new nodes.
	 */
	static final StringNode EMPTY = new StringNode("");
	
	protected final String value;
	
	public StringNode(String v) { value = v; }

	/**
	 * of(null) returns a null reference, not a node. of("") returns the shared EMPTY, and any
	 * other text, such as of("a"), gets a fresh node.
	 */
	public static StringNode of(String v)
	{
		if (v == null) {
			return null;
		}
		if (v.isEmpty()) {
			return EMPTY;
		}
		return new StringNode(v);
	}
	
	@Override
	public final void serialize(JsonGenerator gen, SerializerProvider provider) throws IOException {
		if (value == null)
			gen.writeNull();
		else
			gen.writeString(value);
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == this) return true;
        if (o == null) return false;
        if (o instanceof StringNode) {
        	// Objects.equals makes two null-valued nodes equal, which agrees with hashCode giving
        	// 0 for null.
        	return Objects.equals(((StringNode)o).value, value);
        }
        return false;
	}

	@Override
	public JsonToken asToken() {
		return JsonToken.VALUE_STRING;
	}

	@Override
	public JsonNodeType getNodeType() { return JsonNodeType.STRING; }

	@Override
	public String asText() { return value; }

	@Override
	public int hashCode() { return Objects.hashCode(value); }
}
