/*
 * Takes a search term and hands it to CCTNSActivity for a bulk search. A button press reads the
 * field into searchText; when it is not empty, it is saved under "searchAllBadCharText" and
 * CCTNSActivity is started with the "key" extra "searchallbadChar".
 */
package com.velnono.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

public class SearchBulkBadCharData extends BaseActivity {
	public String logTag = "QR_SearchBulkBadCharData";

	public EditText searchInput;
	public Button searchButton;
	public RecyclerView resultList;
	public String searchText;

	public static String getSearchText(
			SearchBulkBadCharData searchBulkBadCharData) {
		return searchBulkBadCharData.searchText;
	}

	/**
	 * Stores the text and returns it, so the call can be used inline.
	 */
	public static String setSearchText(
			SearchBulkBadCharData searchBulkBadCharData, String text) {
		searchBulkBadCharData.searchText = text;
		return text;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(com.velnono.subhahuguard.R.layout.search_bulk_bad_chardata);

		searchInput = (EditText) findViewById(com.velnono.subhahuguard.R.id.editText);
		searchButton = (Button) findViewById(com.velnono.subhahuguard.R.id.searchButton);
		resultList = (RecyclerView) findViewById(com.velnono.subhahuguard.R.id.rvProfileList);
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a network the press does nothing; the inner "Please connect" toast
				// appears only if the connection drops between the two checks.
				if (isNetworkAvailable(SearchBulkBadCharData.this)) {
					setSearchText(
							SearchBulkBadCharData.this,
							searchInput
									.getText().toString());

					// isEmpty is true only for an empty string here, so a term of spaces passes
					// and is saved.
					if (!TextUtils.isEmpty(getSearchText(SearchBulkBadCharData.this))) {
						if (isNetworkAvailable(SearchBulkBadCharData.this)) {
							AppUtils.saveString(SearchBulkBadCharData.this,
									"searchAllBadCharText", getSearchText(SearchBulkBadCharData.this));
							Intent intent = new Intent(
									SearchBulkBadCharData.this,
									CCTNSActivity.class);
							intent.putExtra("key", "searchallbadChar");
							startActivity(intent);
						} else {
							showToast(
									"Please connect to the internet");
						}
					} else {
						showToast("Please enter a search term");
					}
				}
			}
		});
	}
}
