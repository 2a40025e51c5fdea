package com.velrerix.tcserver.serviceability.logging;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.juli.ClassLoaderLogManager;
import org.apache.juli.FileHandler;

/**
 * A Juli log manager that tells loggers apart by their classloader
 * object and exposes them, together with handlers, through JMX.
 */
public class TcServerLogManager extends ClassLoaderLogManager
  implements TcServerLogManagerMBean, Runnable {
	protected static final AtomicBoolean registered = new AtomicBoolean(false);

	/** Keeps track of the log handlers created via the JMX interface
	  * but do not belong to any specific logger.
	  */
	protected HashMap<String, Handler> jmxHandlers =
		new HashMap<String, Handler>();
		
	/** Keeps track of the log handler properties created via the
	  * JMX interface but do not belong to any specific logger.
	  */
	protected HashMap<String, String> jmxHandlerProperties =
		new HashMap<String, String>();

	public TcServerLogManager() {
		// With a core size of 0 and an unbounded queue, the pool still starts one thread for the
		// submitted task, and that thread ends after 1 second idle, so no worker outlives the
		// registration.
		ExecutorService es = new ThreadPoolExecutor(0, 1,
		1L, TimeUnit.SECONDS,
		new LinkedBlockingQueue<Runnable>());
		es.submit(this);
	}
	
	public void run() {
		try {
			long jmxDelay =
			  Long.getLong("com.velrerix.tcserver.serviceability.logging.jmxdelay", 5000L);
			// A delay of 0 or less disables registration. The flag is static, so only the first
			// instance registers under the fixed ObjectName; a second attempt with the same name
			// would fail.
			if (jmxDelay > 0L && registered.compareAndSet(false, true)) {
				// The sleep runs on the pool thread, so the constructor returns without waiting
				// for it.
				Thread.sleep(jmxDelay);
				MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
				ObjectName oname = new ObjectName("tcServer:type=Serviceability,name=LoggingManager");
				mbs.registerMBean(this, oname);
			}
		} catch (Exception x) {
			System.err.println("Unable to start JMX integration TcServerLogManager");
			x.printStackTrace(System.err);
		}
	}

	public Object getField(Object obj, String fieldName) {
		try {
			// getDeclaredField sees only fields declared on the exact runtime class. Any failure
			// is printed and yields null, which callers treat as having no entries.
			Field f = obj.getClass().getDeclaredField(fieldName);
			if (f == null) {
				return null;
			}
			f.setAccessible(true);
			return f.get(obj);
		} catch (Exception x) {
			x.printStackTrace(System.err);
			return null;
		}
	}
	
	public synchronized List<String> getAllLoggerNames() {
		Iterator<Map.Entry<ClassLoader, ClassLoaderLogInfo>> it =
		  classLoaderLoggers.entrySet().iterator();
		ArrayList<String> names = new ArrayList<String>();
		while (it.hasNext()) {
			Map.Entry<ClassLoader, ClassLoaderLogInfo> entry = it.next();
			@SuppressWarnings("unchecked")
			Map<String, Logger> loggers = (Map<String, Logger>) getField(entry.getValue(), "loggers");
			if (loggers != null) {
				Iterator<String> nameit = loggers.keySet().iterator();
				while (nameit.hasNext()) {
					names.add(getLoggerCompositeName(entry.getKey(), nameit.next()));
				}
			}
		}
		return names;
	}
	
	@Override
	public synchronized Enumeration<String> getLoggerNames() {
		return Collections.enumeration(getAllLoggerNames());
	}
	
	@Override
	public synchronized Logger getLogger(String name) {
		Logger logger = super.getLogger(name);
		if (logger != null) {
		  return logger;
		}
		
		// A name containing '#' is looked up only as a composite "name#type#hash", never as a
		// plain logger.
		if (name.indexOf('#') >= 0) {
			return getLoggerWithCompositeName(name);
		}
		
		// Returns a new CompositeLogger over every same-named logger in all loaders, or null if
		// none match.
		if (name.startsWith("jmx:")) {
			//allow a way to manipulate all loggers through jmx only
			name = name.substring("jmx:".length());
			Iterator<Map.Entry<ClassLoader, ClassLoaderLogInfo>> it =
			  classLoaderLoggers.entrySet().iterator();
			ArrayList<Logger> loggers = new ArrayList<Logger>();
			while (it.hasNext()) {
				Map.Entry<ClassLoader, ClassLoaderLogInfo> entry = it.next();
				@SuppressWarnings("unchecked")
				Map<String, Logger> loggermap =
				  (Map<String, Logger>) getField(entry.getValue(), "loggers");
				if (loggermap != null) {
					Iterator<Map.Entry<String, Logger>> entries =
					  loggermap.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry<String, Logger> lentry = entries.next();
						if (lentry.getKey().equals(name)) {
							loggers.add(lentry.getValue());
						}
					}
				}
			}
			if (loggers.size() == 0) {
				return null;
			}
			return new CompositeLogger(name, loggers);
		}
		return null;
	}
	
	protected Logger getLoggerWithCompositeName(String name) {
		Iterator<Map.Entry<ClassLoader, ClassLoaderLogInfo>> it =
		  classLoaderLoggers.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry<ClassLoader, ClassLoaderLogInfo> entry = it.next();
			@SuppressWarnings("unchecked")
			Map<String, Logger> loggers = (Map<String, Logger>) getField(entry.getValue(), "loggers");
			if (loggers != null) {
				// Up to 3 ConcurrentModificationExceptions restart this loader's iteration from
				// the beginning. After that it moves on to the next loader.
				int attempt = 0;
				Iterator<Map.Entry<String, Logger>> loggersit =
				  loggers.entrySet().iterator();
				while (attempt < 3 && loggersit.hasNext()) {
					try {
						Map.Entry<String, Logger> logger = loggersit.next();
						String cname = getLoggerCompositeName(entry.getKey(), logger.getKey());
						if (cname != null && cname.equals(name)) {
							return logger.getValue();
						}
					} catch (ConcurrentModificationException e) {
						attempt++;
						loggersit = loggers.entrySet().iterator();
					}
				}
			}
		}
		
		return null;
	}

	protected String getLoggerCompositeName(ClassLoader cl, String name) {
		// The identity hash tells apart two loaders of the same class. A null key is labelled
		// SystemClassLoader.
		int hashcode = System.identityHashCode(cl);
		String type = cl != null ? cl.getClass().getName() : "SystemClassLoader";
		return CompositeLogger.getCompositeName(name, type, hashcode);
	}
	
	public synchronized List<String> getClassLoaders() {
		Iterator<Map.Entry<ClassLoader,ClassLoaderLogInfo>> it =
		  classLoaderLoggers.entrySet().iterator();
		ArrayList<String> names = new ArrayList<String>();
		while (it.hasNext()) {
			Map.Entry<ClassLoader,ClassLoaderLogInfo> entry = it.next();
			// The empty logger name yields "#type#hash", and substring(1) drops the leading '#'.
			// For example, loader type T with hash 42 gives "T#42".
			names.add(getLoggerCompositeName(entry.getKey(), "")
			  .substring(1));
		}
		return names;
	}
	
	/** Get all logger names that match a particular classloader.
	 */
	public synchronized List<String> getLoggerNames(String classloader) {
		List<String> names = getAllLoggerNames();
		if (classloader == null || classloader.trim().length() <= 0) {
			return names;
		}
		// This walks backwards so that remove(i) never shifts an entry not yet visited. The
		// argument is matched as a suffix, in the "T#42" form from getClassLoaders.
		for (int i = names.size() - 1; i >= 0; --i) {
			String name = names.get(i);
			if (!name.endsWith(classloader)) {
				names.remove(i);
			} else {
				// "a.b#T#42" becomes "a.b". Math.max turns a missing '#' into an empty name
				// instead of an exception.
				name = name.substring(0, Math.max(name.indexOf('#'), 0));
				names.set(i, name);
			}
		}
		return names;
	}
	
	public List<String> getAllHandlerNames() {
		Iterator<Map.Entry<ClassLoader, ClassLoaderLogInfo>> it =
		  classLoaderLoggers.entrySet().iterator();
		ArrayList<String> names = new ArrayList<String>();
		while (it.hasNext()) {
			Map.Entry<ClassLoader, ClassLoaderLogInfo> entry = it.next();
			@SuppressWarnings("unchecked")
			Map<String, Handler> handlers = (Map<String, Handler>) getField(entry.getValue(), "handlers");
			if (handlers != null) {
				Iterator<String> nameit = handlers.keySet().iterator();
				while (nameit.hasNext()) {
					names.add(getLoggerCompositeName(entry.getKey(),
					  nameit.next()));
				}
			}
		}
		
		Iterator<String> jmxit = jmxHandlers.keySet().iterator();
		while (jmxit.hasNext()) {
			// JMX handlers end in "#jmx", so getHandlerNames("jmx") lists them by bare name.
			names.add(jmxit.next() + "#jmx");
		}
		return names;
	}
	
	/** Get all log handler names that match a particular classloader.
	 */
	public List<String> getHandlerNames(String classloader) {
		List<String> names = getAllHandlerNames();
		if (classloader == null || classloader.trim().length() == 0) {
			return names;
		}
		for (int i = names.size() - 1; i >= 0; --i) {
			String name = names.get(i);
			if (!name.endsWith(classloader)) {
				names.remove(i);
			} else {
				name = name.substring(0, Math.max(name.indexOf('#'), 0));
				names.set(i, name);
			}
		}
		return names;
	}
	

	public void createHandler(String classloader, String name,
	  String directory, String prefix, String suffix) {
		if (jmxHandlers.containsKey(name)) {
			throw new IllegalArgumentException("Handler with the name:" +
			  name + " already exists as part of the JMX handlers.");
		}
		List<String> names = getHandlerNames(null);
		Iterator<String> it = names.iterator();
		while (it.hasNext()) {
			String n = it.next();
			if (name.equals(n)) {
			  throw new IllegalArgumentException("Handler with the name:" +
			    name + " already exists as part of the JVM handlers.");
			}
		}
		
		// These keys are plain FileHandler names, so getProperty answers them only while this
		// handler is made; they are removed after, and later FileHandlers keep their own settings.
		jmxHandlerProperties.put(FileHandler.class.getName() + ".directory", directory);
		jmxHandlerProperties.put(FileHandler.class.getName() + ".prefix", prefix);
		jmxHandlerProperties.put(FileHandler.class.getName() + ".suffix", suffix);
		
		// Cleared in finally so neither stays set if the FileHandler constructor throws.
		this.prefix.set(prefix);
		try {
			FileHandler handler = new FileHandler();
			jmxHandlers.put(name, handler);
		} finally {
			this.prefix.set(null);
			jmxHandlerProperties.clear();
		}
	}
	
	/** Sets a JMX-created log handler on a specific logger.
	 * 
	 * @param classloader The classloader for which the operation applies;
	 *        only a null or empty value is acted upon.
	 * @param handlername The name of the pre-defined handler.
	 * @param loggername The name of the logger to add the handler to.
	 */
	public void setHandler(String classloader, String handlername,
	  String loggername) {
		if (!jmxHandlers.containsKey(handlername)) {
			throw new IllegalArgumentException("JMX Handler with name:" +
			  handlername + " doesn't exist.");
		}
		
		// A non-empty classloader makes this a silent no-op.
		if (classloader != null && classloader.trim().length() != 0) {
			return;
		}
		// loggername is resolved as in getLogger, so plain, composite and "jmx:" names all work
		// here.
		Logger logger = getLogger(loggername);
		logger.addHandler(jmxHandlers.get(handlername));
	}
	
	/** Removes a JMX-created log handler from a specific logger.
	 * 
	 * @param classloader The classloader for which the operation applies;
	 *        only a null or empty value is acted upon.
	 * @param handlername The name of the pre-defined handler.
	 * @param loggername The name of the logger to remove the handler from.
	 */
	public void removeHandler(String classloader, String handlername,
	  String loggername) {
		if (!jmxHandlers.containsKey(handlername)) {
			throw new IllegalArgumentException("JMX Handler with name:" +
			  handlername + " doesn't exist.");
		}
		
		if (classloader != null && classloader.trim().length() != 0) {
			return;
		}
		Logger logger = getLogger(loggername);
		logger.removeHandler(jmxHandlers.get(handlername));
	}

	@Override
	public String getProperty(String name) {
		// This is checked with the raw key before super.getProperty. containsKey means a stored
		// null is returned as null instead of falling back to the parent.
		if (jmxHandlerProperties.containsKey(name)) {
			String prop = jmxHandlerProperties.get(name);
			if (prop != null) {
				prop = replace(prop);
			}
			return prop;
		}
		return super.getProperty(name);
	}
	
	protected static class CompositeLogger extends Logger {
		int hashcode;
		String type;
	  
		/**
		 * This stays null for loggers built from a parsed composite name, which only carry name,
		 * type and hash.
		 */
		List<Logger> loggers = null;
	  
		public CompositeLogger(String name, String resourceBundleName) {
			super(name, resourceBundleName);
		}
	  
		public CompositeLogger(String name, List<Logger> loggers) {
			// The cast picks the two-String constructor; a bare null would be ambiguous with the
			// List overload.
			this(name, (String) null);
			this.loggers = loggers;
		}

		public CompositeLogger(String name, String type, int hashcode) {
			this(name, (String) null);
			this.type = type;
			this.hashcode = hashcode;	  
		}
	  
		public static String getCompositeName(CompositeLogger logger) {
			return getCompositeName(logger.getName(), logger.type,
			  logger.hashcode);
		}
	  
		public static String getCompositeName(String name, String type,
		  int hashcode) {
			// Example: ("a.b", "T", 42) gives "a.b#T#42". A null name becomes "null".
			return new StringBuilder(String.valueOf(name)).append("#")
			  .append(type).append("#")
			  .append(hashcode).toString();
		}
	  
		public String getCompositeName() {
			return getCompositeName(this.getName(), this.type, this.hashcode);
		}
	  
		/**
		 * The name and type must not contain '#'. A string with only one '#' or a non-numeric hash
		 * throws instead of returning null.
		 */
		public static CompositeLogger getCompositeLogger(String compositeName) {
			if (compositeName == null ||
			    compositeName.indexOf('#') < 0) {
				return null;
			}
			int idx = compositeName.indexOf('#');
			String name = compositeName.substring(0, idx);
			idx = compositeName.indexOf('#', idx + 1);
			String type = compositeName.substring(name.length() + 1, idx);
			String code = compositeName.substring(idx + 1);
			return new CompositeLogger(name, type, Integer.parseInt(code));
		}
	  
		public List<Logger> getLoggers() {
			return this.loggers;
		}
	  
		/**
		 * Returns the common level of the wrapped loggers, CONFIG when
		 * they differ, and OFF when there are none.
		 */
		@Override
		public Level getLevel() {
			if (loggers == null || loggers.size() == 0) {
				return Level.OFF;
			}
			
			// The first pass compares loggers[0] with itself. Null (inherited) levels count as
			// equal, so all-null returns null. Any difference, including null against a level,
			// gives CONFIG, which cannot be told apart from all loggers set to CONFIG.
			Level current = loggers.get(0).getLevel();
			Level previous;
			for (Logger logger : loggers) {
			  previous = current;
			  current = logger.getLevel();
			  if (previous == null && current == null) {
				  //do nothing
			  } else if (current == previous) {
				  continue;
			  } else {
				  return Level.CONFIG;
			  }
			}
			return current;
		}
	  
		/**
		 * Sets the given level on every wrapped logger.
		 *
		 * @param newLevel   The new value for the log level (may be null)
		 */
		@Override
		public void setLevel(final Level newLevel) throws SecurityException {
			if (loggers == null || loggers.size() == 0) {
				return;
			}
			
			for (final Logger logger : loggers) {
			  try {
				  // The level is set with this class's privileges. An IllegalArgumentException
				  // skips only that logger; a SecurityException still stops the loop.
				  AccessController.doPrivileged(new PrivilegedAction<Void>() {
					  public Void run() {
						  logger.setLevel(newLevel);
						  return null;
					  }
				  });
			  } catch (IllegalArgumentException exc) {
				  continue;
			  }
			}
		}
	  
		/**
		 * Adds the given handler to every wrapped logger.
		 *
		 * @param   handler a logging Handler
		 */
		@Override
		public synchronized void addHandler(final Handler handler) throws SecurityException {
			if (loggers == null || loggers.size() == 0) {
				return;
			}
			
			for (final Logger logger : loggers) {
				  try {
					  AccessController.doPrivileged(new PrivilegedAction<Void>() {
						  public Void run() {
							  logger.addHandler(handler);
							  return null;
						  }
					  });
				  } catch (IllegalArgumentException exc) {
					  continue;
				  }
			}
		}

		/**
		 * Removes the given handler from every wrapped logger.
		 *
		 * @param   handler a logging Handler
		 */
		@Override
		public synchronized void removeHandler(final Handler handler) throws SecurityException {
			if (loggers == null || loggers.size() == 0) {
				return;
			}
			
			for (final Logger logger : loggers) {
				  try {
					  AccessController.doPrivileged(new PrivilegedAction<Void>() {
						  public Void run() {
							  logger.removeHandler(handler);
							  return null;
						  }
					  });
				  } catch (IllegalArgumentException exc) {
					  continue;
				  }
			}
		}
	}	
}
