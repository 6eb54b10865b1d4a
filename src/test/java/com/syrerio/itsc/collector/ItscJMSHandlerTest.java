/*
 * Connects an ItscJMSHandler to an embedded broker and sends one notification through
 * stateChanged, then reads it back from the notification queue over a separate ActiveMQ
 * connection. It next puts a text request on the request queue and waits until
 * ItscJmsRqstProcessor logs that it started processing it. The Lines appender, also used by
 * ItscCollectorTest, records rendered log messages, so the test can see work done on the JMS
 * delivery thread.
 */
package com.syrerio.itsc.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.swing.event.ChangeEvent;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import standin.WebSphereStandIn;

public class ItscJMSHandlerTest {

    /** Keeps the messages of the log lines it is given. */
    static class Lines extends AppenderSkeleton {
        /**
         * Vector methods are synchronized, which matters here: the delivery thread appends while
         * the test thread polls.
         */
        final Vector messages = new Vector();

        protected void append(LoggingEvent event) {
            messages.add(event.getRenderedMessage());
        }

        public void close() {
        }

        /**
         * No layout is needed because only the rendered message is kept.
         */
        public boolean requiresLayout() {
            return false;
        }
    }

    @Test
    public void sendsNotificationsAndPassesRequestsOn() throws Exception {
        String host = ItscCnctConnectionDataTest.HOST;
        BrokerService broker = WebSphereStandIn.startBroker("WAS_" + host + "_server1", 0, "wasadmin", "secret");
        Lines requests = new Lines();
        ItscJmsRqstProcessor.LOG.addAppender(requests);
        // Lowered to DEBUG so the processor's debug lines reach the appender.
        ItscJmsRqstProcessor.LOG.setLevel(Level.DEBUG);
        try {
            Properties props = new Properties();
            props.setProperty("WebsphereHost", host);
            props.setProperty("WebsphereUser", "wasadmin");
            props.setProperty("WebspherePassword", "c2VjcmV0");
            props.setProperty("WebsphereJMSPort", "" + ItscCnctConnectionDataTest.port(broker));
            ItscJMSHandler handler = new ItscJMSHandler(props);
            handler.connect();
            // The event's source is the XML text that gets sent.
            handler.stateChanged(new ChangeEvent("<Notification/>"));

            Connection connection = new ActiveMQConnectionFactory("wasadmin", "secret", broker.getVmConnectorURI()).createConnection();
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // Waits up to 5 s; a missing message would leave message null.
            TextMessage message = (TextMessage) session.createConsumer(session.createQueue(ItscJMSHandler.NOTIFICATION_QUEUE)).receive(5000);
            assertEquals("<Notification/>", message.getText());

            session.createProducer(session.createQueue(ItscJMSHandler.REQUEST_QUEUE)).send(session.createTextMessage("<Request/>"));
            String expected = "processRequest: starting, request=<Request/>";
            // Polls up to 5 s because onMessage runs asynchronously on the listener thread.
            for (int i = 0; i < 50 && !requests.messages.contains(expected); i++) {
                Thread.sleep(100);
            }
            assertTrue(requests.messages.toString(), requests.messages.contains(expected));
            connection.close();
        } finally {
            // Runs even when an assertion fails, so the appender is removed and the broker does
            // not outlive the test.
            ItscJmsRqstProcessor.LOG.removeAppender(requests);
            broker.stop();
        }
    }
}
