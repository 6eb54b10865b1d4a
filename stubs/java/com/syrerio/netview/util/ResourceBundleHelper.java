/*
 * Stand-in for the network manager's resource bundle helper, which no registry serves: a real
 * ResourceBundle look-up for the default locale.
 */
package com.syrerio.netview.util;

import java.util.ResourceBundle;

public class ResourceBundleHelper {

    /**
     * @param bundleClassName the class name of the bundle
     * @param key the key of the string
     * @return the localized string; MissingResourceException when there is none
     */
    public static String getString(String bundleClassName, String key) {
        return ResourceBundle.getBundle(bundleClassName).getString(key);
    }
}
