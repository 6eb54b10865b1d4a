/*
 * Starts the whole collector once per class through ItscHttpHandler.main, with a temp conf folder
 * whose nvexportd.properties points at an embedded broker. It then checks the XML messages that
 * arrive on the notification queue. The topology file and a free UDP trap port are passed in
 * through the system properties nv.topology and nv.trap.port before main runs. Startup gathers
 * every initialization document into docs. Later tests send newline-separated trap events as
 * datagrams to that port and read the next notification. All tests share one broker and one
 * consumer, so each test consumes only the messages its own traps cause.
 */
package com.syrerio.itsc.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import standin.WebSphereStandIn;

/**
 * Runs the collector's start against the stand-in library and an embedded broker.
 */
public class ItscCollectorTest {

    /**
     * In an interface line the last two numbers are its node and its network, as in "100 10". Only
     * SERVICE_Web# and ITM_Disk# of node 100 are listed, being the supported ones. "dhcp" gives
     * DHCPClient, and zos= gives the zOS_Supported block. In the snmp lines "-" gives an empty
     * value and "600 5 30 1161" comes out as Interval 600, Retry 5, Timeout 30 and Port 1161.
     */
    static final String TOPOLOGY =
        "# two networks\n"
        + "network 10 net-a 10.1.0.0 255.255.0.0 2\n"
        + "network 20 net-b 10.2.0.0 255.255.0.0 2\n"
        + "node 100 host1.example 10.1.0.5 2 1.3.6.1.4.1.8072 SERVICE_Web# SERVICE_SMTP# ITM_Disk#\n"
        + "node 200 host2.example 10.2.0.7 4 - dhcp\n"
        + "node 300 mvs1.example 10.2.0.9 2 - zos=MVS1,PLEX1,TCPIPCS\n"
        + "interface 1001 host1-eth0 10.1.0.5 2 100 10\n"
        + "interface 1002 host1-eth1 10.1.0.6 2 100 10\n"
        + "interface 2001 host2-eth0 10.2.0.7 4 200 20\n"
        + "interface 3001 mvs1-eth0 10.2.0.9 2 300 20\n"
        + "smartset 500 ss&1 Routers 100 200\n"
        + "snmp 10.1.0.5 private private - 600 5 30 1161\n"
        + "snmp DEFAULT public - - 300 3 20 161\n";

    static BrokerService broker;
    static Connection connection;
    static MessageConsumer notifications;
    static int trapPort;
    /**
     * The initialization documents in the order they arrived.
     */
    static Vector docs = new Vector();

    @BeforeClass
    public static void startCollector() throws Exception {
        String host = ItscCnctConnectionDataTest.HOST;
        // Named and secured like the brokers of ItscCnctConnectionDataTest, so main's connect
        // finds it.
        broker = WebSphereStandIn.startBroker("WAS_" + host + "_server1", 0, "wasadmin", "secret");
        File conf = Files.createTempDirectory("conf").toFile();
        Files.write(new File(conf, "nvexportd.properties").toPath(), ("WebsphereHost=" + host
            + "\nWebsphereUser=wasadmin\nWebspherePassword=c2VjcmV0\nWebsphereJMSPort=" + ItscCnctConnectionDataTest.port(broker)
            + "\nSupportedServices=SERVICE_Web#,SERVICE_FTP#\nSupportedITMServices=ITM_Disk#\n").getBytes());
        // NvCommunityNames keeps the first three fields of this line: target DEFAULT, community
        // public1, set community private1.
        Files.write(new File(conf, "ovsnmp.conf").toPath(), "DEFAULT:public1:private1::20:3:300:161\n".getBytes());
        Files.write(new File(conf, "topology").toPath(), TOPOLOGY.getBytes());
        // Binds port 0 to learn a free UDP port, then closes the socket so the collector can bind
        // it.
        try (DatagramSocket socket = new DatagramSocket(0)) {
            trapPort = socket.getLocalPort();
        }
        System.setProperty("nv.topology", new File(conf, "topology").getPath());
        System.setProperty("nv.trap.port", "" + trapPort);

        // Connects through the broker's in-process connector to read what the collector sends.
        connection = new ActiveMQConnectionFactory("wasadmin", "secret", broker.getVmConnectorURI()).createConnection();
        connection.start();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        notifications = session.createConsumer(session.createQueue(ItscJMSHandler.NOTIFICATION_QUEUE));
        ItscHttpHandler.main(new String[] {conf.getPath()});
        // Waits up to 5 s for the first document, then stops at the first gap longer than 500 ms.
        for (String doc = next(5000); doc != null; doc = next(500)) {
            docs.add(doc);
        }
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        connection.close();
        broker.stop();
    }

