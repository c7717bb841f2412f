// Part of the stand-in for the office server: the {Success, Result} reply that many messages share
// (the app's Message_0002-style beans with only these two fields, e.g. 1020, 1304).
package stubserver;

public class Outcome {
    public boolean Success;
    public String Result = "";

    public Outcome(boolean success, String result) {
        Success = success;
        Result = result;
    }
}
