/*
 * Static wrappers send messages to one SLF4J logger at info, debug, warn and error level; the
 * overloads that take a Throwable pass it on, so its stack trace is logged with the message.
 */
package com.bravelix.core.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The library's one logger, over SLF4J. log writes at info level.
 */
public class BravelixLog {

	/**
	 * The fixed category name, not a class, means every library message can be filtered under one
	 * logger.
	 */
	private final static Logger log = LoggerFactory.getLogger("com.bravelix");

	public static void log(String message) {
		log.info(message);
	}

	public static void logDebug(String message) {
		log.debug(message);
	}

	public static void logDebug(String message, Throwable throwable) {
		log.debug(message, throwable);
	}

	public static void logWarning(String message) {
		log.warn(message);
	}

	public static void logWarning(String message, Throwable throwable) {
		log.warn(message, throwable);
	}

	public static void logError(String message) {
		log.error(message);
	}

	public static void logError(String message, Throwable throwable) {
		log.error(message, throwable);
	}
}
