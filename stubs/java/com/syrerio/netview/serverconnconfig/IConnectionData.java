/*
 * Stand-in for the network manager's server connection configuration plug-in interface, which
 * no registry serves: the methods that the configuration tool calls on a plug-in.
 */
package com.syrerio.netview.serverconnconfig;

import java.util.Collection;

/**
 * A plug-in that reads, verifies and saves the connection entries of one server.
 */
public interface IConnectionData {

    boolean verify(Entry connectionData, StringBuffer buf);

    boolean verify(StringBuffer buf);

    boolean save(StringBuffer buf);

    void setPropertiesDir(String propertiesDir);

    void setScriptDir(String scriptDir);

    String getFilename();

    Collection getEntries();

    Entry getDefaultEntry();

    void addEntry(Entry connectionData);

    void removeEntry(Entry entry);

    void setEntries(Collection entries);
}
