/*
 * Runs PreflopPlusServerBroker against a local StubServer fed from stubs/server/data: range CSV
 * text and a bankroll zip go up, come back by the returned guid, and each call's empty answer is
 * checked with the server down. startServer runs before each test and points the brokers at the
 * stub through two system properties; stopServer stops it and clears them, so later tests do not
 * inherit a dead address.
 */
package com.calnenia.preflopplus.server;

import android.content.Context;

import com.calnenia.preflopplus.social.SocialCommunityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ServerBrokersTest {

    private StubServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new StubServer(0, new File("stubs/server/data"));
        server.start();
        System.setProperty("preflopplus.server.url", server.getPreflopUrl());
        System.setProperty("postflopplus.server.url", server.getPostflopUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("preflopplus.server.url");
        System.clearProperty("postflopplus.server.url");
    }

    @Test
    public void rangeSpotsRoundTripThroughTheServer() {
        PreflopPlusServerBroker broker = new PreflopPlusServerBroker(context);
        // The CRLF line ends make the round trip check that the text comes back unchanged, line
        // endings included.
        String csv = "RANGE,TABLESIZE\r\nMine,6\r\n";

        String guid = broker.backupRangeSpot(csv);

        assertNotNull(guid);
        assertEquals(csv, broker.restoreRangeSpot(guid));
        // An unknown guid restores as an empty string, not null.
        assertEquals("", broker.restoreRangeSpot("unknown-guid"));
    }

    @Test
    public void bankrollZipRoundTripsThroughTheServer() throws Exception {
        PreflopPlusServerBroker broker = new PreflopPlusServerBroker(context);
        // The bytes include 0xFF and a CR LF pair, which a text conversion would alter, so the
        // equal arrays show the zip travels as binary.
        byte[] zipBytes = {'P', 'K', 3, 4, 0, (byte) 0xFF, '\r', '\n', 1, 2};
        File zip = File.createTempFile("bankroll", ".zip");
        Files.write(zip.toPath(), zipBytes);

        String guid = broker.backupBankrollSpot(zip);
        File restored = broker.restoreBankroll(guid);

        assertArrayEquals(zipBytes, Files.readAllBytes(restored.toPath()));
        assertNull(broker.restoreBankroll("unknown-guid"));
    }

    @Test
    public void withoutTheServerEveryCallGivesItsEmptyAnswer() throws Exception {
        // The properties still name the stopped server, so each request fails; the backups and
        // restores give null, restoreRangeSpot gives an empty string, and the community list is
        // null.
        server.stop();
        PreflopPlusServerBroker broker = new PreflopPlusServerBroker(context);
        File zip = File.createTempFile("bankroll", ".zip");

        assertNull(broker.backupRangeSpot("content"));
        assertEquals("", broker.restoreRangeSpot("guid"));
        assertNull(broker.backupBankrollSpot(zip));
        assertNull(broker.restoreBankroll("guid"));
        assertNull(broker.checkPreviousTimeOfInstallationFor("device-1"));
        assertNull(new SocialCommunityService(context).getAll());
    }
}
