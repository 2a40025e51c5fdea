/*
 * Exercises the logging manager over JMX in a single pass. It waits for the MBean to register,
 * finds a logger by its class loader's composite name, and sets and reads its level through the
 * platform Logging MBean. It then creates a file handler, attaches it to the logger and checks
 * that a record lands in the file. Finally it checks that a second handler with a name already in
 * use is refused.
 */
package com.velrerix.tcserver.serviceability.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import org.apache.juli.FileHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Uses the JVM-wide log manager, which surefire sets to TcServerLogManager with a short jmxdelay.
 */
public class TcServerLogManagerTest {

	/**
	 * The JMX signature of createHandler, which takes five String parameters.
	 */
	private static final String[] FIVE_STRINGS = { "java.lang.String", "java.lang.String",
	  "java.lang.String", "java.lang.String", "java.lang.String" };

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	@SuppressWarnings("unchecked")
	public void servesLoggersAndHandlersOverJmx() throws Exception {
		assertTrue(LogManager.getLogManager() instanceof TcServerLogManager);
		// Kept in a local variable so that the logger, which the log manager holds only weakly,
		// stays alive for the level and handler checks.
		final Logger logger = Logger.getLogger("test.deployer");
		final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		final ObjectName manager = new ObjectName("tcServer:type=Serviceability,name=LoggingManager");
		// Polls up to 100 times at 100 ms intervals, about ten seconds, before going on, whether
		// or not the MBean has appeared.
		for (int i = 0; i < 100 && !server.isRegistered(manager); i++) {
			Thread.sleep(100);
		}

		// Takes the first class loader in the list and expects test.deployer to be registered
		// under it.
		final String loader = ((List<String>) server.getAttribute(manager, "ClassLoaders")).get(0);
		// Composite form name#type#hash, that is, test.deployer followed by the loader's
		// type#hash.
		final String compositeName = "test.deployer#" + loader;
		assertTrue(((List<String>) server.getAttribute(manager, "AllLoggerNames"))
		  .contains(compositeName));
		assertTrue(((List<String>) server.invoke(manager, "getLoggerNames",
		  new Object[] { loader }, new String[] { "java.lang.String" })).contains("test.deployer"));

		final ObjectName logging = new ObjectName("java.util.logging:type=Logging");
		final String[] twoStrings = { "java.lang.String", "java.lang.String" };
		// Through the platform Logging MBean, the jmx: prefix sets the level on the logger created
		// above.
		server.invoke(logging, "setLoggerLevel", new Object[] { "jmx:test.deployer", "FINE" }, twoStrings);
		assertEquals(Level.FINE, logger.getLevel());
		// Reading the level back by composite name returns the same level as a string.
		assertEquals("FINE", server.invoke(logging, "getLoggerLevel",
		  new Object[] { compositeName }, new String[] { "java.lang.String" }));

		final File directory = this.folder.newFolder();
		// A null class loader, handler name h, the temporary folder, prefix "h." and suffix
		// ".log"; the same array is reused below for the duplicate check.
		final Object[] handler = { null, "h", directory.getPath(), "h.", ".log" };
		server.invoke(manager, "createHandler", handler, FIVE_STRINGS);
		server.invoke(manager, "setHandler", new Object[] { null, "h", "jmx:test.deployer" },
		  new String[] { "java.lang.String", "java.lang.String", "java.lang.String" });
		// The FINE level set above lets this record through to the new file.
		logger.fine("deployed");
		final File[] files = directory.listFiles();
		assertEquals(1, files.length);
		// Exactly one file is expected, with a name that starts with "h." and ends in ".log".
		assertTrue(files[0].getName().matches("h\\..*\\.log"));
		assertTrue(FileUtils.readFile(files[0]).contains("deployed"));
		// A FileHandler made later, such as a redeployed application's, keeps its own settings.
		assertNull(LogManager.getLogManager().getProperty(FileHandler.class.getName() + ".directory"));
		try {
			// Uses the name h again; the MBean server wraps the IllegalArgumentException thrown
			// inside in a RuntimeMBeanException.
			server.invoke(manager, "createHandler", handler, FIVE_STRINGS);
			fail("a second handler named h was created");
		} catch (RuntimeMBeanException e) {
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}
}
