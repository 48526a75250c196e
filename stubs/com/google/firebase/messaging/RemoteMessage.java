package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage: the data of a push message and, unless it is data-only,
 * its notification's title and body.
 */
public class RemoteMessage {

    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    private final Map<String, String> data;
    private final Notification notification;
    private final int priority;
    private final int originalPriority;

    /**
     * @param title null with a null body for a data-only message
     */
    public RemoteMessage(Map<String, String> data, String title, String body, int priority, int originalPriority) {
        // The real class is built from a Bundle or RemoteMessage.Builder, not from these values.
        this.data = data;
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
        this.priority = priority;
        this.originalPriority = originalPriority;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public int getPriority() {
        return priority;
    }

    public int getOriginalPriority() {
        return originalPriority;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
