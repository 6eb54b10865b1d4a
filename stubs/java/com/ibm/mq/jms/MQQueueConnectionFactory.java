/*
 * Stand-in for the MQ JMS client's queue connection factory. The queue manager that the real
 * client talks to can't be had here, so this one hands on to ActiveMQ's client: it connects to
 * tcp://host:port, and takes the broker's name for the queue manager's name.
 */
package com.ibm.mq.jms;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;

public class MQQueueConnectionFactory extends ActiveMQConnectionFactory {

    /** How long a new connection waits for the broker to tell its name. */
    private static final long BROKER_NAME_WAIT_MILLIS = 5000;

    private String channel = null;
    private int transportType = 0;
    private int port = 0;
    private String hostName = null;
    private String queueManager = null;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTransportType(int transportType) {
        this.transportType = transportType;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setQueueManager(String queueManager) {
        this.queueManager = queueManager;
    }

    public QueueConnection createQueueConnection() throws JMSException {
        return createQueueConnection(null, null);
    }

    /**
     * Connects and authenticates; the connection is started when it is returned.
     *
     * @throws javax.jms.JMSSecurityException when the user or password is refused
     * @throws JMSException when no server answers, or when it is not the queue manager that was set
     */
    public QueueConnection createQueueConnection(String user, String password) throws JMSException {
        setBrokerURL("tcp://" + hostName + ":" + port);
        ActiveMQConnection connection = (ActiveMQConnection) super.createQueueConnection(user, password);
        try {
            // start() sends the user and password, so a refused login throws here
            connection.start();
            long deadline = System.currentTimeMillis() + BROKER_NAME_WAIT_MILLIS;
            while (connection.getBrokerName() == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        } catch (JMSException e) {
            connection.close();
            throw e;
        }
        if (!String.valueOf(queueManager).equals(connection.getBrokerName())) {
            connection.close();
            throw new JMSException("Queue manager " + queueManager + " not found on " + hostName + ":" + port
                                   + " (channel " + channel + ", transport type " + transportType + ")");
        }
        return connection;
    }
}
