package json.node;

import core.JsonGenerator;
import core.JsonToken;
import databind.SerializerProvider;

public class StringNode extends ValueNode {
	/**
	 * Shared instance returned by of for the empty string, so empty nodes need no new allocation.
	 */
	static final StringNode EMPTY = new StringNode("");
	
	protected final String value;
	
	public StringNode(String v) { value = v; }

	public static StringNode of(String v)
	{
		// Null input gives no node at all rather than a node holding null.
		if (v == null) {
			return null;
		}
		if (v.isEmpty()) {
			return EMPTY;
		}
		return new StringNode(v);
	}
	
	@Override
	public final void serialize(JsonGenerator provider, SerializerProvider serializerProvider) {
		if (value == null)
			provider.writeNull();
		else
			provider.writeString(value);
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == this) return true;
        if (o == null) return false;
        if (o instanceof StringNode) {
        	// Equality is by text only; distinct instances with the same string are equal.
        	return ((StringNode)o).value.equals(value);
        }
        return false;
	}

	@Override
	public JsonToken getNodeType() {
		return JsonToken.VALUE_STRING;
	}

	@Override
	public int hashCode() { return value.hashCode(); }
}
