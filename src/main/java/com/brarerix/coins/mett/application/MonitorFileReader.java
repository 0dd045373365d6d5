package com.brarerix.coins.mett.application;

import com.brarerix.coins.mett.application.exceptions.DuplicateListenerPumpIdException;

import java.io.IOException;

import org.apache.commons.digester.CallMethodRule;
import org.apache.commons.digester.CallParamRule;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreateRule;
import org.apache.commons.digester.Rules;
import org.apache.commons.digester.RulesBase;
import org.apache.commons.digester.SetNextRule;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Reads the Monitor config file (mett-server.xml) and constructs the respective
 * Domain Objects (MettServer, {@link ListenerPumpVO},...) from it.
 * 
 */
public class MonitorFileReader
{
	private Logger logger = Logger
			.getLogger(MonitorFileReader.class);

	private String mettServerFileLocation;

	/**
	 * @param mettServerFileLocation
	 *                the config file (mett-server.xml)
	 */
	public MonitorFileReader(String mettServerFileLocation)
	{
		// Checked here so a missing location fails at construction, not at parse time.
		if (mettServerFileLocation == null)
		{
			logger.error("Parameter [mettServerFileLocation] may not be null.");
			throw new IllegalArgumentException("Parameter [mettServerFileLocation] may not be null.");
		}

		this.mettServerFileLocation = mettServerFileLocation;
	}

	/**
	 * Builds the Digester rule set that maps mett-server.xml element paths to objects and calls.
	 * ObjectCreateRule pushes an object when its element opens and pops it when the element
	 * closes. CallMethodRule with 0 params passes the element's body text as the single argument,
	 * and put with 2 params takes the name and value child texts. Rules that share a pattern run
	 * their end actions in reverse order of adding. Each SetNextRule below must therefore be added
	 * after the ObjectCreateRule for the same path, so it links the child to its parent before the
	 * child is popped.
	 */
	private Rules getRules()
	{
		// Construct a new "rule set" instance
		Rules rules = new RulesBase();

		// The root object; digester.parse returns it, or null when the document has no mett-server
		// root.
		rules.add(
				"mett-server",
				
				new ObjectCreateRule(MettServer.class));

		// mett-server/start-on-boot
		// invokes the setStartOnBoot method on mett-server object
		// set the value of mett-server/start-on-boot element of the xml file.
		rules.add(
				"mett-server/start-on-boot",
				
				new CallMethodRule(
						"setStartOnBoot",
						0));

		// mett-server/sleep-time-thread
		// invokes the setSleepTimeThread method on mett-server object
		// set the value of mett-server/sleep-time-thread element of the xml file.
		rules.add(
				"mett-server/sleep-time-thread",
				new CallMethodRule(
						"setSleepTimeThread",
						0));

		// mett-server/log-events
		// invokes the setLogEvents method on mett-server object
		// set the value of mett-server/log-events element of the xml file.
		rules.add(
				"mett-server/log-events",
				new CallMethodRule(
						"setLogEvents",
						0));

		// mett-server/listener-pumps
		// invokes the set method on mett-server object
		// creates a new object of java.util.ArrayList
		rules.add(
				"mett-server/listener-pumps",
				
				new ObjectCreateRule(java.util.ArrayList.class));

		// mett-server/listener-pumps/listener-pump
		// creates a new object of ListenerPumpVO
		rules.add(
				"mett-server/listener-pumps/listener-pump",
				new ObjectCreateRule(ListenerPumpVO.class));

		// mett-server/listener-pumps/listener-pump/className
		// invokes the setClassName method on ListenerPumpVO object
		// set the value of className element of the xml file.
		rules.add(
				"mett-server/listener-pumps/listener-pump/className",
				
				new CallMethodRule(
						"setClassName",
						0));

		// mett-server/listener-pumps/listener-pump/unique-id
		// invokes the setId method on ListenerPumpVO object
		// set the value of unique-id element of the xml file.
		rules.add(
				"mett-server/listener-pumps/listener-pump/unique-id",
				
				new CallMethodRule(
						"setId",
						0));

		// mett-server/listener-pumps/listener-pump/enabled
		// invokes the setEnabled method on ListenerPumpVO object
		// set the value of enabled element of the xml file.
		rules.add(
				"mett-server/listener-pumps/listener-pump/enabled",
				
				new CallMethodRule(
						"setEnabled",
						0));

		// mett-server/listener-pumps/listener-pump/attributes
		// creates a new object of java.util.HashMap
		rules.add(
				"mett-server/listener-pumps/listener-pump/attributes",
				
				new ObjectCreateRule(java.util.HashMap.class));

		// mett-server/listener-pumps/listener-pump/attributes/attribute
		// invokes put(name, value) on the HashMap
		rules.add(
				"mett-server/listener-pumps/listener-pump/attributes/attribute",
				
				new CallMethodRule(
						"put",
						2));

		// mett-server/listener-pumps/listener-pump/attributes/attribute/name
		// Specify the invocation parameter with a parameter-index 0
		rules.add(
				"mett-server/listener-pumps/listener-pump/attributes/attribute/name",
				
				new CallParamRule(0));

		// mett-server/listener-pumps/listener-pump/attributes/attribute/value
		// Specify the invocation parameter with a parameter-index 1
		rules.add(
				"mett-server/listener-pumps/listener-pump/attributes/attribute/value",
				new CallParamRule(1));

		// mett-server/listener-pumps/listener-pump/attributes
		// Set the most recently created object created as the children of the
		// top of the digester stack.
		rules.add(
				"mett-server/listener-pumps/listener-pump/attributes",
				
				new SetNextRule("setAttributes"));

		// mett-server/listener-pumps/listener-pump
		// Set the most recently created object created as the children of the
		// top of the digester stack.
		rules.add(
				"mett-server/listener-pumps/listener-pump",
				
				new SetNextRule("add"));

		// mett-server/listener-pumps
		// Set the most recently created object created as the children of the
		// top of the digester stack.
		rules.add(
				"mett-server/listener-pumps",
				
				new SetNextRule("set"));

		return rules;
	}

