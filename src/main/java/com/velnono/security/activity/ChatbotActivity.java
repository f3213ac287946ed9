package com.velnono.security.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velnono.subhahuguard.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.FilterableAdapter;
import app.adapter.KeyValueItem;

/**
 * "Crime SOPs": the questions of res/raw/crime_sops.json, filtered as the officer types; a tap opens the
 * question's answer.
 */
public class ChatbotActivity extends AppCompatActivity {

    public FilterableAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatbot);
        KeyValueItem[] entries;
        try (InputStreamReader reader = new InputStreamReader(getResources().openRawResource(R.raw.crime_sops))) {
            entries = new Gson().fromJson(reader, KeyValueItem[].class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        adapter = new FilterableAdapter(new ArrayList<>(Arrays.asList(entries)));
        adapter.setOnItemClickListener(new FilterableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String value, int position) {
                new AlertDialog.Builder(ChatbotActivity.this).setMessage(value).setPositiveButton(android.R.string.ok, null).show();
            }
        });
        RecyclerView list = findViewById(R.id.rvSops);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        EditText query = findViewById(R.id.etQuery);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
