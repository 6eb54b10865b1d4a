/*
 * Reads nvexportd.properties from a conf folder, connects to WebSphere over JMS and, only if that
 * works, starts the collector. The comma-separated SupportedServices and SupportedITMServices
 * values are parsed once into the vectors of the handler that ItscJniConnector is built with. main
 * stops early with a localized console message when no WebsphereHost is set or the JMS connect
 * fails. Otherwise it registers the JMS handler as the connector's change listener, points
 * NvCommunityNames at the same folder, sends the initialization documents and then starts the trap
 * listener.
 */
package com.syrerio.itsc.collector;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.JMSException;

import org.apache.log4j.Category;

/**
 * The handler that ItscJniConnector is built with: it holds the services that the collector
 * reports. Its main starts the collector.
 */
public class ItscHttpHandler {

    static final Category LOG = Category.getInstance(ItscHttpHandler.class.getName());

    /**
     * Filled once by the constructor and never null afterwards, though it may be empty.
     */
    private Vector supportedServices = null;
    private Vector supportedITMServices = null;

    /**
     * Constructor
     *
     * @param nvExportdProperties the values of nvexportd.properties
     */
    public ItscHttpHandler(Properties nvExportdProperties) {
        // getProperty gives null for a missing key, which splitList turns into an empty Vector;
        // "SERVICE_Web#, SERVICE_FTP#" gives the two names without the space.
        supportedServices = splitList(nvExportdProperties.getProperty("SupportedServices"));
        supportedITMServices = splitList(nvExportdProperties.getProperty("SupportedITMServices"));
    }

    /**
     * @return the service names under SupportedServices
     */
    public Vector getSupportedServices() {
        // Returns the held Vector itself, so a caller's changes to it are seen by this handler.
        return supportedServices;
    }

    /**
     * @return the ITM item names under SupportedITMServices
     */
    public Vector getSupportedITMServices() {
        return supportedITMServices;
    }

    /**
     * Splits a comma-separated list into its trimmed, non-empty names.
     */
    private static Vector splitList(String list) {
        Vector names = new Vector();
        if (list != null) {
            // StringTokenizer already skips empty tokens such as the one between ",,", and the
            // trim and length check below also drop blank ones: "a, ,b," gives [a, b].
            StringTokenizer st = new StringTokenizer(list, ",");
            while (st.hasMoreTokens()) {
                String name = st.nextToken().trim();
                if (name.length() > 0) {
                    names.addElement(name);
                }
            }
        }
        return names;
    }

    /**
     * Starts the collector.
     *
     * @param args the conf folder that holds nvexportd.properties and ovsnmp.conf; /usr/OV/conf/ by default
     */
    public static void main(String[] args) {
        final String METHOD = "main";
        String confDir = (args.length > 0) ? args[0]
            : File.separator + "usr" + File.separator + "OV" + File.separator + "conf" + File.separator;
        // Adds the trailing separator so file names can be appended directly, as "/tmp/conf" plus
        // "nvexportd.properties".
        if (!confDir.endsWith(File.separator)) {
            confDir = confDir + File.separator;
        }
        Properties nvExportdProperties = new Properties();
        try {
            FileInputStream fis = new FileInputStream(confDir + "nvexportd.properties");
            nvExportdProperties.load(fis);
            fis.close();
        } catch (Exception e) {
            // A read failure is only logged, and main goes on with empty properties, which then
            // stop at the host check.
            LOG.error(METHOD + ": Failed reading " + confDir + "nvexportd.properties. Caught ex=" + e);
        }
        String host = nvExportdProperties.getProperty("WebsphereHost");
        // A host made only of spaces counts as missing.
        if (host == null || host.trim().equals("")) {
            System.out.println(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.NOT_CONFIGURED));
            return;
        }

        // Connects before the connector exists, so a failed connect returns before any trap
        // listener is started.
        ItscJMSHandler jmsHandler = new ItscJMSHandler(nvExportdProperties);
        try {
            jmsHandler.connect();
        } catch (JMSException e) {
            LOG.error(METHOD + ": Failed connecting to WebSphere. Caught ex=" + e);
            // The host fills placeholder {0} of the localized message.
            Object[] tmpArgs = {host};
            System.out.println(MessageFormat.format(
                ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.MAKE_SURE_WAS_RUNNING), tmpArgs));
            return;
        }

        ItscJniConnector connector = new ItscJniConnector(new ItscHttpHandler(nvExportdProperties));
        connector.addChangeListener(jmsHandler);
        // Set before getItscInitData, so any NvCommunityNames built while gathering the documents
        // reads ovsnmp.conf from this folder instead of the default.
        NvCommunityNames.setConfDir(confDir);
        // The initialization documents are sent before startTrapListener is called.
        jmsHandler.sendInitData(connector.getItscInitData());
        connector.startTrapListener();
    }
}
