/*
 * Boots the host with Standin in a fresh temporary folder, makes an administrator the signed-in
 * user, and from then on calls only the library. It creates a space holding a page, a child page
 * and a blog post, and labels the first page. It reads that page back by space key and title and
 * prints facts taken from each object. It then renders a small Velocity template in which a
 * BravelixCoreVelocityBridge and the found page are bound by name.
 */
package example;

import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.plugin.services.VelocityHelperService;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.struts.xsrf.XsrfTokenGenerator;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.theme.BravelixCoreVelocityBridge;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;
import standin.Standin;

/** Boots the Confluence stand-in, signs in an administrator, then works only through the library. */
public class Example {
	public static void main(String[] args) throws Exception {
		// The host's part: boot, a signed-in administrator.
		Standin.boot(Files.createTempDirectory("bravelix-example").toFile());
		// The user joins the group named by the library's administrators constant, and signIn
		// makes it the current user for every call that follows.
		ConfluenceUser admin = Standin.createUser("admin", Confluence.CONFLUENCE_ADMINISTRATORS_GROUP_NAME);
		Standin.signIn(admin);

		// The library's part.
		Space space = Confluence.createSpace("DOCS", "Documentation", "Guides and notes", false);
		// The last argument is the parent page: null here, and page for the child on the next
		// line, whose getParent is printed below.
		Page page = Confluence.createPage(space, "Getting Started", "<p>Welcome.</p>", false, null);
		Page child = Confluence.createPage(space, "Installing", "<p>Steps.</p>", false, page);
		BlogPost post = Confluence.createBlogPost(space, "Release Notes", "<p>New.</p>", Calendar.getInstance());
		Confluence.addLabel("howto", page);
		// Looks the page up again by space key and title, so the printed facts come from the
		// lookup and not from the object just created.
		Page found = Confluence.getPage("DOCS", "Getting Started");

		System.out.println("Space: " + space.getKey() + " (" + Confluence.getSpaceName(space.getKey()) + ")");
		System.out.println("Page: " + found.getTitle() + ", children " + Confluence.getPermittedChildren(found).size()
				+ ", child " + child.getTitle() + " under " + child.getParent().getTitle());
		System.out.println("Blog post: " + post.getTitle() + " at " + post.getUrlPath());
		System.out.println("Labels: " + Confluence.getLabelNames(found));

		// Calls two methods on whatever is bound as "bravelix", passing the object bound as "page"
		// to the first.
		String template = "$bravelix.getPageURL($page) | $bravelix.titleize(\"myPageTitle\")";
		VelocityHelperService velocity = Confluence.getVelocityHelperService();
		// The map binds exactly the two names the template uses.
		String rendered = velocity.getRenderedContent(template,
				Map.of("bravelix", new BravelixCoreVelocityBridge(new XsrfTokenGenerator()), "page", found));
		System.out.println("Template: " + rendered);
	}
}
