/*
 * Stand-in for the network manager's server connection configuration tool, the host of the
 * settings plug-in, which can't be had here: one short example that does its part with
 * ItscCnctConnectionData.
 */
package standin;

import com.syrerio.itsc.collector.ItscCnctConnectionData;
import com.syrerio.netview.serverconnconfig.Entry;

public class ServerConnConfigExample {

    /**
     * @param args conf folder holding nvexportd.properties, WebSphere host, user, password
     */
    public static void main(String[] args) {
        if (args.length != 4) {
            System.err.println("usage: ServerConnConfigExample <conf folder> <host> <user> <password>");
            System.exit(2);
        }
        ItscCnctConnectionData connectionData = new ItscCnctConnectionData();
        connectionData.setPropertiesDir(args[0]);
        Entry entry = (Entry) connectionData.getEntries().iterator().next();
        System.out.println("Stored entry: host=" + entry.getHostname() + " user=" + entry.getUser()
                           + " password=" + new String(entry.getPassword()));

        entry.setHostname(args[1]);
        entry.setUser(args[2]);
        entry.setPassword(args[3]);
        StringBuffer buf = new StringBuffer();
        if (connectionData.verify(entry, buf)) {
            connectionData.save(buf);
        }
        System.out.println(buf);
    }
}
