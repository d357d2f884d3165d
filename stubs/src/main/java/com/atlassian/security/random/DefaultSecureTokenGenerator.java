// Stand-in for the Confluence host's DefaultSecureTokenGenerator: random tokens from SecureRandom.
package com.atlassian.security.random;

import java.security.SecureRandom;
import java.util.HexFormat;

public class DefaultSecureTokenGenerator {
	private static final DefaultSecureTokenGenerator INSTANCE = new DefaultSecureTokenGenerator();
	private final SecureRandom random = new SecureRandom();

	public static DefaultSecureTokenGenerator getInstance() {
		return INSTANCE;
	}

	/** A new token: 20 random bytes as 40 hex digits. */
	public String generateToken() {
		byte[] bytes = new byte[20];
		random.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}
}
