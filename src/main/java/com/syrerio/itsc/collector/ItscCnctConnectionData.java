/*
 * Keeps one WebSphere JMS connection entry for the nvexportd settings, checks it by opening and
 * closing an MQ queue connection, and writes it to nvexportd.properties. The entry lives in
 * itscCnctEntry, which verify, save and getEntries all read. It is set by addEntry, setEntries or
 * verify(Entry), or by getEntries loading it from the properties file when it is still null.
 * readPropertiesFile supplies the JMS port to verify and the stored host, user and password to
 * getEntries. save reloads the same file, overwrites those keys and stores it back, so the file's
 * other keys are kept.
 */
package com.syrerio.itsc.collector;

import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.syrerio.netview.serverconnconfig.Entry;
import com.syrerio.netview.serverconnconfig.IConnectionData;
import com.syrerio.netview.util.Base64Codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.QueueConnectionFactory;

public class ItscCnctConnectionData implements IConnectionData {

    /**
     * The single entry this class manages; null until one is added, set or loaded, and reset to
     * null by removeEntry.
     */
    protected Entry itscCnctEntry = null;
    /**
     * Directory holding the properties file; setPropertiesDir may store it without a trailing
     * separator, which save and readPropertiesFile append before building the path.
     */
    protected String saveDir = File.separator + "usr" + File.separator + "OV" + File.separator + "conf" + File.separator;
    protected final String fileName = "nvexportd.properties";
    /**
     * Server-connection channel set on the factory that verify builds for each check.
     */
    static final String Q_CHANNEL="WAS.JMS.SVRCONN";

    /***********************************************************************/
    /**
     * Verifies the connection entry
     *
     * @param connectionData entry containing connection data
     * @param buf returned info from verify
     *
     * @return success or failure
    */
    public boolean verify(Entry connectionData, StringBuffer buf) {
        // The entry is stored before the check, so it stays held even when verification fails; on
        // success verify(buf) may rewrite its hostname.
        itscCnctEntry = connectionData;
        return this.verify(buf);
    }

    /***********************************************************************/
    /**
     * Verifies the connection entry
     *
     * @param buf returned info from verify
     *
     * @return success or failure
    */
    public boolean verify(StringBuffer buf) {

        QueueConnectionFactory qcf;
        boolean success = true;
        String user = null;
        String host = null;

        try {
            // A missing or unreadable file yields empty properties, so the port falls back to the
            // default below.
            Properties nvExportdProperties = readPropertiesFile();

            String initialFactoryClassName = nvExportdProperties.getProperty("QueueFactoryName");
            String portNum = nvExportdProperties.getProperty("WebsphereJMSPort");
            // Used when WebsphereJMSPort is absent or not a number: parseInt then throws (null
            // included) and the empty catch keeps this value.
            int iPortNum = 5558;
            try{
                iPortNum = Integer.parseInt(portNum);
            }
            catch (Exception e) {

            }
            MQQueueConnectionFactory mqQcf = new MQQueueConnectionFactory();
            mqQcf.setChannel(Q_CHANNEL);
            mqQcf.setTransportType(1);
            mqQcf.setPort(iPortNum);
            // With no entry held this throws a NullPointerException, which the last catch reports
            // as a connect failure with a null host.
            host=itscCnctEntry.getHostname();
            host=host.trim();
            // Only the name localhost, in any letter case, is refused here; a name without dots
            // passes and is used as is.
            if (host.toLowerCase().equals("localhost")) {
                Object[] tmpArgs = {host};
                buf.append(MessageFormat.format(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.NO_LOCALHOST),
                tmpArgs));
                return false;
            }
            mqQcf.setHostName(host);
            String hostnameOnly = host;
            if (host.indexOf('.')!=-1)
            {
                // Keeps the first label, e.g. host "abc.xyz.com" gives "abc", so the queue manager
                // set below is "WAS_abc_server1".
                hostnameOnly = host.substring(0, host.indexOf("."));
            }
            mqQcf.setQueueManager("WAS_" + hostnameOnly + "_server1");
            qcf = mqQcf;
            if (qcf == null) {
                buf.append(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.CONNECT_FAILED));
                success = false;
            } else {
                user = itscCnctEntry.getUser();
                try {
                    if (user != null) {
                        // The connection is closed at once, since opening it is the whole test;
                        // the entry's password is passed as a String.
                        qcf.createQueueConnection(user, new String(itscCnctEntry.getPassword())).close();
                    } else {
                        // Without a user ID the connection is opened with no credentials.
                        qcf.createQueueConnection().close();
                    }
                }
                catch (JMSException ie) {
                    /*
                     * Try one more time. Tried lowercase above , if still failing
                     * try uppercase
                     */
                    hostnameOnly = hostnameOnly.toUpperCase();
                    // The retry reuses the same factory with only the queue manager changed, e.g.
                    // "WAS_ABC_server1"; since JMSSecurityException is a JMSException, a rejected
                    // password on the first try also lands here and is retried, and a failure of
                    // this second try goes to the outer handlers.
                    mqQcf.setQueueManager("WAS_" + hostnameOnly + "_server1");
                    qcf = mqQcf;

                    if (qcf == null) {
                        buf.append(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.CONNECT_FAILED));
                        success = false;
                    } else {
                        user = itscCnctEntry.getUser();
                        if (user != null) {
                            qcf.createQueueConnection(user, new String(itscCnctEntry.getPassword())).close();
                        } else {
                            qcf.createQueueConnection().close();
                        }
                    }
                }

