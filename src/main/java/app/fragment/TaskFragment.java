package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.velnono.security.activity.TaskActivity;
import com.velnono.subhahuguard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.TaskExpandableAdapter;
import app.model2.ProgressInfo;
import app.model2.Task;

/**
 * One tab of the duty tasks: argument "value" is the status shown (all, assigned, accepted, overdue),
 * "task" the officer's tasks. Each task opens to its progress entries. Edit moves an assigned task to
 * accepted and an accepted one to completed; add-note records a photo note. Both go through the host.
 */
public class TaskFragment extends Fragment implements TaskExpandableAdapter.EditListener, TaskExpandableAdapter.NoteListener {

    public String value;
    public List<Task> tasks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        value = getArguments().getString("value");
        HashMap<Task, List<ProgressInfo>> progress = new HashMap<>();
        tasks.clear();
        for (Task task : (ArrayList<Task>) getArguments().getSerializable("task")) {
            if (!value.equals("all") && !value.equalsIgnoreCase(task.getStatus())) continue;
            tasks.add(task);
            progress.put(task, task.getProgressInfo() != null ? task.getProgressInfo() : new ArrayList<ProgressInfo>());
        }
        ExpandableListView list = (ExpandableListView) inflater.inflate(R.layout.fragment_task, container, false);
        list.setAdapter(new TaskExpandableAdapter(this, tasks, progress, getActivity(), value, this));
        return list;
    }

    @Override
    public void onEdit(Task task) {
        ((TaskActivity) getActivity()).takePhotoFor(task, value.equals("assigned") ? "accept" : "completed");
    }

    @Override
    public void onAddNote(Task task) {
        ((TaskActivity) getActivity()).takePhotoFor(task, task.getStatus());
    }
}
