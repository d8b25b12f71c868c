/*
 * Represents a JSON object as a map from field name to child node, kept in insertion order and
 * plugged into Jackson's tree model through ContainerNode. Serialization walks the map in order,
 * writing each name and then handing off to the child's own serialize, and may drop empty array
 * children. The find methods search depth first: each entry is checked by name and, where the name
 * doesn't match, the same method runs on that child, so nested objects are searched by their own
 * copy of this code. Every method reads or changes the one children map, which set, setAndReturn
 * and removeAll change.
 */
package json.node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.WritableTypeId;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.node.BaseJsonNode;
import com.fasterxml.jackson.databind.node.ContainerNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.MissingNode;

public class ObjectNode extends ContainerNode<ObjectNode>
{
    // LinkedHashMap keeps the entries in insertion order
    protected final Map<String, JsonNode> children;

    /**
     * The factory goes to ContainerNode, which keeps it as _nodeFactory; deepCopy builds its copy
     * from the same factory, and set uses it to make null nodes.
     */
    public ObjectNode(JsonNodeFactory nodeFactory) { super(nodeFactory); children = new LinkedHashMap<>(); }

    /**
     * A null provider turns skipping off, so every child is written. For example, children a=[]
     * and b=1 with the feature disabled give {"b":1}, and with it enabled give {"a":[],"b":1}.
     */
    @Override
    public void serialize(JsonGenerator g, SerializerProvider provider) throws IOException {
        // empty arrays are skipped unless WRITE_EMPTY_JSON_ARRAYS is enabled
        boolean skipEmptyArrays = (provider != null)
            && !provider.isEnabled(SerializationFeature.WRITE_EMPTY_JSON_ARRAYS);
        // Passing this node lets the generator record it as the current value of the object being
        // written.
        g.writeStartObject(this);
        for (Map.Entry<String, JsonNode> en : children.entrySet()) {
            // Every child is assumed to extend BaseJsonNode; any other JsonNode here would throw
            // ClassCastException.
            BaseJsonNode value = (BaseJsonNode) en.getValue();
            if (skipEmptyArrays) {
                // Only array children that report empty are dropped. Objects and values are always
                // written, whatever the flag.
                if (value.isArray() && value.isEmpty(provider)) {
                    continue;
                }
            }
            // Inside an object the generator expects a field name before each value, so the name
            // must come first.
            g.writeFieldName(en.getKey());
            value.serialize(g, provider);
        }
        g.writeEndObject();
    }

    /**
     * Works like serialize, but the type serializer opens and closes the object. writeTypePrefix
     * with START_OBJECT writes the opening brace plus any type id its inclusion style adds, and
     * writeTypeSuffix closes it. Children are still written with plain serialize, so no type ids
     * appear below this node.
     */
    @Override
    public void serializeWithType(JsonGenerator g, SerializerProvider provider, TypeSerializer typeSer)
            throws IOException {
        // empty arrays are skipped unless WRITE_EMPTY_JSON_ARRAYS is enabled
        boolean skipEmptyArrays = (provider != null)
                && !provider.isEnabled(SerializationFeature.WRITE_EMPTY_JSON_ARRAYS);
        WritableTypeId typeIdDef = typeSer.writeTypePrefix(g,
                typeSer.typeId(this, JsonToken.START_OBJECT));
        for (Map.Entry<String, JsonNode> en : children.entrySet()) {
            BaseJsonNode value = (BaseJsonNode) en.getValue();
            if (skipEmptyArrays) {
                if (value.isArray() && value.isEmpty(provider)) {
                    continue;
                }
            }
            g.writeFieldName(en.getKey());
            value.serialize(g, provider);
        }
        typeSer.writeTypeSuffix(g, typeIdDef);
    }

    /**
     * A node is empty when it has no entries, and the provider is ignored. A parent object checks
     * isArray() before this, so an empty object child is never dropped.
     */
    @Override
    public boolean isEmpty(SerializerProvider serializerProvider) { return children.isEmpty(); }

    @Override
    public Iterator<JsonNode> elements() { return children.values().iterator(); }

