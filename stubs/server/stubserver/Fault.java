// Part of the stand-in for the office server: a refused message. The server answers it with
// ErrCode "1" and the message as ErrMsg, which the app shows in an alert.
package stubserver;

public class Fault extends Exception {
    public Fault(String errMsg) {
        super(errMsg);
    }
}
