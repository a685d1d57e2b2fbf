/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (the library is served by no registry here).
 * An element of the request body: namespace, name and its ordered properties (child elements with a text value).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;

	private final String name;

	private final List<String> propertyNames = new ArrayList<String>();

	private final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public int getPropertyCount() {
		return propertyNames.size();
	}

	public String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("{");
		for (int i = 0; i < propertyNames.size(); i++) {
			sb.append(propertyNames.get(i)).append("=").append(propertyValues.get(i)).append("; ");
		}
		return sb.append("}").toString();
	}
}
