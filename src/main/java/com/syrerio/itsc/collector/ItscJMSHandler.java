package com.syrerio.itsc.collector;

import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.syrerio.netview.util.Base64Codec;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Category;

/**
 * Sends the XML documents of the collector to WebSphere over JMS, and hands the requests that
 * arrive from WebSphere to the request processor.
 */
public class ItscJMSHandler implements ChangeListener, MessageListener {

    static final Category LOG = Category.getInstance(ItscJMSHandler.class.getName());

    /** The queue that the notification and initialization documents are sent to. */
    public static final String NOTIFICATION_QUEUE = "ItscNotificationQueue";
    /** The queue that requests from WebSphere arrive on. */
    public static final String REQUEST_QUEUE = "ItscRequestQueue";

    private Properties nvExportdProperties = null;
    private QueueConnection queueConnection = null;
    private QueueSession sendSession = null;
    private QueueSender notificationSender = null;
    private ItscJmsRqstProcessor rqstProcessor = null;

    /**
     * Constructor
     *
     * @param nvExportdProperties the values of nvexportd.properties
     */
    public ItscJMSHandler(Properties nvExportdProperties) {
        this.nvExportdProperties = nvExportdProperties;
    }

    /**
     * Connects to WebSphere the way ItscCnctConnectionData.verify does, and starts listening on
     * the request queue.
     *
     * @throws JMSException when WebSphere cannot be reached or refuses the user
     */
    public void connect() throws JMSException {
        final String METHOD = "connect";
        if (LOG.isDebugEnabled()) {LOG.debug(METHOD + ": entered");}

        int iPortNum = 5558;
        try {
            iPortNum = Integer.parseInt(nvExportdProperties.getProperty("WebsphereJMSPort"));
        } catch (Exception e) {
        }
        String host = nvExportdProperties.getProperty("WebsphereHost").trim();
        String hostnameOnly = host;
        if (host.indexOf('.') != -1) {
            hostnameOnly = host.substring(0, host.indexOf('.'));
        }
        String user = nvExportdProperties.getProperty("WebsphereUser");
        String password = "";
        String tmpPassword = nvExportdProperties.getProperty("WebspherePassword");
        if (tmpPassword != null && !tmpPassword.equals("")) {
            password = new String(Base64Codec.decode(tmpPassword));
        }

        MQQueueConnectionFactory mqQcf = new MQQueueConnectionFactory();
        mqQcf.setChannel(ItscCnctConnectionData.Q_CHANNEL);
        mqQcf.setTransportType(1);
        mqQcf.setPort(iPortNum);
        mqQcf.setHostName(host);
        mqQcf.setQueueManager("WAS_" + hostnameOnly + "_server1");
        if (user != null) {
            queueConnection = mqQcf.createQueueConnection(user, password);
        } else {
            queueConnection = mqQcf.createQueueConnection();
        }
        sendSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        notificationSender = sendSession.createSender(sendSession.createQueue(NOTIFICATION_QUEUE));

        rqstProcessor = new ItscJmsRqstProcessor();
        QueueSession receiveSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        receiveSession.createReceiver(receiveSession.createQueue(REQUEST_QUEUE)).setMessageListener(this);
        queueConnection.start();
        LOG.info(METHOD + ": connected to WebSphere on " + host + ":" + iPortNum);
    }

    /**
     * Sends one XML document as a text message to the notification queue.
     *
     * @param xml the document
     * @throws JMSException when the message cannot be sent
     */
    public synchronized void sendMessage(String xml) throws JMSException {
        final String METHOD = "sendMessage";
        if (LOG.isDebugEnabled()) {LOG.debug(METHOD + ": sending " + xml);}
        notificationSender.send(sendSession.createTextMessage(xml));
    }

    /**
     * Sends each initialization document.
     *
     * @param initData the documents from ItscJniConnector.getItscInitData, or null when there are none
     */
    public void sendInitData(InputStream[] initData) {
        final String METHOD = "sendInitData";
        if (initData == null) {
            LOG.error(METHOD + ": no initialization data to send.");
            return;
        }
        for (int i = 0; i < initData.length; i++) {
            try {
                StringBuffer doc = new StringBuffer();
                InputStreamReader reader = new InputStreamReader(initData[i], "UTF-8");
                char[] chunk = new char[4096];
                for (int n = reader.read(chunk); n != -1; n = reader.read(chunk)) {
                    doc.append(chunk, 0, n);
                }
                sendMessage(doc.toString());
            } catch (Exception ex) {
                LOG.error(METHOD + ": Failed sending initialization document " + i + ". Caught ex=" + ex);
            }
        }
        LOG.info(METHOD + ": sent " + initData.length + " initialization documents.");
    }

    /**
     * Sends the XML string that ItscJniConnector.genXMLSendMsg passes as the event's source.
     */
    public void stateChanged(ChangeEvent event) {
        final String METHOD = "stateChanged";
        try {
            sendMessage((String) event.getSource());
        } catch (JMSException ex) {
            LOG.error(METHOD + ": Failed sending notification. Caught ex=" + ex);
        }
    }

    /**
     * Hands the text of a request to the request processor.
     */
    public void onMessage(Message message) {
        final String METHOD = "onMessage";
        try {
            if (message instanceof TextMessage) {
                rqstProcessor.processRequest(((TextMessage) message).getText());
            } else {
                LOG.error(METHOD + ": ignoring a request that is not text: " + message);
            }
        } catch (JMSException ex) {
            LOG.error(METHOD + ": Failed reading request. Caught ex=" + ex);
        }
    }
}
