package callback;

/**
 * Results MainService reports to the screen that registered this listener. Each screen overrides
 * only the results it shows.
 */
public interface RequestCallback {

    default void onLoginResult(boolean isSuccess) {
    }

    default void onSyncResult(boolean isSuccess) {
    }

    default void onUploadResult(boolean isSuccess) {
    }

    default void onCitizenRequestResult(boolean isSuccess) {
    }

    default void onCitizenStatusResult(boolean isSuccess) {
    }

    default void onCitizenAssignmentComplete(boolean isSuccess) {
    }

    default void onVisitComplete(boolean isSuccess) {
    }

    default void onCitizenRequestEvent(boolean isSuccess) {
    }

    default void onNewCitizenListRequestComplete(boolean isSuccess) {
    }

    default void onCitizenMessageRequestsComplete(boolean isSuccess) {
    }
}
