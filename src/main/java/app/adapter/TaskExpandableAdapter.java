/*
 * Feeds an ExpandableListView in which each group row is a task and its child rows are that task's
 * progress updates, looked up in childrenByTask with the task as key. Group rows show creator,
 * latest update, dates, status, details and an optional attachment image. Their edit and add-note
 * buttons call the EditListener and NoteListener given at construction. Child rows show one update
 * each and query the local BeatDatabase for a pending upload with the same date string to decide
 * whether to show the second tick.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.velnono.subhahuguard.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import database.BeatDatabase;
import app.model2.ProgressInfo;
import app.model2.Task;

public class TaskExpandableAdapter extends BaseExpandableListAdapter {

	public List<Task> tasks;
	/**
	 * Must hold a list for every task in tasks, because getChild and getChildrenCount index into
	 * the looked-up list directly.
	 */
	public HashMap<Task, List<ProgressInfo>> childrenByTask;
	public Context context;
	public Activity activity;
	public EditListener listener;
	public NoteListener noteListener;
	public BeatDatabase database;
	/**
	 * Compared case-insensitively in getGroupView: "all" and "overdue" hide the edit button, and
	 * any other value shows it.
	 */
	public String statusFilter;
	public SimpleDateFormat isoDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
	public SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy, hh:mm a",
			Locale.getDefault());

	public TaskExpandableAdapter(EditListener listener, List<Task> tasks,
			HashMap<Task, List<ProgressInfo>> childrenByTask, FragmentActivity context,
			String statusFilter, NoteListener noteListener) {
		this.tasks = tasks;
		this.childrenByTask = childrenByTask;
		this.context = context;
		this.activity = context;
		this.listener = listener;
		this.noteListener = noteListener;
		this.statusFilter = statusFilter;
		// One database helper per adapter, queried again on every child bind.
		database = new BeatDatabase(context);
	}

	/**
	 * Parses the leading yyyy-MM-dd'T'HH:mm:ss part as UTC and formats it in the device's time
	 * zone. DateFormat.parse stops where the pattern ends, so trailing milliseconds and a Z are
	 * ignored. For example, 18:30:00 UTC shows as 12:00 AM of the next day on a device at
	 * UTC+05:30.
	 */
	public String formatDate(String inputDate) {
		DateFormat inputFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date parsedDate = null;
		try {
			parsedDate = inputFormat.parse(inputDate);
		} catch (ParseException e) {

		}

		DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy, hh:mm a");
		outputFormat.setTimeZone(TimeZone.getDefault());
		String date = outputFormat.format(parsedDate);
		return date;
	}

	public Object getChild(int groupPosition, int childPosititon) {
		return this.childrenByTask.get(this.tasks.get(groupPosition)).get(
				childPosititon);
	}

	/**
	 * Position-based ids, in line with hasStableIds returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * A new row is inflated on every call and convertView is ignored. Nothing from a previously
	 * shown child carries over, and views not set below keep their layout defaults.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ProgressInfo childText = (ProgressInfo) getChild(groupPosition,
				childPosition);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.taskheader, null);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvState = (TextView) convertView.findViewById(R.id.tvState);
		TextView tvUpdateAt = (TextView) convertView
				.findViewById(R.id.tvUpdatedAt);
		boolean isDuplicate = false;
		ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		ImageView ivTwo = (ImageView) convertView.findViewById(R.id.tick_two);
		TextView tvNote = (TextView) convertView.findViewById(R.id.tvNote);
		tvName.setText("Name : " + childText.getUserName());
		tvState.setText("State : " + childText.getStatus());
		tvUpdateAt.setText("Updated At : " + formatDate(childText.getDate()));
		// Hide the second tick while this update is still waiting to be uploaded
		if (database.isTableExists("TABLE_PENDING_UPDATES") && database.isTableExists("task")) {
			List<HashMap<String, String>> pendingUpdates = database
					.getPendingUpdates();
			if (pendingUpdates != null && pendingUpdates.size() > 0) {
				for (int i = 0; i < pendingUpdates.size(); i++) {
					Log.d("pendingUpdates",
							"pendingUpdates.get(i).get(\"uploadingStatus\"): "
									+ pendingUpdates.get(i).get(
											"uploadingStatus"));
					Log.d("pendingUpdates",
							"childText.getDate(): " + childText.getDate());
					// A pending upload matches when its uploadingStatus text equals this update's
					// date string exactly, so both must use the same text format. The first match
					// ends the search.
					if (pendingUpdates.get(i).get("uploadingStatus")
							.equals(childText.getDate())) {
						isDuplicate = true;
						break;
					}
				}
			}

			Log.d("pendingUpdates", "isDuplicate: " + isDuplicate);
			if (isDuplicate) {
				ivTwo.setVisibility(View.GONE);
			} else {
				ivTwo.setVisibility(View.VISIBLE);
			}
		}

		// A note containing "http" anywhere is treated as an image URL and loaded into ivImage;
		// any other note is shown as text. With no note, neither view is changed.
		if (childText.getNote() != null) {
			if (childText.getNote().contains("http")) {
				Glide.with(context).load(childText.getNote()).thumbnail(0.5f)
						.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
						.into(ivImage);
				ivImage.setVisibility(View.VISIBLE);
				ivImage.setVisibility(View.VISIBLE);
				tvNote.setVisibility(View.GONE);
			} else {
				tvNote.setText("Note:" + childText.getNote());
				tvNote.setVisibility(View.VISIBLE);
				ivImage.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Uses the same lookup as getChild, so every task needs a list in childrenByTask.
	 */
	public int getChildrenCount(int groupPosition) {
		return this.childrenByTask.get(this.tasks.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return tasks.get(groupPosition);

	}

	public int getGroupCount() {
		return this.tasks.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The group row reuses convertView. Any field that is set only on some paths, such as the
	 * created-at field, keeps whatever the row showed for an earlier task.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final Task task = (Task) getGroup(groupPosition);
		// Unlike child rows, group rows are recycled, so every field below has to be set or
		// cleared on each bind.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.taskchild, parent, false);
		}
		TextView tvTaskName = (TextView) convertView.findViewById(R.id.tvTaskName);
		TextView tvDueDate = (TextView) convertView.findViewById(R.id.tvDueDate);
		TextView tvFromDate = (TextView) convertView.findViewById(R.id.tvFromDate);
		TextView tvState = (TextView) convertView.findViewById(R.id.tvState);
		TextView tvCreatedBy = (TextView) convertView
				.findViewById(R.id.tvCreatedBy);
		TextView tvCreatedAt = (TextView) convertView
				.findViewById(R.id.tvCreatedAt);
		TextView tvUpdatedBy = (TextView) convertView
				.findViewById(R.id.tvUpdatedBy);
		TextView tvUpdatedAt = (TextView) convertView
				.findViewById(R.id.tvUpdatedAt);
		ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		Button btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
		Button btnAdd = (Button) convertView.findViewById(R.id.btn_add_notes);
		TextView tvDetails = (TextView) convertView.findViewById(R.id.tvDetails);
		tvCreatedBy.setText(Html.fromHtml("<b>"+context.getString(R.string.created_by) +"</b>"+ task.getCreatedInfo()
				.getUserName()));
		tvCreatedBy.setPadding(8, 8, 8, 8);
		// Created-at is read as UTC with milliseconds and a literal Z, and is always shown in
		// Asia/Kolkata time. Updated-at goes through formatDate and the device zone, so the two
		// can differ on devices set elsewhere.
		final SimpleDateFormat isoDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		final SimpleDateFormat time = new SimpleDateFormat("dd-MM-yyyy, hh:mm a");
		time.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
		String createdAt = "";
		try {
			createdAt = time.format(isoDateFormat.parse(task.getCreatedInfo()
					.getDate()));
			tvCreatedAt.setText(Html.fromHtml("<b>" +context.getString(R.string.created_at)+  "</b><br><b>"+ createdAt));
			tvCreatedAt.setPadding(8, 8, 8, 8);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The latest update is the last element of getProgressInfo. The else clears both fields so
		// a recycled row does not show another task's update.
		if (task.getProgressInfo() != null && task.getProgressInfo().size() > 0) {
			tvUpdatedBy.setText(Html.fromHtml("<b>" +context.getString(R.string.updated_by)+"</b>"+ task
					.getProgressInfo().get(task.getProgressInfo().size() - 1)
					.getUserName()));
			tvUpdatedBy.setPadding(8, 8, 8, 8);
			tvUpdatedAt
					.setText(Html.fromHtml("<b>" + context.getString(R.string.updated_at) +"</b><br><b>"+ formatDate(task.getProgressInfo()
							.get(task.getProgressInfo().size() - 1)
							.getDate())));
			tvUpdatedAt.setPadding(8, 8, 8, 8);
		} else {
			tvUpdatedBy.setText("");
			tvUpdatedAt.setText("");
		}
		tvTaskName.setText(Html.fromHtml("<b>" +context.getString(R.string.duty)+ "</b>"+ task.getName()));
		tvTaskName.setPadding(8, 8, 8, 8);
		tvFromDate.setText(Html.fromHtml("<b>" +context.getString(R.string.from_date) +"</b>"+ task.getFromDate()));
		tvFromDate.setPadding(8, 8, 8, 8);
		tvDueDate.setText(Html.fromHtml("<b>" +context.getString(R.string.due_date)+"</b>"+ task.getDueDate()));
		tvDueDate.setPadding(8, 8, 8, 8);
		tvState.setText(Html.fromHtml("<b>" +context.getString(R.string.state)+"</b>"+ task.getStatus()));
		tvState.setPadding(8, 8, 8, 8);
		tvDetails.setText(Html.fromHtml("<b>" +context.getString(R.string.details)+"</b>"+ task.getDetails()));
		tvDetails.setPadding(8, 8, 8, 8);
		// Visibility is set in both branches so a reused row does not keep the image state of an
		// earlier task.
		if (task.getAttachment() != null) {
			ivImage.setVisibility(View.INVISIBLE);
			Glide.with(context).load(task.getAttachment()).thumbnail(0.5f)
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
					.into(ivImage);
			ivImage.setVisibility(View.VISIBLE);
		} else {
			ivImage.setVisibility(View.GONE);
		}
		// Listeners are replaced on each bind and capture the final task, so a recycled row's
		// buttons act on the task it now shows.
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEdit(task);
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noteListener.onAddNote(task);
			}
		});

		if (statusFilter.equalsIgnoreCase("all")) {
			btnEdit.setVisibility(View.GONE);
		} else if (statusFilter.equalsIgnoreCase("overdue")) {
			btnEdit.setVisibility(View.GONE);
		} else {
			btnEdit.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * false tells the list that ids, here positions, do not identify the same item across data
	 * changes.
	 */
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * true lets child rows receive click events.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Called by each group row's add-notes button with that row's task.
	 */
	public interface NoteListener {
		void onAddNote(Task task);
	}

	/**
	 * Called by the edit button, which is shown only when statusFilter is neither "all" nor
	 * "overdue".
	 */
	public interface EditListener {
		void onEdit(Task task);
	}

}
