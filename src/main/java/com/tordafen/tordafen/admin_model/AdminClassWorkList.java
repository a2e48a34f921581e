/*
 * Immutable class-work entry: an id, an image reference, subject, topic, message, submitter and
 * submission time. Every value is a string stored as given, including the id.
 */
package com.tordafen.tordafen.admin_model;

public class AdminClassWorkList {

    private String id, image, subject, topic, message, submitted_by, submitted_on;

    /**
     * Seven String parameters in fixed order. A misordered call compiles silently, for example
     * passing topic before subject swaps what getSubject and getTopic return.
     */
    public AdminClassWorkList(String id, String image, String subject, String topic,
                              String message, String submitted_by, String submitted_on) {
        this.id = id;
        this.image = image;
        this.subject = subject;
        this.topic = topic;
        this.message = message;
        this.submitted_by = submitted_by;
        this.submitted_on = submitted_on;
    }

    public String getImage() {
        return image;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubmitted_by() {
        return submitted_by;
    }

    public String getSubmitted_on() {
        return submitted_on;
    }

    public String getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public String getMessage() {
        return message;
    }
}
