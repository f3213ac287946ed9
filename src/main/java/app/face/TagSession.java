package app.face;

/** The face-tag session the camera trackers share with their screen: its view model and listener. */
public class TagSession {

    public static TagViewModel viewModel;
    public static TagListener listener;
}
