package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

/**
 * A message shown once after an update, read from versionMessages/<version code>.
 */
@Keep
public class VersionMessage {
    public String title;
    public String body;

    public VersionMessage() {
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
