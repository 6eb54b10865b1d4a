/*
 * Stand-in for the network manager's server connection configuration entry, which no registry
 * serves: only the members that the settings plug-in calls.
 */
package com.syrerio.netview.serverconnconfig;

/**
 * One server connection: host name, user, password and port.
 */
public class Entry {

    private String hostname = null;
    private String user = null;
    private String password = null;
    private int port = 0;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return the password as characters, or null when none is set
     */
    public char[] getPassword() {
        return (password == null) ? null : password.toCharArray();
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPort() {
        return port;
    }
}
