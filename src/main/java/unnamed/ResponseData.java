/*
 * Holds a status code, a message and a list of choice strings.
 */
package unnamed;

public final class ResponseData {
    public int status;
    public String message;
    public String[] choices;
}
