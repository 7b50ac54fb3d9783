package com.google.mlkit.vision.face;

import android.graphics.Rect;
import android.graphics.ImageFormat;

import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's face detector. It finds one face as the box of the pixels whose brightness
 * stands out from the frame's edge (a face before a plain background); none when they are fewer than
 * one in a hundred.
 */
public class FaceDetector {

    /** Faces in an NV21 frame; other formats are refused. */
    public List<Face> process(InputImage image) throws Exception {
        // Unlike ML Kit, which returns a Task and accepts every InputImage format, this stub
        // answers at once and throws for anything but NV21.
        if (image.getFormat() != ImageFormat.NV21) {
            throw new IllegalArgumentException("unsupported image format " + image.getFormat());
        }
        List<Face> faces = new ArrayList<>();
        Rect box = findBox(image.getData(), image.getWidth(), image.getHeight());
        if (box != null) {
            faces.add(new Face(box));
        }
        return faces;
    }

    /** The box of the pixels 40 levels or more away from the edge's mean brightness, or null. */
    public static Rect findBox(byte[] nv21, int width, int height) {
        long edge = 0;
        for (int i = 0; i < width; i++) {
            edge += (nv21[i] & 0xff) + (nv21[(height - 1) * width + i] & 0xff);
        }
        int background = (int) (edge / (2L * width));
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                if (Math.abs((nv21[j * width + i] & 0xff) - background) >= 40) {
                    count++;
                    left = Math.min(left, i);
                    right = Math.max(right, i);
                    top = Math.min(top, j);
                    bottom = Math.max(bottom, j);
                }
            }
        }
        return count * 100 < width * height ? null : new Rect(left, top, right + 1, bottom + 1);
    }
}
