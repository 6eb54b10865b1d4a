/*
 * Checks that NvCommunityNames reads ovsnmp.conf from the folder it is given and writes one
 * SnmpOptions element per target line.
 */
package com.syrerio.itsc.collector;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class NvCommunityNamesTest {

    @Test
    public void toXmlListsEachConfiguredTarget() throws Exception {
        File dir = Files.createTempDirectory("conf").toFile();
        // Holds a comment line, one full entry, a blank line and a DEFAULT entry whose set
        // community is empty; only the two entries should reach the XML.
        Files.write(new File(dir, "ovsnmp.conf").toPath(),
            ("# target:community:setCommunity:proxy:timeout:retry:interval:port\n"
             + "10.1.*.*:public1:private1::20:3:300:161\n\n"
             + "DEFAULT:public:::::::\n").getBytes());
        NvCommunityNames.setConfDir(dir.getPath());
        // Only target, community and set community are expected; DEFAULT's empty field comes out
        // as value "".
        assertEquals("<CommunityNames>\n"
                     + " <SnmpOptions>\n  <Target value=\"10.1.*.*\"/>\n  <Community value=\"public1\"/>\n"
                     + "  <SetCommunity value=\"private1\"/>\n </SnmpOptions>\n"
                     + " <SnmpOptions>\n  <Target value=\"DEFAULT\"/>\n  <Community value=\"public\"/>\n"
                     + "  <SetCommunity value=\"\"/>\n </SnmpOptions>\n"
                     + "</CommunityNames>\n", new NvCommunityNames().toXml());
    }
}
