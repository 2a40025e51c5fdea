/*
 * Declares the JMX operations for listing loggers and handlers per class loader, and for creating
 * a handler and attaching it to or detaching it from a logger, with class loaders named as
 * type#hash. The test drives it through the platform MBean server, where the getters appear as
 * attributes such as ClassLoaders and AllLoggerNames and the rest as operations.
 */
package com.velrerix.tcserver.serviceability.logging;

import java.util.List;

/**
 * The JMX interface of TcServerLogManager, registered as
 * tcServer:type=Serviceability,name=LoggingManager. Logger levels are read and
 * set through the platform's java.util.logging:type=Logging MBean, with the
 * composite names listed here.
 */
public interface TcServerLogManagerMBean {

	/** The composite names (name#type#hash) of every logger of every class loader. */
	List<String> getAllLoggerNames();

	/** The class loaders that have loggers, as type#hash. */
	List<String> getClassLoaders();

	/**
	 * Takes a type#hash value from getClassLoaders and returns plain logger names such as
	 * test.deployer, without the suffix.
	 */
	List<String> getLoggerNames(String classloader);

	List<String> getAllHandlerNames();

	List<String> getHandlerNames(String classloader);

	/** Creates a file handler that writes to directory/prefix.date.suffix. */
	void createHandler(String classloader, String name, String directory,
	  String prefix, String suffix);

	/**
	 * The test passes a null class loader and the logger as jmx:test.deployer, after which that
	 * logger's records reach the handler's file.
	 */
	void setHandler(String classloader, String handlername, String loggername);

	void removeHandler(String classloader, String handlername, String loggername);
}
