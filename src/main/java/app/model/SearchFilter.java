/*
 * Holds one map from string keys to lists of AttributeGroup; it starts null, and the getter hands
 * back the same map the setter stored, with no copy.
 */
package app.model;

import com.valneno.android.app.tweedehands.mp.AttributeGroup;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SearchFilter implements Serializable {
	private Map<String, List<AttributeGroup>> attributes = null;

	/**
	 * @return the attributes
	 */
	public Map<String, List<AttributeGroup>> getAttributes() {
		return attributes;
	}

	/**
	 * @param attributes
	 *            the attributes to set
	 */
	public void setAttributes(Map<String, List<AttributeGroup>> attributes) {
		this.attributes = attributes;
	}

}
