/*
 * Keeps one class-work entry (subject, date, image name, topic, message) as strings that the
 * constructor sets once and getters expose.
 */
package com.tordafen.tordafen.model;

public class ClassWorkList {

    private String subject, date, image_name, topic, message;

    /**
     * No argument is checked, so a missing image name stays null or empty as passed.
     */
    public ClassWorkList(String subject, String date, String image_name, String topic, String message) {
        this.subject = subject;
        this.date = date;
        this.image_name = image_name;
        this.topic = topic;
        this.message = message;
    }

    public String getSubject() {
        return subject;
    }

    public String getDate() {
        return date;
    }

    public String getImage_name() {
        return image_name;
    }

    public String getTopic() {
        return topic;
    }

    public String getMessage() {
        return message;
    }
}
