/*
 * Holds the default text of the collector's user messages as a list resource bundle keyed by the
 * constants in Keys. getLocalizedString resolves a key through ResourceBundleHelper under this
 * class's name, and the connection code fills the numbered placeholders with MessageFormat.
 */
package com.syrerio.itsc.collector;

import com.syrerio.netview.util.ResourceBundleHelper;

import java.util.ListResourceBundle;

public class ItscCnctResourceBundle extends ListResourceBundle
{
    /**
     * Each message key starts with the NAMESPACE prefix; NAMESPACE itself has no entry in
     * contents.
     */
    public interface Keys
    {
        public static final String NAMESPACE = "com.syrerio.itsc.collector";
        public static final String SUCCESSFUL_SAVE = "com.syrerio.itsc.collector.success_save";
        public static final String SUCCESSFUL_CONNECT = "com.syrerio.itsc.collector.success_connect";
        public static final String SAVE_FAILED = "com.syrerio.itsc.collector.save_failed";
        public static final String CONNECT_FAILED = "com.syrerio.itsc.collector.connect_failed";
        public static final String USER_FAILED = "com.syrerio.itsc.collector.user_failed";
        public static final String NOT_CONFIGURED = "com.syrerio.itsc.collector.not_configured";
        public static final String NO_LOCALHOST = "com.syrerio.itsc.collector.no_localhost";
        public static final String MAKE_SURE_WAS_RUNNING = "com.syrerio.itsc.collector.is_WAS_running";
    }

    /**
     * Placeholders match the arguments callers build: CONNECT_FAILED takes host and error text,
     * USER_FAILED takes user, host and error text, and NO_LOCALHOST takes the host.
     */
    static final Object[][] contents =
    {
        { Keys.SUCCESSFUL_SAVE, "\nSettings saved successfully.\n" },
        { Keys.SUCCESSFUL_CONNECT, "\nSuccessfully connected to Websphere.\n" },
        { Keys.SAVE_FAILED, "\nError saving settings.\n" },
        { Keys.CONNECT_FAILED, "\nCannot connect to WebSphere Application Server on {0}.\n {1}\n" },
        { Keys.USER_FAILED, "\nThe Password is incorrect for User ID {0} at Websphere on {1}.\n{2}\n\nRetype the User ID or Password.\n" },
        { Keys.NOT_CONFIGURED, "\nThe Websphere host is not configured. The nvexportd daemon is stopping.\n" },
        { Keys.NO_LOCALHOST, "\n{0} is not a valid fully qualified Hostname.\n\nEnter a fully qualified Hostname such as \"abc.xyz.com\"." },
        { Keys.MAKE_SURE_WAS_RUNNING, "\nCannot connect to Websphere Application Server on {0}.\nMake sure WebSphere Application Server is running, or check queue name.\n" }
    };

    public Object[][] getContents()
    {
        // Hands back the shared key/value array itself, as ListResourceBundle expects from this
        // method.
        return contents;
    }

    // Get the locale-dependent string
    public static String getLocalizedString(String key)
    {
        return ResourceBundleHelper.getString(CLASS_NAME, key);
    }

    // The class name is passed to ResourceBundleHelper to look up this bundle.
    static final String CLASS_NAME = ItscCnctResourceBundle.class.getName();
}
