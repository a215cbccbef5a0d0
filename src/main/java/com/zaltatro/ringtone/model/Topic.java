package com.zaltatro.ringtone.model;

/** A selected topic (a colour-ring collection): its id, name and picture. */
public class Topic {
    public String id;
    public String name;
    public String imageUrl;
}