    /**
     * Searches in entry order and returns the first hit. Each entry is checked by name and
     * otherwise searched inside, so a nested match under an earlier entry beats a direct field
     * that comes later. For example, with {a:{x:1}, x:2}, findValue("x") returns 1. When there are
     * entries, a null fieldName throws NullPointerException at the equals call.
     */
    @Override
    public JsonNode findValue(String fieldName) {
        for (Map.Entry<String, JsonNode> en : children.entrySet()) {
            if (fieldName.equals(en.getKey())) {
                return en.getValue();
            }
            // ValueNode.findValue always returns null, so only container children can produce a
            // nested match.
            JsonNode value = en.getValue().findValue(fieldName);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public JsonNodeType getNodeType() { return JsonNodeType.OBJECT; }

    @Override
    public JsonToken asToken() { return JsonToken.START_OBJECT; }

    @Override
    public int size() { return children.size(); }

    /**
     * Objects have no index access, so get(int) returns null and path(int) returns MissingNode
     * instead of throwing.
     */
    @Override
    public JsonNode get(int index) { return null; }

    @Override
    public JsonNode path(int index) { return MissingNode.getInstance(); }

    /**
     * Unlike get(String), an absent field yields the MissingNode singleton, so a chain of path
     * calls on an absent field keeps going.
     */
    @Override
    public JsonNode path(String fieldName) {
        JsonNode n = children.get(fieldName);
        return (n != null) ? n : MissingNode.getInstance();
    }

    /**
     * Resolves one JSON Pointer step by looking up the pointer's property name among the direct
     * children. It returns null when that name is absent.
     */
    @Override
    protected JsonNode _at(JsonPointer ptr) { return get(ptr.getMatchingProperty()); }

    /**
     * Each child is replaced by its own deepCopy, so nested ObjectNodes are new instances. Value
     * nodes return themselves from deepCopy, so they are shared. Entries are put in iteration
     * order, so the copy keeps the same field order.
     */
    @Override
    public ObjectNode deepCopy() {
        ObjectNode ret = new ObjectNode(_nodeFactory);
        for (Map.Entry<String, JsonNode> en : children.entrySet()) {
            ret.children.put(en.getKey(), en.getValue().deepCopy());
        }
        return ret;
    }

    /**
     * Returns this node so calls can be chained.
     */
    @Override
    public ObjectNode removeAll() { children.clear(); return this; }

    // No path is created under this node: withObject() on it throws UnsupportedOperationException.
    @Override
    protected com.fasterxml.jackson.databind.node.ObjectNode _withObject(JsonPointer origPtr,
            JsonPointer currentPtr, OverwriteMode overwriteMode, boolean preferIndex) { return null; }

    /**
     * Returns the object that directly holds fieldName, searching the same way as findValue. For
     * {a:{x:1}}, findParent("x") returns the inner object, because the recursive call on it
     * matches and returns itself.
     */
    @Override
    public JsonNode findParent(String fieldName) {
        for (Map.Entry<String, JsonNode> en : children.entrySet()) {
            if (fieldName.equals(en.getKey())) {
                return this;
            }
            JsonNode value = en.getValue().findParent(fieldName);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Matches go into found, and the list is created only on the first hit, so a null list with no
     * matches comes back null. A matching value is added but not searched further: for {x:{x:1}}
     * the result holds only the outer value {x:1}.
     */
    @Override
    public List<JsonNode> findValues(String fieldName, List<JsonNode> found) {
        for (Map.Entry<String, JsonNode> en : children.entrySet()) {
            if (fieldName.equals(en.getKey())) {
                if (found == null) found = new ArrayList<>();
                found.add(en.getValue());
            } else {
                found = en.getValue().findValues(fieldName, found);
            }
        }
        return found;
    }

    /**
     * Works like findValues but stores each match's asText(). A POJONode wrapping null contributes
     * the text "null".
     */
    @Override
    public List<String> findValuesAsText(String fieldName, List<String> found) {
        for (Map.Entry<String, JsonNode> en : children.entrySet()) {
            if (fieldName.equals(en.getKey())) {
                if (found == null) found = new ArrayList<>();
                found.add(en.getValue().asText());
            } else {
                found = en.getValue().findValuesAsText(fieldName, found);
            }
        }
        return found;
    }

    /**
     * Adds this node for a direct match. Map keys are unique, so each object adds itself at most
     * once per search.
     */
    @Override
    public List<JsonNode> findParents(String fieldName, List<JsonNode> found) {
        for (Map.Entry<String, JsonNode> en : children.entrySet()) {
            if (fieldName.equals(en.getKey())) {
                if (found == null) found = new ArrayList<>();
                found.add(this);
            } else {
                found = en.getValue().findParents(fieldName, found);
            }
        }
        return found;
    }

    /*
    /**********************************************************************
    /* Standard method overrides
    /**********************************************************************
    */

    /**
     * Equality for object nodes. For another instance of `ObjectNode`
     * to be equal to this node, it must have same number of children,
     * and for each field of this instance, other instance must have
     * equal value.
     */
    @Override
    public boolean equals(Object o)
    {
        // identity?
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof ObjectNode) {
            return isEqualTo((ObjectNode) o);
        }
        return false;
    }
    
    /**
     * Map.hashCode sums the entry hashes, so it agrees with equals, and two nodes with the same
     * entries in a different order hash the same.
     */
    @Override
    public int hashCode() { return children.hashCode(); }

    /**
     * Map.equals compares child nodes with equals, so nested objects are compared recursively.
     * Insertion order is ignored, so {a:1,b:2} equals {b:2,a:1} even though they serialize
     * differently.
     */
    protected boolean isEqualTo(ObjectNode other) { return children.equals(other.children); }

    /*
    /**********************************************************************
    /* Child access
    /**********************************************************************
     */

    public JsonNode get(String fieldName) { return children.get(fieldName); }

    /**
     * A null value is stored as an explicit JSON null node, not as a missing key. The method
     * returns the previous value for that name, or null if the field is new.
     */
    public JsonNode set(String fieldName, JsonNode value)
    {
        if (value == null) {
            value = nullNode();
        }
        return children.put(fieldName, value);
    }

    /**
     * Stores values by the same rule as set, but returns this node cast to the caller's T so calls
     * can be chained. T must be a type this node actually has, or the call site gets a
     * ClassCastException.
     */
    public <T extends JsonNode> T setAndReturn(String fieldName, JsonNode value)
    {
        if (value == null) {
            value = nullNode();
        }
        children.put(fieldName,  value);
        return (T) this;
    }
}
