// Stand-in for firebase-storage's StorageMetadata: the stand-in stores bytes only, so the content type set
// here is not kept.
package com.google.firebase.storage;

public class StorageMetadata {
    public static class Builder {
        public Builder setContentType(String contentType) {
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata();
        }
    }
}