                // Writes the label that connected back into the entry, keeping the domain part
                // taken from the trimmed host, e.g. "ABC.xyz.com" after the uppercase retry, or
                // "abc" for a host with no dot; save later stores this form.
                if (itscCnctEntry.getHostname().indexOf(".")!=-1)
                {
                    itscCnctEntry.setHostname(hostnameOnly+host.substring(host.indexOf(".")));
                }
                else
                    itscCnctEntry.setHostname(hostnameOnly);
                buf.append(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.SUCCESSFUL_CONNECT));
            }
        } catch (JMSSecurityException eu) {
            // JMSSecurityException has to be caught before its superclass JMSException, or the
            // compiler rejects this catch as unreachable; the message takes user, host and the
            // provider's text as {0}, {1} and {2}.
            Object[] tmpArgs = {user, host, eu.getMessage()};
            buf.append(MessageFormat.format(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.USER_FAILED),
            tmpArgs));
            success = false;
        } catch (JMSException e) {
            Object[] tmpArgs = {host, e.getMessage()};
            buf.append(MessageFormat.format(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.CONNECT_FAILED),
            tmpArgs));
            success = false;
        } catch (Exception ex) {
                // Catches non-JMS errors such as a null entry or a null hostname, so host may
                // still be null in the message.
                Object[] tmpArgs = {host,ex.getMessage()};
                buf.append(MessageFormat.format(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.CONNECT_FAILED),
                tmpArgs));
                success = false;
        }
        // False once any failure branch ran; the localhost branch has already returned false.
        return success;
    }

    /***********************************************************************/
    /**
     * Saves the connection entry to disk
     *
     * @param buf returned info from the save
     *
     * @return success or failure
    */
    public boolean save(StringBuffer buf) {

        Properties nvExportdProperties = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            if (!saveDir.endsWith(File.separator)) {
                saveDir = saveDir + File.separator;
            }
            // The file must already exist: if it is missing this throws and the save fails with
            // SAVE_FAILED.
            fis = new FileInputStream(saveDir + fileName);
            nvExportdProperties = new Properties();
            // Loading the existing keys first keeps settings such as WebsphereJMSPort that this
            // method does not write.
            nvExportdProperties.load(fis);

            try {
                fis.close();
            } catch (Exception e) {
            }
            // Opening the output stream truncates the file, so its contents have to be loaded and
            // the input closed before this line.
            fos = new FileOutputStream(saveDir + fileName);

            String port = Integer.toString(itscCnctEntry.getPort());

            nvExportdProperties.setProperty("WebsphereHost", itscCnctEntry.getHostname());
            // An entry without a user ID saves none, as getEntries reads it back.
            if (itscCnctEntry.getUser() == null) {
                nvExportdProperties.remove("WebsphereUser");
            } else {
                nvExportdProperties.setProperty("WebsphereUser", itscCnctEntry.getUser());
            }
            // The password is stored Base64 encoded; getEntries decodes it when it reloads the
            // entry.
            nvExportdProperties.setProperty("WebspherePassword", Base64Codec.encode(itscCnctEntry.getPassword()));
            // Writes all properties back; with a null comment only the timestamp header line is
            // added.
            nvExportdProperties.store(fos, null);
            try {
                fos.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            // The exception message is appended directly after the localized text.
            buf.append(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.SAVE_FAILED) + e.getMessage());
            return false;
        } finally {
            // closes a stream that an exception above left open (fis is set whenever fos is);
            // closing a stream twice does nothing
            try {
                fis.close();
                fos.close();
            } catch (Exception e) {
            }
        }
        // Reached only when no exception was thrown above.
        buf.append(ItscCnctResourceBundle.getLocalizedString(ItscCnctResourceBundle.Keys.SUCCESSFUL_SAVE));
        return true;
    }

    /***********************************************************************/
    /**
     * Sets the location of the nvexportd.properties file
     *
     * @param propertiesDir global location of the nvexportd.properties file
    */
    public void setPropertiesDir(String propertiesDir) {
        // Taken as given; a missing trailing separator is added the next time the file path is
        // built.
        saveDir = propertiesDir;
    }

    /***********************************************************************/
    /**
     * Returns the name of the file we use for storing password entries.
     *
     * @return String
     */
    public String getFilename() {
        return fileName;
    }

    /***********************************************************************/
    /**
     * Returns any entries.
     *
     * @return Collection
     */
    public Collection getEntries() {
        Vector entries = new Vector();
        // Loads from the file only when no entry is held, so later calls return the same object
        // until removeEntry clears it.
        if (itscCnctEntry == null) {
            Properties nvExportdProperties = readPropertiesFile();
            itscCnctEntry = new Entry();
            String tmpPassword = null;
            String user = null;
            String host = nvExportdProperties.getProperty("WebsphereHost");
            user = nvExportdProperties.getProperty("WebsphereUser");
            tmpPassword = nvExportdProperties.getProperty("WebspherePassword");
            // A missing or blank host falls back to localhost, which verify refuses, so a real
            // host name has to be entered before a check can pass.
            if (host == null || host.equals("")) {
                host = "localhost";
            }
            String password = "";
            // An absent, empty or undecodable stored password all give an empty password.
            if (tmpPassword != null && !tmpPassword.equals("")) {
                try {
                    password = new String(Base64Codec.decode(tmpPassword));
                } catch (Exception e) {
                    password = "";
                }
            }
            itscCnctEntry.setHostname(host);
            // The user stays null when WebsphereUser is absent, which makes verify connect without
            // credentials and save leave the key out.
            itscCnctEntry.setUser(user);
            itscCnctEntry.setPassword(password);
        }
        if (itscCnctEntry != null) {
            // The entry is non-null at this point, so the returned collection always holds exactly
            // one entry.
            entries.add(itscCnctEntry);
        }
        return entries;
    }

    /***********************************************************************/
    /**
     * Returns the default entry
     * @return Entry
     */
    public Entry getDefaultEntry() {
        return null;
    }

    /***********************************************************************/
    /**
     * Adds an entry
     */
    public void addEntry(Entry connectionData) {
        // Replaces any held entry; only one is kept.
        itscCnctEntry = connectionData;
    }

    /***********************************************************************/
    /**
     * Removes an entry
     *
     * @param entry the entry to remove
     */
    public void removeEntry(Entry entry) {
        // The argument is not compared: the held entry is dropped whatever is passed, and the next
        // getEntries reloads from the file.
        itscCnctEntry = null;
    }

    /***********************************************************************/
    /**
     * Replaces all entries
     *
     * @param entries new collection of Entry object to use. Removes old enties.
     */
    public void setEntries(Collection entries) {
        // this code is based on the assumption there is only one entry
        // although for now we will code to handle many, of course only one will
        // be returned by getEntries
        Iterator iter = entries.iterator();
        // Each element overwrites the previous one, so the last entry wins; an empty collection
        // leaves the current entry unchanged.
        while (iter.hasNext()) {
            itscCnctEntry = (Entry) iter.next();
        }
    }

    /***********************************************************************/
    /**
     * Does nothing; the properties location is set with setPropertiesDir
     */
    public void setScriptDir(String nvexportdConfigDir) {
    }

    /***********************************************************************/
    /**
     * Reads the nvexportd.properties file into a properties data structure
     */
    private Properties readPropertiesFile( ) {
        Properties nvExportdProperties = new Properties( );
        if (!saveDir.endsWith(File.separator)) {
            saveDir = saveDir + File.separator;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream( saveDir + fileName );
            nvExportdProperties.load( fis );
            try {
                fis.close( );
            } catch( Exception e ) {
                ;
            }
        } catch( Exception e ) {
            // A missing or unreadable file is ignored, leaving the properties empty so every
            // lookup returns null.
            ;
        } finally {
            // closes the file when load threw; closing it twice does nothing
            try {
                fis.close( );
            } catch( Exception e ) {
                ;
            }
        }
        return nvExportdProperties;
    }
}
