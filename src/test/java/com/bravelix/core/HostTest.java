package com.bravelix.core;

import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.confluence.Confluence;
import java.io.File;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Standin;

/**
 * The host's part of each run: boots the Confluence stand-in in a fresh home folder and signs in an
 * administrator, as Confluence would before calling the library.
 */
public abstract class HostTest {
	@TempDir
	protected File home;

	protected ConfluenceUser admin;

	@BeforeEach
	void bootHost() throws Exception {
		Standin.boot(home);
		admin = Standin.createUser("admin", Confluence.CONFLUENCE_ADMINISTRATORS_GROUP_NAME);
		Standin.signIn(admin);
	}
}
