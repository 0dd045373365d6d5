package com.brarerix.coins.mett.application;

import java.util.Map;

/**
 * Value Object class in which the settings of one listener pump is stored.
 * 
 */
public class ListenerPumpVO {

	private static final String TRUE_STRING = "true";

	/**
	 * Handed unchanged to the pump's setAttributes(). Keys and values are Strings.
	 */
	private Map attributes = null;

	private String className = null;

	private boolean enabled = false;

	private String id = null;

	public ListenerPumpVO() {
	}

	/**
	 * Returns the attributes of this ListenerPump.
	 * 
	 * @return attributes
	 */
	public Map getAttributes() {
		return attributes;
	}

	/**
	 * Returns the class name of this ListenerPump.
	 * 
	 * @return className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Returns the id of this ListenerPump.
	 * 
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Returns whether this listener pump is enabled or not.
	 * 
	 * @return enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the attributes field.
	 * 
	 * @param attributes
	 *      The attributes to set.
	 */
	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}

	/**
	 * Sets the className field.
	 * 
	 * @param className
	 *      The className to set.
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Sets the enabled field to true when the given value is "true" (ignoring case).
	 * 
	 * @param enabledString
	 *      The enabled value to set.
	 */
	public void setEnabled(String enabledString) {
		// This can only switch the flag on. A later "false" or null leaves an earlier true in
		// place.
		if (enabledString != null && enabledString.equalsIgnoreCase(TRUE_STRING)) {
			this.enabled = true;
		}
	}

	/**
	 * Sets the id field.
	 * 
	 * @param id
	 *            The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

}//end of class ListenerPumpVO
