// Stand-in for the Confluence host's ActiveObjects: the handle to an app's database tables; the
// library only passes it on.
package com.atlassian.activeobjects.external;

public interface ActiveObjects {
}
