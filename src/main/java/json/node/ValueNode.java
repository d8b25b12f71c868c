/*
 * Base for leaf nodes. It supplies the wrapper for typed serialization and makes every child
 * lookup, path and find method answer as if there are no children. Subclasses provide serialize,
 * asToken and the node type.
 */
package json.node;

import java.io.IOException;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.WritableTypeId;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.node.BaseJsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

/**
 * Intermediate base class for value nodes, which have no child nodes.
 */
public abstract class ValueNode extends BaseJsonNode {
    protected ValueNode() { super(); }

    @Override
    public void serializeWithType(JsonGenerator g, SerializerProvider provider, TypeSerializer typeSer)
        throws IOException
    {
        // Wraps the subclass's own serialize in a type id prefix and suffix. asToken tells the
        // type serializer what shape of value it is wrapping.
        WritableTypeId typeIdDef = typeSer.writeTypePrefix(g,
                typeSer.typeId(this, asToken()));
        serialize(g, provider);
        typeSer.writeTypeSuffix(g, typeIdDef);
    }

    /**
     * The shape of the value, used here only to build the type id above.
     */
    public abstract JsonToken asToken();

    @Override
    public final JsonNode findValue(String fieldName) { return null; }

    // A value node has no children: every lookup below finds nothing.
    @Override
    protected JsonNode _at(JsonPointer ptr) { return null; }
    /**
     * Returns this same instance, so a deep-copied tree shares its leaves, including the object a
     * POJONode wraps.
     */
    @Override
    public <T extends JsonNode> T deepCopy() { return (T) this; }
    @Override
    public final JsonNode get(int index) { return null; }
    @Override
    public final JsonNode path(int index) { return MissingNode.getInstance(); }
    @Override
    public final JsonNode path(String fieldName) { return MissingNode.getInstance(); }
    @Override
    public final JsonNode findParent(String fieldName) { return null; }
    /**
     * The caller's list is returned unchanged, even when it is null, so a recursive search from an
     * ObjectNode passes straight through leaves.
     */
    @Override
    public final List<JsonNode> findValues(String fieldName, List<JsonNode> found) { return found; }
    @Override
    public final List<String> findValuesAsText(String fieldName, List<String> found) { return found; }
    @Override
    public final List<JsonNode> findParents(String fieldName, List<JsonNode> found) { return found; }
}
