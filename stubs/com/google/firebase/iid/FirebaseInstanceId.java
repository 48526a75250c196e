package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (Firebase Cloud Messaging is a push server that can't be had
 * here): the instance id and its token are made on the first request and kept, in memory, until
 * deleted. Topics are kept per token (FirebaseMessaging), so a deleted token takes its topics
 * with it.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String id;
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        if (token == null) {
            token = id + ":" + UUID.randomUUID();
        }
        return Tasks.forResult(new InstanceIdResult(id, token));
    }

    /**
     * Blocking, like the real call; IOException is where the server can't be reached.
     */
    public synchronized void deleteInstanceId() throws IOException {
        // This never throws and reaches no server, unlike the real blocking call.
        id = null;
        token = null;
    }

    /**
     * Revokes the instance's token, the one it holds for its sender, when the scope is FCM or all
     * ("*").
     */
    public synchronized void deleteToken(String senderId, String scope) throws IOException {
        // senderId is ignored here; only the scope decides.
        if ("FCM".equals(scope) || "*".equals(scope)) {
            token = null;
        }
    }
}
