/*
 * Holds one folder's name and its picture paths. getPhotos returns the list itself, so callers
 * fill it directly.
 */
package photo;

import java.util.ArrayList;
import java.util.List;

/**
 * An album folder: its name, the pictures in it and the one shown as its cover (the first).
 */
public class PhotoDirectory {
    private final String name;
    private final List<String> photos = new ArrayList<>();

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getCoverPath() {
        // Returns null while no picture has been added, so callers must handle a folder with no
        // cover.
        return photos.isEmpty() ? null : photos.get(0);
    }
}
