package com.pospalface.bean;

/**
 * Stand-in for the face SDK's match: a face of the library and how well it matches (0 to 1).
 */
public class Face {
    public String faceID;
    public float score;

    public Face(String faceID, float score) {
        this.faceID = faceID;
        this.score = score;
    }
}
