/*
 * Keeps one message's title, content and date as strings, set by the constructor and read through
 * getters.
 */
package com.tordafen.tordafen.model;

public class MessageList {

    private String message_title, message_content, message_date;

    public MessageList(String message_title, String message_content, String message_date) {
        this.message_title = message_title;
        this.message_content = message_content;
        this.message_date = message_date;
    }

    public String getMessage_title() {
        return message_title;
    }

    public String getMessage_content() {
        return message_content;
    }

    public String getMessage_date() {
        return message_date;
    }
}
