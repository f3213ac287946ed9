/*
 * Supplies task tabs to a ViewPager. Each tab is a new TaskFragment given a filter name under
 * "value" ("all", "assigned", "accepted" or "overdue") and the same task list under "task". The
 * page count comes from the constructor, and positions above 3 return null, so a pageCount above 4
 * leaves those pages without a fragment.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.fragment.TaskFragment;
import app.model2.Task;

public class TaskPagerAdapter extends FragmentStatePagerAdapter {
	public int pageCount;
	public ArrayList<Task> tasks;

	public TaskPagerAdapter(FragmentManager fm, int pageCount, ArrayList<Task> tasks) {
		super(fm);
		this.pageCount = pageCount;
		this.tasks = tasks;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentStatePagerAdapter calls this whenever a page must be rebuilt, so each call
		// creates a fresh fragment with its own argument bundle.
		switch (position) {
		case 0:
			TaskFragment tab1 = new TaskFragment();
			Bundle args = new Bundle();
			args.putString("value", "all");
			args.putSerializable("task", tasks);
			tab1.setArguments(args);
			return tab1;
		case 1:
			TaskFragment tab2 = new TaskFragment();
			Bundle args1 = new Bundle();
			args1.putString("value", "assigned");
			args1.putSerializable("task", tasks);
			tab2.setArguments(args1);
			return tab2;
		case 2:
			TaskFragment tab3 = new TaskFragment();
			Bundle args2 = new Bundle();
			args2.putString("value", "accepted");
			args2.putSerializable("task", tasks);
			tab3.setArguments(args2);
			return tab3;

		case 3:
			TaskFragment tab4 = new TaskFragment();
			Bundle args3 = new Bundle();
			args3.putString("value", "overdue");
			args3.putSerializable("task", tasks);
			tab4.setArguments(args3);
			return tab4;
		default:
			return null;
		}
	}
}
