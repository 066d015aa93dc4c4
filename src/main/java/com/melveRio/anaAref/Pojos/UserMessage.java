package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

/**
 * A contact-form message, written by ContactMessageSender under userMessages/; Firebase maps it
 * through the getters, and reads it back through the no-arg constructor and the setters.
 */
@Keep
public class UserMessage {

    private String name;
    private String email;
    private String content;
    private String uid;

    public UserMessage() {
    }

    public UserMessage(String name, String email, String content, String uid) {
        this.name = name;
        this.email = email;
        this.content = content;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
