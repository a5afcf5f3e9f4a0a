/*
 * Carries the generic type List<Map<String, String>> so Gson can parse the bundled book list.
 */
package com.welreza.bookshelf;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

class BookListTypeToken extends TypeToken<List<Map<String, String>>>{
	final BookShelfFragment fragment;
	
	BookListTypeToken(BookShelfFragment fragment){
		this.fragment = fragment;
	}
}
