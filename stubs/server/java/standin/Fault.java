/*
 * Part of the open-platform server stand-in: a business error answered as {"causes":{code:message}}.
 */
package standin;

public class Fault extends RuntimeException {
    public final String code;

    public Fault(String code, String message) {
        super(message);
        this.code = code;
    }
}
