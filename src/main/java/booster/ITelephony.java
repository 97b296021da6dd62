package booster;

/**
 * The hidden telephony interface as IncomingCallReceiver uses it below API 28: only endCall.
 */
public interface ITelephony {

    boolean endCall();
}
