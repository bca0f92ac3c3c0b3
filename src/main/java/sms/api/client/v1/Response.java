/*
 * Holds a final status code and message; the tests read both, and toString joins them with one
 * space.
 */
package sms.api.client.v1;

public class Response {

    private final int status;
    private final String message;

    public Response(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return status + " " + message;
    }

}
