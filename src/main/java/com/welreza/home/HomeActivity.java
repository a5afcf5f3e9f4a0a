/*
 * The home screen: a toolbar, the shelf fragment in the container, and a bookstore icon that opens
 * BookStoreHome.
 */
package com.welreza.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.welreza.bookshelf.BookShelfFragment;
import com.welreza.bookstore.home.BookStoreHome;

/**
 * The home: the book shelf, with the way into the book store on its toolbar.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		findViewById(R.id.iv_bookstore).setOnClickListener(this);
		// After recreation the fragment manager restores the shelf itself. Adding it only on first
		// creation avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new BookShelfFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Any click reaching here opens the store; only the bookstore icon registers this
		// listener.
		startActivity(new Intent(this, BookStoreHome.class));
	}
}
