package ads.sdk.core;

/**
 * Stand-in for the ad SDK's push-message listener, which no registry serves. Written from the
 * app's one implementation (FunctionInitManager); onMessageReceived gets the push message object.
 */
public interface FcmServiceListener {

    void onNewToken(String token);

    void onMessageSent(String msgId);

    void onSendError(String msgId, Exception e);

    void onDeletedMessages();

    void onMessageReceived(Object remoteMessage);
}
