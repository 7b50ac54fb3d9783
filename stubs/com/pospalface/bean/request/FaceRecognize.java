package com.pospalface.bean.request;

import android.graphics.Bitmap;

import com.pospalface.bean.Face;
import com.pospalface.bean.Location;

import java.util.List;

/**
 * Stand-in for the face SDK's recognition result: the library's matches, where the face is, and
 * the frame as a picture.
 */
public class FaceRecognize {
    private final List<Face> faceList;
    private final List<Location> locationList;
    private final Bitmap bitmap;

    public FaceRecognize(List<Face> faceList, List<Location> locationList, Bitmap bitmap) {
        this.faceList = faceList;
        this.locationList = locationList;
        this.bitmap = bitmap;
    }

    public List<Face> getFaceList() {
        return faceList;
    }

    public List<Location> getLocationList() {
        return locationList;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
