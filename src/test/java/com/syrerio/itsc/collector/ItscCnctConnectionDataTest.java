/*
 * Checks ItscCnctConnectionData against two embedded JMS brokers that WebSphereStandIn starts with
 * the same user and password. One broker's queue manager is named after the lower-case local host
 * name, the other after the upper-case one. Each test builds a plug-in over a new temp folder
 * whose nvexportd.properties holds just the given lines. It then checks how entries are read from
 * that file, the messages and host-name changes of verify, and the file that save rewrites. The
 * brokers listen on port 0, so port() reads back the real port, which tests write into
 * WebsphereJMSPort.
 */
package com.syrerio.itsc.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syrerio.netview.serverconnconfig.Entry;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.WebSphereStandIn;

public class ItscCnctConnectionDataTest {

    /**
     * Lower-cased so the two queue manager names, "WAS_<host>_server1" and its upper-case form,
     * differ only in case.
     */
    static final String HOST = hostName();
    static BrokerService lowerCaseBroker;
    static BrokerService upperCaseBroker;

    static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName().toLowerCase();
        } catch (Exception e) {
            // Rethrown unchecked because the value initializes a static field.
            throw new IllegalStateException(e);
        }
    }

    @BeforeClass
    public static void startBrokers() throws Exception {
        // Port 0 lets the system pick a free port for each broker.
        lowerCaseBroker = WebSphereStandIn.startBroker("WAS_" + HOST + "_server1", 0, "wasadmin", "secret");
        upperCaseBroker = WebSphereStandIn.startBroker("WAS_" + HOST.toUpperCase() + "_server1", 0, "wasadmin", "secret");
    }

    @AfterClass
    public static void stopBrokers() throws Exception {
        lowerCaseBroker.stop();
        upperCaseBroker.stop();
    }

    static int port(BrokerService broker) throws Exception {
        // The port of the first transport connector, which is the one startBroker opened.
        return broker.getTransportConnectors().get(0).getConnectUri().getPort();
    }

    /** A port that nothing listens on. */
    static int freePort() throws Exception {
        // The socket is closed on return, so the port is left free and a connect to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A plug-in pointed at a new folder whose nvexportd.properties holds the given lines. */
    static ItscCnctConnectionData pluginWith(String properties) throws Exception {
        File dir = Files.createTempDirectory("conf").toFile();
        Files.write(new File(dir, "nvexportd.properties").toPath(), properties.getBytes());
        ItscCnctConnectionData data = new ItscCnctConnectionData();
        data.setPropertiesDir(dir.getPath());
        return data;
    }

    /** Fails unless the broker drops every connection within five seconds. */
    static void assertNoConnections(BrokerService broker) throws Exception {
        List connections = broker.getTransportConnectors().get(0).getConnections();
        // Polls up to 50 times at 100 ms, reading the connector's list again each time, because
        // the broker drops a closed connection asynchronously.
        for (int i = 0; i < 50 && !connections.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(0, connections.size());
    }

    /** The nvexportd.properties that the plug-in saved. */
    static Properties savedProperties(ItscCnctConnectionData data) throws Exception {
        Properties saved = new Properties();
        // Reads back the file at saveDir plus getFilename, the place save writes to.
        try (FileInputStream in = new FileInputStream(new File(data.saveDir, data.getFilename()))) {
            saved.load(in);
        }
        return saved;
    }

    static Entry entry(String host, String user, String password) {
        Entry entry = new Entry();
        entry.setHostname(host);
        entry.setUser(user);
        entry.setPassword(password);
        return entry;
    }

    @Test
    public void getEntriesDecodesThePasswordAndDefaultsTheHost() throws Exception {
        // With no WebsphereHost line the entry's host falls back to "localhost", and the password
        // stored as Base64 comes back decoded.
        ItscCnctConnectionData data = pluginWith("WebsphereUser=wasadmin\nWebspherePassword="
            + Base64.getEncoder().encodeToString("secret".getBytes()) + "\n");
        Entry entry = (Entry) data.getEntries().iterator().next();
        assertEquals("localhost", entry.getHostname());
        assertEquals("wasadmin", entry.getUser());
        assertEquals("secret", new String(entry.getPassword()));
    }

    @Test
    public void entriesComeFromTheFileOnlyWhenNoneIsHeld() throws Exception {
        ItscCnctConnectionData data = pluginWith("WebsphereHost=was1.example\n");
        Entry added = entry("was2.example", "u", "p");
        // An entry held by the plug-in takes precedence over the file; once it is removed,
        // getEntries reads the file's host again.
        data.addEntry(added);
        assertSame(added, data.getEntries().iterator().next());
        data.removeEntry(added);
        assertEquals("was1.example", ((Entry) data.getEntries().iterator().next()).getHostname());
    }

    @Test
    public void verifyConnectsAndKeepsTheHostName() throws Exception {
        // Only the lower-case broker is on this port, so verify succeeds at the first try and
        // leaves the entry's host name as it was.
        ItscCnctConnectionData data = pluginWith("WebsphereJMSPort=" + port(lowerCaseBroker) + "\n");
        Entry entry = entry(HOST, "wasadmin", "secret");
        StringBuffer buf = new StringBuffer();
        assertTrue(buf.toString(), data.verify(entry, buf));
        assertEquals(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.SUCCESSFUL_CONNECT), buf.toString());
        assertEquals(HOST, entry.getHostname());
        assertNoConnections(lowerCaseBroker);
    }

    @Test
    public void verifyRetriesTheQueueManagerInUpperCase() throws Exception {
        // Only the upper-case broker is on this port: verify succeeds only through the upper-case
        // queue manager name and rewrites the entry's host name in upper case.
        ItscCnctConnectionData data = pluginWith("WebsphereJMSPort=" + port(upperCaseBroker) + "\n");
        Entry entry = entry(HOST, "wasadmin", "secret");
        StringBuffer buf = new StringBuffer();
        assertTrue(buf.toString(), data.verify(entry, buf));
        assertEquals(HOST.toUpperCase(), entry.getHostname());
        assertNoConnections(upperCaseBroker);
    }

    @Test
    public void verifyRefusesLocalhostAWrongPasswordAndAMissingServer() throws Exception {
        StringBuffer buf = new StringBuffer();
        // "LocalHost" is refused before any connect is tried; the other two cases reach a broker
        // with a wrong password, or reach a port with nothing on it.
        assertFalse(pluginWith("").verify(entry("LocalHost", "wasadmin", "secret"), buf));
        assertTrue(buf.toString(), buf.toString().contains("LocalHost is not a valid fully qualified Hostname"));

        buf = new StringBuffer();
        assertFalse(pluginWith("WebsphereJMSPort=" + port(lowerCaseBroker) + "\n").verify(entry(HOST, "wasadmin", "wrong"), buf));
        assertTrue(buf.toString(), buf.toString().startsWith("\nThe Password is incorrect for User ID wasadmin at Websphere on " + HOST));

        buf = new StringBuffer();
        assertFalse(pluginWith("WebsphereJMSPort=" + freePort() + "\n").verify(entry(HOST, "wasadmin", "secret"), buf));
        assertTrue(buf.toString(), buf.toString().startsWith("\nCannot connect to WebSphere Application Server on " + HOST));
    }

    @Test
    public void saveWritesTheEntryWithABase64Password() throws Exception {
        // The existing WebsphereJMSPort line must survive the save unchanged.
        ItscCnctConnectionData data = pluginWith("WebsphereJMSPort=5558\n");
        data.addEntry(entry("was1.example", "wasadmin", "secret"));
        StringBuffer buf = new StringBuffer();
        assertTrue(data.save(buf));
        assertEquals(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.SUCCESSFUL_SAVE), buf.toString());

        Properties saved = savedProperties(data);
        assertEquals("was1.example", saved.getProperty("WebsphereHost"));
        assertEquals("wasadmin", saved.getProperty("WebsphereUser"));
        // The password is saved as its Base64 encoding, not as plain text.
        assertEquals("c2VjcmV0", saved.getProperty("WebspherePassword"));
        assertEquals("5558", saved.getProperty("WebsphereJMSPort"));

        // an entry without a user ID is saved without one
        data.addEntry(entry("was2.example", null, ""));
        // buf is not reset here, so only the return value and the file are checked.
        assertTrue(data.save(buf));
        saved = savedProperties(data);
        assertEquals("was2.example", saved.getProperty("WebsphereHost"));
        assertNull(saved.getProperty("WebsphereUser"));
    }

    @Test
    public void saveFailsWhenThePropertiesFileIsMissing() throws Exception {
        ItscCnctConnectionData data = new ItscCnctConnectionData();
        // The folder holds no nvexportd.properties, so save has nothing to rewrite and reports an
        // error.
        data.setPropertiesDir(Files.createTempDirectory("empty").toString());
        data.addEntry(entry("was1.example", "wasadmin", "secret"));
        StringBuffer buf = new StringBuffer();
        assertFalse(data.save(buf));
        assertTrue(buf.toString(), buf.toString().startsWith("\nError saving settings.\n"));
    }
}
