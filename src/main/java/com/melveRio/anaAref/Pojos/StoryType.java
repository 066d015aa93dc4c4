/*
 * Names the six kinds of Story. The constants are lowercase, so name() returns lowercase text.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

@Keep
public enum  StoryType {
    signUp,
    newFriend,
    newWords,
    practice,
    lvlUp,
    verbs
}
