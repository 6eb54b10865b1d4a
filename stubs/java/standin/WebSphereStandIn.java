/*
 * Stand-in for WebSphere Application Server's messaging, which can't be had here: an embedded
 * ActiveMQ broker named by the queue manager name, on a loopback port, with one user. It prints
 * each text message that arrives on the collector's notification queue, and sends each line of
 * its standard input to the collector's request queue.
 */
package standin;

import com.syrerio.itsc.collector.ItscJMSHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collections;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.security.AuthenticationUser;
import org.apache.activemq.security.SimpleAuthenticationPlugin;

public class WebSphereStandIn {

    /**
     * Starts a broker that takes queueManager for its name and lets in one user.
     */
    public static BrokerService startBroker(String queueManager, int port, String user, String password) throws Exception {
        BrokerService broker = new BrokerService();
        broker.setBrokerName(queueManager);
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://localhost:" + port);
        broker.setPlugins(new BrokerPlugin[] {new SimpleAuthenticationPlugin(
            Collections.singletonList(new AuthenticationUser(user, password, "users")))});
        broker.start();
        broker.waitUntilStarted();
        return broker;
    }

    /**
     * @param args queue manager name (WAS_host_server1), port, user, password
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: WebSphereStandIn <queue manager name> <port> <user> <password>");
            System.exit(2);
        }
        BrokerService broker = startBroker(args[0], Integer.parseInt(args[1]), args[2], args[3]);
        Connection connection = new ActiveMQConnectionFactory(args[2], args[3], broker.getVmConnectorURI().toString())
            .createConnection();
        Session receiveSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        receiveSession.createConsumer(receiveSession.createQueue(ItscJMSHandler.NOTIFICATION_QUEUE))
            .setMessageListener(message -> {
                try {
                    System.out.println(((TextMessage) message).getText());
                } catch (Exception e) {
                    System.err.println("Cannot read a notification: " + e);
                }
            });
        connection.start();
        System.out.println("WebSphere stand-in " + args[0] + " listening on port " + args[1]);

        Session sendSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageProducer requests = sendSession.createProducer(sendSession.createQueue(ItscJMSHandler.REQUEST_QUEUE));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            requests.send(sendSession.createTextMessage(line));
        }
        broker.waitUntilStopped();
    }
}
