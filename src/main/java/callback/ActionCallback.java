package callback;

/**
 * Answers of BaseActivity's dialogs: the Ok of showAlertDialog and the day picked in showDatePicker.
 * The highlighter (tag) tells the listener which dialog was answered.
 */
public interface ActionCallback {

    void onAlertConfirmed(String highlighter);

    void onDateRangeSelected(String from, String to, String highlighter);
}