    static String next(long timeout) throws Exception {
        // receive returns null when the timeout passes with no message.
        TextMessage message = (TextMessage) notifications.receive(timeout);
        return (message == null) ? null : message.getText();
    }

    static void sendTrap(String event) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] data = event.getBytes();
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), trapPort));
        }
    }

    /** Sends a trap event, checks that the next notification holds the expected part and returns it. */
    static String assertEvent(String event, String expected) throws Exception {
        sendTrap(event);
        String notification = next(5000);
        assertTrue(notification, notification != null && notification.contains(expected));
        return notification;
    }

    static int count(String text, String part) {
        // Splitting with limit -1 keeps empty pieces at both ends, so the piece count minus one is
        // the number of matches: "abab" split on "ab" gives three empty pieces, so 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void startSendsTheInitializationDocuments() throws Exception {
        // Two network documents in either order, then the groups, the community names and the SNMP
        // configuration.
        assertEquals(docs.toString(), 5, docs.size());
        String netA = (String) (((String) docs.get(0)).contains("net-a") ? docs.get(0) : docs.get(1));
        String netB = (String) (((String) docs.get(0)).contains("net-b") ? docs.get(0) : docs.get(1));
        // each node once, however many interfaces it has on the network
        assertEquals(1, count(netA, "<NodeObject objID=\"100\">"));
        assertEquals(2, count(netA, "<Interface objId="));
        assertEquals(0, count(netA, "objID=\"200\""));
        assertTrue(netB, netB.contains("<NodeObject objID=\"200\">") && netB.contains("<Interface objId=\"2001\">"));
        // the supported services decide what a node lists
        assertTrue(netA, netA.contains(" <ServiceProvided value=\"Web\"/>\n <ITM_ManagedItem value=\"Disk\"/>\n"));
        assertEquals(1, count(netA, "<ServiceProvided"));
        // node 100 and interface 1001 take the snmp line of their address, interface 1002 the DEFAULT line
        assertEquals(2, count(netA, "<SnmpOptions>\n  <Target value=\"10.1.0.5\"/>\n  <Community value=\"private\"/>\n"
            + "  <SetCommunity value=\"private\"/>\n  <Proxy value=\"\"/>\n  <Timeout value=\"30\"/>\n  <Retry value=\"5\"/>\n"
            + "  <Interval value=\"600\"/>\n  <Port value=\"1161\"/>\n"));
        assertEquals(1, count(netA, "<Target value=\"DEFAULT\"/>\n  <Community value=\"public\"/>"));
        assertEquals(1, count(netB, "<DHCPClient value=\"true\"/>"));
        assertTrue((String) docs.get(2), ((String) docs.get(2)).contains(
            "<Group objId=\"500\">\n <Name value=\"Routers\"/>\n <SelectionName value=\"ss&amp;1\"/>\n"
            + "  <Member objId=\"100\"/>\n  <Member objId=\"200\"/>\n</Group>\n"));
        // Parsing proves the document is well formed, with the & of "ss&1" escaped.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader((String) docs.get(2))));
        // Document 3 comes from ovsnmp.conf, document 4 from the topology's snmp DEFAULT line with
        // community public.
        assertTrue((String) docs.get(3), ((String) docs.get(3)).contains("<CommunityNames>\n <SnmpOptions>\n  <Target value=\"DEFAULT\"/>"));
        assertTrue((String) docs.get(4), ((String) docs.get(4)).contains("<SnmpConfig>  <Target value=\"DEFAULT\"/>\n  <Community value=\"public\"/>"));
    }

    @Test
    public void topologyEventsGiveDeltaNotifications() throws Exception {
        assertEvent(ItscJniConnector.NODE_DOWN + "\nhost2.example\nextra\n",
            "id=\"NodeDown\" NotificationType=\"DELTA\">\n<NodeObject objID=\"200\">");

        assertEvent(ItscJniConnector.INTF_DOWN + "\nhost1.example\nextra\n4\n5\n6\n7\n8\n9\n10.1.0.6\n",
            "id=\"InterfaceDown\" NotificationType=\"DELTA\">\n<Interface objId=\"1002\">");

        assertEvent(ItscJniConnector.NET_ADDED + "\nhost2.example\nextra\n4\nnet-b\n",
            "id=\"NetworkAdded\" NotificationType=\"DELTA\">\n<Network objId=\"20\">");

        // The MVS system-name event gives a NodeAdded notification that carries the node's z/OS
        // fields.
        String zos = assertEvent(ItscJniConnector.MVS_SYS_NM_EVENT + "\nmvs1.example\nextra\n",
            "id=\"NodeAdded\" NotificationType=\"DELTA\">\n<NodeObject objID=\"300\">");
        assertTrue(zos, zos.contains(" <zOS_Supported  value=\"true\">\n <ImageName  value=\"MVS1\"/>\n"
            + " <SysPlexName  value=\"PLEX1\"/>\n <CS_Job_Name  value=\"TCPIPCS\"/>\n </zOS_Supported>\n"));

        String service = assertEvent(ItscJniConnector.SERV_ADDED + "\nhost1.example\nextra\n",
            "id=\"ServiceAdded\" NotificationType=\"DELTA\">\n<NodeObject objID=\"100\">");
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(service)));
    }

    @Test
    public void smartSetEventsGiveGroupNotifications() throws Exception {
        assertEvent(ItscJniConnector.COLLECTION_ADDED + "\nRouters\nextra\n",
            "id=\"GroupAdded\" NotificationType=\"DELTA\">\n<Group objId=\"500\">");

        // The deleted member lists only node 200, and SelectionName here shows "Routers" rather
        // than "ss&1".
        assertEvent(ItscJniConnector.COLL_MEMBER_DELETED + "\nRouters\n200\n",
            "id=\"GroupMembershipDeleted\" NotificationType=\"DELTA\">\n"
            + "<Group objId=\"500\">\n <Name value=\"Routers\"/>\n <SelectionName value=\"Routers\"/>\n"
            + "  <Member objId=\"200\"/>\n</Group>\n</Notification>\n");
    }

    /** The library traces the unknown host into log4j. */
    @Test
    public void shortUnknownAndMalformedEventsGiveNoMessage() throws Exception {
        // Three traps: one too short, one with the unknown code 12345 and one naming an unknown
        // host; none may give a notification within 1.5 s.
        ItscJMSHandlerTest.Lines traced = new ItscJMSHandlerTest.Lines();
        ItscJniCppTrace.LOG.addAppender(traced);
        sendTrap(ItscJniConnector.NODE_DOWN + "\nhost2.example\n");
        sendTrap("12345\nhost2.example\nextra\n");
        sendTrap(ItscJniConnector.NODE_UP + "\nnohost.example\nextra\n");
        assertNull(next(1500));
        ItscJniCppTrace.LOG.removeAppender(traced);
        assertTrue(traced.messages.toString(), traced.messages.contains("JniItscConnector: no node 0"));
    }

    /** The console output of a start with the given nvexportd.properties. */
    static String startWith(String properties) throws Exception {
        File conf = Files.createTempDirectory("conf").toFile();
        Files.write(new File(conf, "nvexportd.properties").toPath(), properties.getBytes());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out is swapped to capture main's console message and is restored in finally even
        // if main throws.
        System.setOut(new PrintStream(out));
        try {
            ItscHttpHandler.main(new String[] {conf.getPath()});
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    @Test
    public void startStopsWithoutAHostOrAServer() throws Exception {
        // With no WebsphereHost, main prints the NOT_CONFIGURED text with println and returns.
        assertEquals(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.NOT_CONFIGURED) + "\n",
                     startWith("WebsphereUser=wasadmin\n"));
        String host = ItscCnctConnectionDataTest.HOST;
        // A host with a port that nothing listens on makes connect fail, so main prints the
        // formatted message with that host.
        assertTrue(startWith("WebsphereHost=" + host + "\nWebsphereJMSPort=" + ItscCnctConnectionDataTest.freePort() + "\n")
                   .contains("\nCannot connect to Websphere Application Server on " + host + ".\nMake sure"));
    }
}
