package com.syrerio.itsc.collector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Wraps the community names of the SNMP configuration file ovsnmp.conf, whose lines read
 * target:community:setCommunity:proxy:timeout:retry:interval:port; a line that starts with # is a
 * comment.
 */
public class NvCommunityNames extends NvObject implements Serializable {

    static final Category LOG = Category.getInstance(NvCommunityNames.class.getName());

    private static final String FILE_NAME = "ovsnmp.conf";
    private static final String COMMUNITY_NAMES_START = "<CommunityNames>\n";
    private static final String COMMUNITY_NAMES_END = "</CommunityNames>\n";
    private static String confDir = File.separator + "usr" + File.separator + "OV" + File.separator + "conf" + File.separator;

    /** One String[] {target, community, setCommunity} per configuration line. */
    private Vector communityNames = new Vector();

    /**
     * Constructor: reads ovsnmp.conf from the conf folder. A missing file gives no names.
     */
    public NvCommunityNames() {
        final String METHOD = "NvCommunityNames";
        if (LOG.isDebugEnabled()) {LOG.debug(METHOD + ": reading " + confDir + FILE_NAME);}
        try {
            BufferedReader reader = new BufferedReader(new FileReader(confDir + FILE_NAME));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().length() == 0 || line.trim().startsWith("#")) {
                    continue;
                }
                String[] fields = (line.trim() + ":::").split(":", -1);
                communityNames.addElement(new String[] {fields[0], fields[1], fields[2]});
            }
            reader.close();
        } catch (Exception ex) {
            LOG.error(METHOD + ": Failed reading " + confDir + FILE_NAME + ". Caught ex=" + ex);
        }
    }

    /**
     * Sets the folder that holds ovsnmp.conf.
     *
     * @param dir the conf folder
     */
    public static void setConfDir(String dir) {
        confDir = dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    /**
     * Returns a string containing the community names in XML format.
     */
    public String toXml() {
        StringBuffer x = new StringBuffer(600);
        x.append(COMMUNITY_NAMES_START);
        for (int i = 0; i < communityNames.size(); i++) {
            String[] names = (String[]) communityNames.elementAt(i);
            x.append(SNMP_OPTIONS_START);
            x.append(TARGET + VALUE + names[0] + END_CLOSE);
            x.append(COMMUNITY + VALUE + names[1] + END_CLOSE);
            x.append(SET_COMMUNITY + VALUE + names[2] + END_CLOSE);
            x.append(SNMP_OPTIONS_END);
        }
        x.append(COMMUNITY_NAMES_END);
        return x.toString();
    }
}
