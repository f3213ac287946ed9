package app.face;

/** Marks the screen that the face-tag session reports to (FaceRecognition). */
public interface TagListener {
}
