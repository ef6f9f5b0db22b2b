package com.gartevik.storelove.post;

import java.io.File;

/**
 * One field of a multipart post: a name with a String value (sent as a text part) or a File value
 * (sent as a file part).
 */
public class PostParameter {
    private String name;
    private Object value;

    public PostParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public PostParameter(String name, File value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
