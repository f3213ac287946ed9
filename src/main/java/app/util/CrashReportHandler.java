/*
 * Catches an uncaught exception and builds a text report from the exception and its stack, then
 * its direct cause and that cause's stack. It logs the report and sets a saved flag through
 * AppUtils, then hands the exception to the handler that was the default when this one was built.
 */
package app.util;

import android.app.Activity;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    public Activity activity = null;
    /**
     * Read once at construction, so it holds whatever default was installed before this handler.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public CrashReportHandler(Activity context) {
        activity = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        String m_sErrorString = "";

        StackTraceElement[] aElements = e.getStackTrace();

        m_sErrorString += e.toString() + "\n\n";
        m_sErrorString += "--------- Stack trace ---------\n\n";
        for (int i = 0; i < aElements.length; i++) {
            m_sErrorString += "    " + aElements[i].toString() + "\n";
        }
        m_sErrorString += "-------------------------------\n\n";

        m_sErrorString += "--------- Cause ---------\n\n";
        Throwable cause = e.getCause();

        // Only one level of cause is reported; with no cause the section stays empty between its
        // two rules.
        if(cause != null) {
            m_sErrorString += cause.toString() + "\n\n";

            aElements = cause.getStackTrace();

            for (int i = 0; i < aElements.length; i++) {
                m_sErrorString += "    " + aElements[i].toString() + "\n";
            }
        }
        m_sErrorString += "-------------------------------\n\n";

        AppUtils.log(activity.getApplicationContext(), "QR_Exception", m_sErrorString);
        AppUtils.saveBoolean(activity.getApplicationContext(), "isCompanyUpdated", true);
        defaultHandler.uncaughtException(thread, e);
    }
}
