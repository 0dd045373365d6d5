package com.brarerix.coins.mett.application;

import com.brarerix.coins.mett.application.exceptions.InvalidListenerPumpException;

import java.util.Map;

/**
 * The abstract base class to provide integration with the <code>Monitor</code>.
 * This based class must be subclassed by user-defined listener classes.
 */
public abstract class AbstractListenerPump implements IListenerPump {

	private boolean enabled = false;

	private String id = null;

	public abstract void deregister();

	/**
	 * Two pumps are equal only when both have the same non-null id. A pump without an id equals no
	 * pump, not even itself, so list removal by equals cannot match it.
	 */
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o != null && o instanceof AbstractListenerPump) {
			String id2 = ((AbstractListenerPump) o).getId();
			if (this.id != null && this.id.equals(id2)) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	public String getId() {
		return id;
	}

	public abstract void handlePackets(byte[][] packets);

	public int hashCode() {
		// An AbstractListenerPump is identified by its id, when it has one.
		return (id == null) ? super.hashCode() : id.hashCode();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * This method registers the current AbstractListenerPump with the Monitor.
	 */
	public void register() {
		// Registers this instance as it is. The Monitor hands packets only to pumps whose
		// isEnabled() is true.
		Monitor.getInstance().registerListenerPump(this);
	}

	public abstract void setAttributes(Map attributes);

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setId(String id) {
		this.id = id;
	}

	public abstract void validate() throws InvalidListenerPumpException;

}// end of class AbstractListenerPump
