/*
 * Builds slash-separated request paths for an SMS gateway's login, balance, sending, sub-user,
 * client and top-up operations, and fetches each one with a single HTTP GET helper. Each public
 * operation percent-encodes its text arguments through encodeMessage, formats a path such as
 * "balance/username=.../password=...", and passes it to sendRequest, which prefixes the base URL
 * and wraps the outcome in a Response. All methods are static and keep no state between calls.
 */
package sms.api.client.v1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Client {

    /**
     * BASE URL: http://api.mspace.co.ke/mspaceservice/wr/sms/
     */
    public static final String BASE_URL = "http://api.mspace.co.ke/mspaceservice/wr/sms/";
    
    /**
     * Never throws: it returns status 0 with a fixed error text if no status was obtained, the
     * HTTP status with that same text for any non-200 code, or the status with the body for 200.
     */
    public static Response sendRequest(final String link) {
        Response response = new Response(0, "Request could not be completed. Anonimous Error occured."); //base response
        try {
            // The system property is read on every call, so setting sms.api.url redirects requests
            // without rebuilding; the link is appended as-is after the base.
            final String formatUrl = String.format("%s%s", System.getProperty("sms.api.url", BASE_URL), link);
            // Everything after "password=" up to the next slash is masked; this works because
            // encodeMessage turns any slash inside the password into %2F, so the value cannot end
            // early.
            System.out.println(formatUrl.replaceAll("password=[^/]*", "password=***")); //never print the password
            final URL url = new URL(formatUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET"); //all requests use GET
            final int status = con.getResponseCode(); //get response code

            // Replacing the status-0 default lets callers tell a server that answered from a
            // connection that failed.
            response = new Response(status, "Request could not be completed. Anonimous Error occured."); //base response with the status
            if (status == 200) { //response code is ok, return contents
                StringBuilder content;
                try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                    String inputLine;
                    content = new StringBuilder();
                    // readLine drops line terminators, so a multi-line body comes back joined
                    // without newlines.
                    while ((inputLine = in.readLine()) != null) {
                        content.append(inputLine);
                    }
                }
                response = new Response(status, content.toString());
            }
        } catch (IOException ex) {
            // The last assigned response is returned: status 0 if the failure came before
            // getResponseCode, or the real status if reading the body failed.
            Logger.getLogger(Client.class.getName()).log(Level.SEVERE, null, ex);
        }

        return response;
    }

    public static Response login(String username, String password) {
        final String link = String.format("login/username=%s/password=%s", encodeMessage(username), encodeMessage(password));
        return sendRequest(link);
    }

    public static Response queryBalance(String username, String password) {
        final String link = String.format("balance/username=%s/password=%s", encodeMessage(username), encodeMessage(password));
        return sendRequest(link);
    }

    public static Response sendTextOne(String username, String password, String senderId, String recipient, String message) {
        final String link = String.format("sendtext/username=%s/password=%s/senderid=%s/recipient=%s/message=%s", encodeMessage(username), encodeMessage(password), encodeMessage(senderId), recipient, encodeMessage(message));
        return sendRequest(link);
    }

    /**
     * Joins recipients with commas, so {"a","b"} becomes "a,b" after the trailing comma is
     * trimmed; an empty array leaves an empty recipient segment.
     */
    public static Response sendTextMany(String username, String password, String senderId, String[] recipients, String message) {
        String tos = "";
        for (String rec : recipients) {
            tos += rec + ",";
        }

        // The isEmpty check keeps charAt from being called with index -1 when there are no
        // recipients.
        if (!tos.isEmpty() && tos.charAt(tos.length() - 1) == ',') {
            tos = tos.substring(0, tos.length() - 1);
        }

        final String link = String.format("sendtext/username=%s/password=%s/senderid=%s/recipient=%s/message=%s", encodeMessage(username), encodeMessage(password), encodeMessage(senderId), tos, encodeMessage(message));
        return sendRequest(link);
    }

    public static Response querySubUsers(String username, String password) {
        final String link = String.format("subusers/username=%s/password=%s", encodeMessage(username), encodeMessage(password));
        return sendRequest(link);
    }

    public static Response queryClients(String username, String password) {
        final String link = String.format("resellerclients/username=%s/password=%s", encodeMessage(username), encodeMessage(password));
        return sendRequest(link);
    }

    public static Response subUserTopUp(String username, String password, String accountName, String numberOfSMS) {
        final String link = String.format("subacctopup/username=%s/password=%s/subaccname=%s/noofsms=%s", encodeMessage(username), encodeMessage(password), encodeMessage(accountName), numberOfSMS);
        return sendRequest(link);
    }

    /**
     * Uses the same subaccname parameter as subUserTopUp and differs only in the endpoint name.
     */
    public static Response resellerTopUp(String username, String password, String clientName, String numberOfSMS) {
        final String link = String.format("resellerclienttopup/username=%s/password=%s/subaccname=%s/noofsms=%s", encodeMessage(username), encodeMessage(password), encodeMessage(clientName), numberOfSMS);
        return sendRequest(link);
    }

    /**
     * URLEncoder turns spaces into "+", which would not read as a space in a path segment, so
     * "hello world" becomes "hello%20world"; a literal plus is already %2B and is unaffected. If
     * the encoding is rejected, the raw text is returned.
     */
    public static String encodeMessage(String message) {
        try {
            return URLEncoder.encode(message, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Client.class.getName()).log(Level.SEVERE, null, ex);
        }
        return message;
    }

}
