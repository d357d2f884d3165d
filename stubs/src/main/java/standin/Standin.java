// The stand-in's boot: does what the Confluence host does when it starts. Makes each component and
// registers it under the bean name the library asks for, fills the static holders, and takes the
// run's home folder.
package standin;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.mail.MailFactory;
import com.atlassian.mail.server.MailServerManager;
import com.atlassian.mail.server.SMTPMailServer;
import com.atlassian.user.EntityException;
import com.atlassian.user.GroupManager;
import com.atlassian.spring.container.ContainerManager;
import java.io.File;

public final class Standin {
	private static File home;

	private Standin() {}

	/** The run's home folder, given to boot. */
	public static File getHome() { return home; }

	/** Starts the host afresh in the given home folder: every component new and empty. */
	public static void boot(File homeFolder) {
		home = homeFolder;
		home.mkdirs();
		AuthenticatedUserThreadLocal.set(null);
		MailServerManager mailServers = new MailServerManager();
		mailServers.setDefaultSMTPMailServer(new SMTPMailServer());
		MailFactory.setServerManager(mailServers);
		// The SMTP stub writes each sent message into an outbox folder under this home instead of
		// sending it, and without this call its send throws MailException.
		MailFactory.setHomeFolder(home);
		// A fixed version and build number, reported through GeneralUtil in place of a real
		// installation's.
		GeneralUtil.setVersion("10.0.0", "10000");
		// Registering under a name already in use replaces the old component, so a second boot
		// keeps no state from the first. Only the names registered here are found, and
		// getComponent throws ComponentNotFoundException for any other name.
		ContainerManager.registerComponent("attachmentManager", new com.atlassian.confluence.pages.AttachmentManager());
		ContainerManager.registerComponent("bootstrapManager", new com.atlassian.confluence.setup.BootstrapManager());
		ContainerManager.registerComponent("cacheManager", new com.atlassian.cache.CacheManager());
		ContainerManager.registerComponent("clusterManager", new com.atlassian.confluence.cluster.ClusterManager());
		ContainerManager.registerComponent("commentManager", new com.atlassian.confluence.pages.CommentManager());
		ContainerManager.registerComponent("commentService", new com.atlassian.confluence.content.service.CommentService());
		ContainerManager.registerComponent("confluenceAccessManager", new com.atlassian.confluence.security.access.ConfluenceAccessManager());
		ContainerManager.registerComponent("contentEntityExcerpter", new com.atlassian.confluence.content.ContentEntityExcerpter());
		ContainerManager.registerComponent("contentEntityManager", new com.atlassian.confluence.core.ContentEntityManager());
		ContainerManager.registerComponent("contentPermissionManager", new com.atlassian.confluence.core.ContentPermissionManager());
		ContainerManager.registerComponent("contentPropertyManager", new com.atlassian.confluence.core.ContentPropertyManager());
		ContainerManager.registerComponent("contentPropertyService", new com.atlassian.confluence.api.service.content.ContentPropertyService());
		ContainerManager.registerComponent("contentService", new com.atlassian.confluence.api.service.content.ContentService());
		ContainerManager.registerComponent("contentUiSupport", new com.atlassian.confluence.content.ui.ContentUiSupport());
		ContainerManager.registerComponent("contextPathHolder", new com.atlassian.confluence.core.ContextPathHolder());
		ContainerManager.registerComponent("darkFeaturesManager", new com.atlassian.confluence.setup.settings.DarkFeaturesManager());
		ContainerManager.registerComponent("dataSourceFactory", new com.atlassian.confluence.content.datasource.DataSourceFactory());
		ContainerManager.registerComponent("draftManager", new com.atlassian.confluence.pages.DraftManager());
		ContainerManager.registerComponent("editConverter", new com.atlassian.confluence.content.render.xhtml.editor.EditorConverter());
		ContainerManager.registerComponent("editRenderer", new com.atlassian.confluence.content.render.xhtml.Renderer());
		ContainerManager.registerComponent("eventPublisher", new com.atlassian.event.api.EventPublisher());
		ContainerManager.registerComponent("fileUploadManager", new com.atlassian.confluence.pages.FileUploadManager());
		ContainerManager.registerComponent("formatConverter", new com.atlassian.confluence.content.render.xhtml.FormatConverter());
		ContainerManager.registerComponent("formatSettingsManager", new com.atlassian.confluence.core.FormatSettingsManager());
		ContainerManager.registerComponent("gateKeeper", new com.atlassian.confluence.security.GateKeeper());
		ContainerManager.registerComponent("groupManager", new com.atlassian.user.GroupManager());
		ContainerManager.registerComponent("hitHighlighterFactory", new com.atlassian.confluence.search.summary.HitHighlighterFactory());
		ContainerManager.registerComponent("htmlDiffer", new com.atlassian.confluence.diff.Differ());
		ContainerManager.registerComponent("i18NBeanFactory", new com.atlassian.confluence.util.i18n.I18NBeanFactory());
		ContainerManager.registerComponent("importExportManager", new com.atlassian.confluence.importexport.ImportExportManager());
		ContainerManager.registerComponent("indexManager", new com.atlassian.confluence.search.IndexManager());
		ContainerManager.registerComponent("indexer", new com.atlassian.confluence.search.ConfluenceIndexer());
		ContainerManager.registerComponent("labelDao", new com.atlassian.confluence.labels.persistence.dao.LabelDao());
		ContainerManager.registerComponent("labelManager", new com.atlassian.confluence.labels.LabelManager());
		ContainerManager.registerComponent("languageManager", new com.atlassian.confluence.languages.LanguageManager());
		ContainerManager.registerComponent("likeManager", new com.atlassian.confluence.like.LikeManager());
		ContainerManager.registerComponent("linkManager", new com.atlassian.confluence.links.LinkManager());
		ContainerManager.registerComponent("linkResolver", new com.atlassian.renderer.links.LinkResolver());
		ContainerManager.registerComponent("localeManager", new com.atlassian.confluence.languages.LocaleManager());
		ContainerManager.registerComponent("loginManager", new com.atlassian.confluence.security.login.LoginManager());
		ContainerManager.registerComponent("macroBrowserManager", new com.atlassian.confluence.macro.browser.MacroBrowserManager());
		ContainerManager.registerComponent("macroParameterTypeParser", new com.atlassian.confluence.content.render.xhtml.editor.macro.MacroParameterTypeParser());
		ContainerManager.registerComponent("mergerManager", new com.atlassian.confluence.util.diffs.MergerManager());
		ContainerManager.registerComponent("notificationManager", new com.atlassian.confluence.mail.notification.NotificationManager());
		ContainerManager.registerComponent("notificationsSender", new com.atlassian.confluence.mail.notification.NotificationsSender());
		ContainerManager.registerComponent("outgoingLinksExtractor", new com.atlassian.confluence.content.render.xhtml.links.OutgoingLinksExtractor());
		ContainerManager.registerComponent("pageBuilderService", new com.atlassian.webresource.api.assembler.PageBuilderService());
		ContainerManager.registerComponent("pageManager", new com.atlassian.confluence.pages.PageManager());
		ContainerManager.registerComponent("pageTemplateManager", new com.atlassian.confluence.pages.templates.PageTemplateManager());
		ContainerManager.registerComponent("permissionManager", new com.atlassian.confluence.security.PermissionManager());
		ContainerManager.registerComponent("personalInformationManager", new com.atlassian.confluence.user.PersonalInformationManager());
		ContainerManager.registerComponent("pluginAccessor", new com.atlassian.plugin.PluginAccessor());
		ContainerManager.registerComponent("pluginSettingsFactory", new com.atlassian.sal.api.pluginsettings.PluginSettingsFactory());
		ContainerManager.registerComponent("predefinedSearchBuilder", new com.atlassian.confluence.search.service.PredefinedSearchBuilder());
		ContainerManager.registerComponent("searchManager", new com.atlassian.confluence.search.v2.SearchManager());
		ContainerManager.registerComponent("settingsManager", new com.atlassian.confluence.setup.settings.SettingsManager());
		ContainerManager.registerComponent("sidManager", new com.atlassian.confluence.core.ConfluenceSidManager());
		ContainerManager.registerComponent("spaceLabelManager", new com.atlassian.confluence.labels.SpaceLabelManager());
		ContainerManager.registerComponent("spaceManager", new com.atlassian.confluence.spaces.SpaceManager());
		ContainerManager.registerComponent("spacePermissionManager", new com.atlassian.confluence.security.SpacePermissionManager());
		ContainerManager.registerComponent("storageFormatCleaner", new com.atlassian.confluence.content.render.xhtml.StorageFormatCleaner());
		ContainerManager.registerComponent("systemInformationService", new com.atlassian.confluence.status.service.SystemInformationService());
		ContainerManager.registerComponent("taskManager", new com.atlassian.core.task.MultiQueueTaskManager());
		ContainerManager.registerComponent("themeManager", new com.atlassian.confluence.themes.ThemeManager());
		ContainerManager.registerComponent("timeZoneManager", new com.atlassian.sal.api.timezone.TimeZoneManager());
		ContainerManager.registerComponent("trashManager", new com.atlassian.confluence.pages.TrashManager());
		ContainerManager.registerComponent("userAccessor", new com.atlassian.confluence.user.UserAccessor());
		ContainerManager.registerComponent("userChecker", new com.atlassian.confluence.util.UserChecker());
		ContainerManager.registerComponent("userDetailsManager", new com.atlassian.confluence.user.UserDetailsManager());
		ContainerManager.registerComponent("userManager", new com.atlassian.user.UserManager());
		ContainerManager.registerComponent("userSettingsService", new com.atlassian.sal.api.usersettings.UserSettingsService());
		ContainerManager.registerComponent("velocityHelperService", new com.atlassian.confluence.plugin.services.VelocityHelperService());
		// viewRenderer and editRenderer are two separate Renderer instances.
		ContainerManager.registerComponent("viewRenderer", new com.atlassian.confluence.content.render.xhtml.Renderer());
		ContainerManager.registerComponent("webInterfaceManager", new com.atlassian.plugin.web.WebInterfaceManager());
		ContainerManager.registerComponent("xhtmlContent", new com.atlassian.confluence.xhtml.api.XhtmlContent());
	}

	/** Publishes an event through the registered event publisher, as the host's managers do on each change. */
	public static void publish(Object event) {
		((EventPublisher) ContainerManager.getComponent("eventPublisher")).publish(event);
	}

	/** Adds a user (name@example.com, password "secret") to the user directory and the named groups. */
	public static ConfluenceUser createUser(String name, String... groups) throws EntityException {
		ConfluenceUser user = ((UserAccessor) ContainerManager.getComponent("userAccessor"))
				.createUser(name, name + " User", name + "@example.com", "secret");
		GroupManager groupManager = (GroupManager) ContainerManager.getComponent("groupManager");
		for (String group : groups) {
			// A group name that does not exist gives null from getGroup, and addMembership then
			// throws EntityException. The user has already been created by then.
			groupManager.addMembership(groupManager.getGroup(group), user);
		}
		return user;
	}

	/** Signs the user in on this thread, as the host's login does; null signs out. */
	public static void signIn(ConfluenceUser user) {
		AuthenticatedUserThreadLocal.set(user);
	}
}