	/**
	 * This method parses the mett-server.xml file, and map that to DomainObjects
	 * 
	 * @return A fully initialized (hopefully) MettServer.
	 * @throws InvalidMonitorFileException
	 *                when there was an IOException or a SAXException.
	 */
	public MettServer parseFile() throws InvalidMonitorFileException, DuplicateListenerPumpIdException
	{
		// Timing is only taken when info logging is on; otherwise startTime stays 0, and the
		// finally block reads it only under the same check.
		long startTime = 0L;
		long timeNeeded = 0L;
		
		if (logger.isInfoEnabled())
		{
			startTime = System.currentTimeMillis();
			logger.info("Start parsing MettServer file.");
		}

		MettServer mettServerTemp = null;

		// obtain a new digester instance
		Digester digester = new Digester();

		// Sets the "rule set" instance to use for parsing XML
		// A rule set implements functionality to handle encountering nested
		// elements in the XML being processed.
		digester.setRules(getRules());

		// Only IOException and SAXException are wrapped here. The two exceptions thrown inside the
		// try leave unchanged, and the finally block logs the elapsed time on every path.
		try
		{
			// Digester treats the string as a URI, so the location must resolve as one.
			mettServerTemp = (MettServer) digester.parse(mettServerFileLocation);
			// Null means the root element was not mett-server, so no MettServer was created.
			if (mettServerTemp == null)
			{
				throw new InvalidMonitorFileException("No MettServer defined in mett-server.xml");
			}
			else if (!mettServerTemp.isValid())
			{
				// Any isValid failure is reported as duplicate unique-id values.
				throw new DuplicateListenerPumpIdException("The contents of the field <unique-id> in the mett-server.xml file must be unique.");
			}
		}
		catch (IOException ioe)
		{
			logger.error("IOException while reading mett-server file: " + mettServerFileLocation);
			throw new InvalidMonitorFileException(ioe);
		}
		catch (SAXException se)
		{
			logger.error("SAXException while reading mett-server file: " + mettServerFileLocation);
			throw new InvalidMonitorFileException(se);
		}
		finally
		{
			if (logger.isInfoEnabled())
			{
				long endTime = System.currentTimeMillis();
				timeNeeded = endTime - startTime;
				logger.info("File: " + mettServerFileLocation + " parsed in: " + timeNeeded + " millis.");
			}
		}
		
		return mettServerTemp;
	}
}
