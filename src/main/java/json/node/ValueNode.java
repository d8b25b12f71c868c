package json.node;

import core.JsonGenerator;
import core.JsonToken;
import type.WritableTypeId;
import databind.JsonNode;
import databind.SerializerProvider;
import jsontype.TypeSerializer;

/**
 * Intermediate base class for value nodes, which have no child nodes.
 */
public abstract class ValueNode extends BaseNode {
    protected ValueNode() { super(); }

    /**
     * A scalar is wrapped in a type id whose shape is the node's own token, then written with
     * plain serialize.
     */
    @Override
    public void serializeWithType(JsonGenerator g, SerializerProvider provider, TypeSerializer typeSer)
    {
        WritableTypeId typeIdDef = typeSer.writeTypePrefix(g,
                typeSer.typeId(this, getNodeType()));
        serialize(g, provider);
        typeSer.writeTypeSuffix(g, typeIdDef);
    }

    public abstract JsonToken getNodeType();

    @Override
    public final JsonNode findValue(String fieldName) { return null; }
}
