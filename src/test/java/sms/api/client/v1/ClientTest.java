/*
 * Starts the stub service once on a free port, with in-memory accounts written as
 * name:password:credits:owner:kind, and points sms.api.url at it. Each test calls a static Client
 * method and checks the Response it gets. The accounts are shared static state, so each test that
 * spends credits uses its own account and results don't depend on test order.
 */
package sms.api.client.v1;

import static org.junit.Assert.*;

import java.io.*;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.SmsService;

public class ClientTest {

    @BeforeClass
    public static void startService() throws Exception {
        // Port 0 lets the system pick the port. The password "p/w#?%" and the names "t/s" and "t
        // c" must survive URL encoding.
        final int port = SmsService.start(0, "ann:pw:5", "res:pw:0", "sub:pw:1:res:sub", "cli:pw:2:res:client",
                "top:p/w#?%:9", "t/s:pw:0:top:sub", "t c:pw:0:top:client").getAddress().getPort();
        System.setProperty("sms.api.url", "http://localhost:" + port + "/sms/");
    }

    /**
     * Checks for 200 first, so a failed call reports its status rather than a message mismatch.
     */
    static String ok(Response r) {
        assertEquals(200, r.getStatus());
        return r.getMessage();
    }

    @Test
    public void logsIn() {
        assertEquals("logged in as res", ok(Client.login("res", "pw")));
    }

    @Test
    public void sendsAndCharges() {
        assertEquals("sent from A B to +254700000001: hi / 1+1 = 2", ok(Client.sendTextOne("ann", "pw", "A B", "+254700000001", "hi / 1+1 = 2")));
        assertEquals("sent from S to a,b,c: x", ok(Client.sendTextMany("ann", "pw", "S", new String[] {"a", "b", "c"}, "x")));
        // ann starts with 5: one recipient and then three leave 1.
        assertEquals("1", ok(Client.queryBalance("ann", "pw")));
    }

    @Test
    public void listsSubUsersAndClients() {
        assertEquals("sub:1", ok(Client.querySubUsers("res", "pw")));
        assertEquals("cli:2", ok(Client.queryClients("res", "pw")));
    }

    @Test
    public void topUpsMoveCredits() {
        assertEquals("t/s has 3", ok(Client.subUserTopUp("top", "p/w#?%", "t/s", "3")));
        assertEquals("t c has 4", ok(Client.resellerTopUp("top", "p/w#?%", "t c", "4")));
        // top starts with 9: topping up 3 and 4 leaves 2.
        assertEquals("2", ok(Client.queryBalance("top", "p/w#?%")));
    }

    @Test
    public void failuresGiveStatusAndGenericText() {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        final Response denied = Client.login("res", "secret");
        // Output is restored before asserting, so a failed assertion doesn't leave it captured.
        System.setOut(out);
        assertFalse(printed.toString().contains("secret"));
        assertEquals(401, denied.getStatus());
        assertEquals("Request could not be completed. Anonimous Error occured.", denied.getMessage());
        // The test expects a refused connection on port 1 to give status 0; setProperty returns
        // the old URL, which the finally block restores.
        final String url = System.setProperty("sms.api.url", "http://localhost:1/");
        try {
            assertEquals(0, Client.login("res", "pw").getStatus());
        } finally {
            System.setProperty("sms.api.url", url);
        }
    }
}
