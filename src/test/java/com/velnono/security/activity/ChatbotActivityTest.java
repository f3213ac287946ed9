package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Crime SOPs (HomeMenuFragment tile 33): a typed query narrows the shipped questions; a tap shows the answer. */
@RunWith(RobolectricTestRunner.class)
public class ChatbotActivityTest {

    @Test
    public void queryFindsTheQuestionAndATapShowsItsAnswer() {
        ChatbotActivity activity = Robolectric.buildActivity(ChatbotActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvSops);
        assertTrue(list.getAdapter().getItemCount() > 1);

        ((EditText) activity.findViewById(R.id.etQuery)).setText("Evidence");
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("How to preserve evidence at a scene?", ((TextView) list.getChildAt(0).findViewById(R.id.text_view_item)).getText().toString());

        list.getChildAt(0).performClick();
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) answer.findViewById(android.R.id.message)).getText().toString().startsWith("Touch nothing."));
    }
}
