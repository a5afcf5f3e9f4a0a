/*
 * Stand-in for the reading engine (outside code that can't be had here): it shows the name and
 * the file of the book that ReaderLauncher opens.
 */
package com.readerengine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ReaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setTextSize(18);
        text.setText(getIntent().getStringExtra("book_name") + "\n" + getIntent().getStringExtra("book_path"));
        setContentView(text);
    }
}
