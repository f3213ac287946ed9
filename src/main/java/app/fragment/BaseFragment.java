package app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velnono.subhahuguard.R;

import app.util.AppUtils;
import callback.ActionCallback;

/**
 * What the home tabs share (the fragment twins of BaseActivity's helpers): logging, opening screens,
 * a toast and a Yes/No confirm dialog.
 */
public class BaseFragment extends Fragment {

    public void log(Context context, String tag, String msg) {
        AppUtils.log(context, tag, msg);
    }

    public void logMessage(Context context, String tag, String msg) {
        AppUtils.log(context, tag, msg);
    }

    public void launchActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void launchActivityWithBundle(Bundle bundle, Class<?> cls) {
        startActivity(new Intent(getActivity(), cls).putExtras(bundle));
    }

    public void launchActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * On Yes the callback gets the answer the dialog stands for, the same in every language: "1" for
     * the log-out dialog, "Closed Door" for the closed-door report, else the title.
     */
    public void showConfirmDialog(String title, String message, final ActionCallback callback) {
        final String answer = title.equals(getString(R.string.logout)) ? "1"
                : title.equals(getString(R.string.closed_door)) ? "Closed Door" : title;
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.yes, (dialog, which) -> callback.onAlertConfirmed(answer))
                .setNegativeButton(R.string.no, null).show();
    }
}
