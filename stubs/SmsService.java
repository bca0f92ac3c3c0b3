// Stand-in for the SMS web service, for local runs and tests: in-memory accounts.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.stream.Collectors;

public class SmsService {

    static final Map<String, String[]> acc = new LinkedHashMap<>(); //name -> name, password, credits, owner, kind

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }

    public static HttpServer start(int port, String... accounts) throws IOException {
        for (String a : accounts) {
            final String[] f = (a + "::").split(":", -1);
            acc.put(f[0], f);
        }
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", ex -> {
            final String reply = answer(ex.getRequestURI().getRawPath());
            final byte[] body = reply.substring(4).getBytes(UTF_8);
            ex.sendResponseHeaders(Integer.parseInt(reply.substring(0, 3)), body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    static String answer(String path) {
        final Map<String, String> p = new HashMap<>();
        String request = "";
        for (String seg : path.split("/")) {
            final String[] kv = URLDecoder.decode(seg.replace("+", "%2B"), UTF_8).split("=", 2);
            if (kv.length == 2) {
                p.put(kv[0], kv[1]);
            } else if (p.isEmpty()) {
                request = kv[0];
            }
        }
        final String[] me = acc.get(p.get("username"));
        if (me == null || !me[1].equals(p.get("password"))) {
            return "401 unauthorized";
        }
        switch (request) {
            case "login": return "200 logged in as " + me[0];
            case "balance": return "200 " + me[2];
            case "sendtext": return charge(me, p.get("recipient").split(",").length) ? "200 sent from " + p.get("senderid")
                    + " to " + p.get("recipient") + ": " + p.get("message") : "402 no credits";
            case "subusers": return "200 " + list(me[0], "sub");
            case "resellerclients": return "200 " + list(me[0], "client");
            case "subacctopup": return topUp(me, p, "sub");
            case "resellerclienttopup": return topUp(me, p, "client");
            default: return "404 unknown";
        }
    }

    static String list(String owner, String kind) {
        return acc.values().stream().filter(a -> owner.equals(a[3]) && kind.equals(a[4]))
                .map(a -> a[0] + ":" + a[2]).collect(Collectors.joining(","));
    }

    static String topUp(String[] me, Map<String, String> p, String kind) {
        final String[] to = acc.get(p.get("subaccname"));
        final String n = String.valueOf(p.get("noofsms"));
        if (to == null || !me[0].equals(to[3]) || !kind.equals(to[4]) || !n.matches("[1-9][0-9]{0,8}")
                || !charge(me, Integer.parseInt(n))) {
            return "403 refused";
        }
        charge(to, -Integer.parseInt(n));
        return "200 " + to[0] + " has " + to[2];
    }

    static boolean charge(String[] a, int n) {
        final int left = Integer.parseInt(a[2]) - n;
        if (left >= 0) {
            a[2] = String.valueOf(left);
        }
        return left >= 0;
    }
}
