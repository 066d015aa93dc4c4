package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

/**
 * A contact-form message, written by ContactMessageSender under userMessages/; Firebase maps it
 * through the getters.
 */
@Keep
public class UserMessage {

    private String name;
    private String email;
    private String content;
    private String uid;

    public UserMessage(String name, String email, String content, String uid) {
        this.name = name;
        this.email = email;
        this.content = content;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getContent() {
        return content;
    }

    public String getUid() {
        return uid;
    }
}
