/*
 * Shows one book's details from a JSON extra and drives a single download-or-read button. onCreate
 * parses the extra into one of two entry types, copies its id, name, cover, summary and download
 * URL into fields, then opens a download-manager cursor and sets the button label from the book's
 * stored record. A click reads that record's download state and either starts, pauses, resumes or
 * restarts the download, or opens the finished file in the reader and closes this screen. While
 * the screen is resumed, a content observer on the cursor calls refreshButtonText so the label
 * follows download progress; onPause detaches it.
 */
package com.welreza.bookstore.details;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.PendingBooks;
import com.welreza.bookdb.BookDao;
import com.welreza.bookdb.BookItem;
import com.welreza.bookdb.BookUtils;
import com.welreza.bookstore.entry.BookBaseEntry;
import com.welreza.bookstore.entry.BookClassicBookItem;
import com.welreza.other.ReaderLauncher;
import com.welreza.other.db.BookCategoryDb;
import com.welreza.other.util.HttpClient;
import com.welreza.other.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class BookDetailsActivity extends AppCompatActivity implements View.OnClickListener{
	private ImageView coverView;
	private TextView nameView;
	private TextView authorView;
	private TextView sizeView;
	private TextView formatView;
	private TextView finishedView;
	private TextView summaryView;
	private Button downloadButton;
	private Button lookChapterButton;
	
	
	private String chapter="";
	private BookBaseEntry bookBaseEntry;//书籍详情
	private String epubUrl="";//epub下载地址
	private DownloadManager downloadManager;
	/**
	 * Kept so the observer can be attached in onResume and detached in onPause; its rows are not
	 * read in this class.
	 */
	private Cursor downloadCursor;
	/**
	 * Set only when parsing the extra as BookBaseEntry throws.
	 */
	private BookClassicBookItem bookClassicItem;
	/**
	 * Copies taken from whichever entry was parsed; startDownload and openDownloadedBook read
	 * these rather than the entry objects.
	 */
	String bookName = "";
	String coverUrl = "";
	String bookId = "";
	String summary = "";
	/**
	 * Created along with the activity, so its Handler is bound to the thread that constructs the
	 * activity.
	 */
	private BookDetailsObserver observer = new BookDetailsObserver(this);
	
	/**
	 * Set as the last step of onCreate; the observer skips refreshes until then, when
	 * downloadButton and bookId are in place.
	 */
	boolean initialized = false;
	/**
	 * Sent with the download analytics event; onCreate replaces it with the first category's name.
	 */
	private String category = "未知分类";
	

	/**
	 * Dispatches on view id; the download button leads to onDownloadClick.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.book_details_btn_download) {
			onDownloadClick();
		} else if (v.getId() == R.id.book_details_btn_lookchapter) {
			
		}

	}
	/**
	 * Picks the largest unit the byte count reaches, in steps of 1024, and drops the decimal for
	 * MB and KB values above 100. For example, 1536 gives 1.5 KB, 157286400 (150 × 1048576) gives
	 * 150 MB, and 512 gives 512 B.
	 */
	private String formatSize(long size) {
		String value = "";
		long mb = 1024 * 1024;
		long gb = mb * 1024;
		if (size >= gb) {
			value = String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			value = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= 1024) {
			float f = (float) size / 1024;
			value = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else {
			value = String.format("%d B", size);
			
		}
		return value;
	}


	/**
	 * Must run before any click, because startDownload and openDownloadedBook use the
	 * downloadManager created here. The cursor covers rows visible in the downloads UI and is left
	 * to the activity to manage across its lifecycle.
	 */
	private void initDownloadQuery() {
		downloadManager = new DownloadManager(getContentResolver(),
				getPackageName());
		downloadManager.setAccessAllDownloads(true);
		DownloadManager.Query query = new DownloadManager.Query().setOnlyIncludeVisibleInDownloadsUi(true);
		
		downloadCursor = downloadManager.query(query);
		if(downloadCursor != null){
			startManagingCursor(downloadCursor);
		}
		
	}
	

	
	/**
	 * Logs an analytics event with the category, then returns with a toast if there is no network.
	 * Otherwise it adds a BookItem with zero current bytes to the shared PendingBooks list,
	 * enqueues a request for the URL, and reports bookId through HttpClient.
	 */
	private void startDownload(String url,String name,String cover,String summary,String bookId){
		MobclickAgent.onEvent(this, "103", category);
		if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
			Toast.makeText(this, "网络不可用,请检查网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		
		BookItem book =new  BookItem();
		book.setBookId(bookId);
		book.setBookUrl(url);
		book.setTitle(name);
		book.setSummary(summary);
		book.setCoverUrl(cover);
		book.setCurrentBytes(0);
		PendingBooks.books.add(book);
		Uri srcUri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(srcUri);
		
		downloadManager.enqueue(request);
		HttpClient.reportDownload(bookId);
		
	}
	
	/**
	 * With a stored record, the record's state decides the action; without one, a new download
	 * starts.
	 */
	@SuppressWarnings("deprecation")
	private void onDownloadClick(){
		
			
			if (isDownloaded()) {
				openDownloadedBook();
			} else {
				startDownload(epubUrl,bookName,coverUrl,summary,bookId);
			}
		
		
	}
	/**
	 * Acts on the stored download_state: -123 starts a fresh download, pending and running pause
	 * it, paused resumes, failed restarts, and successful opens the local file in the reader. Each
	 * column lookup throws if the row set lacks that column.
	 */
	@SuppressWarnings("deprecation")
	private void openDownloadedBook(){
		BookDao dao = new BookDao(this);
		Cursor c = dao.queryByBookId(bookId);
		int downloadIdColumn = c
				.getColumnIndexOrThrow("downloadid");
		int downloadStateColumn = c
				.getColumnIndexOrThrow("download_state");
		int uriColumnId = c.getColumnIndexOrThrow("localpath");
		int bookUrlColumnId = c.getColumnIndexOrThrow("bookurl");
		// Relies on isDownloaded having found a row for bookId; only the first row is read.
		c.moveToFirst();
		long downloadId = c
				.getInt(downloadIdColumn);
		int downloadStatus = c.getInt(downloadStateColumn);
		switch (downloadStatus) {
		case -123:
			startDownload(epubUrl,bookName,coverUrl,summary,bookId);
			break;
		case DownloadManager.STATUS_PENDING:
			downloadManager.pauseDownload(downloadId);
			break;
		case DownloadManager.STATUS_RUNNING:
			downloadManager.pauseDownload(downloadId);
			break;
		case DownloadManager.STATUS_PAUSED:
			downloadManager.resumeDownload(downloadId);
			break;
		case DownloadManager.STATUS_SUCCESSFUL:
			String localuri ="";
			String bookUrl = "";
			localuri = Uri.parse(c.getString(uriColumnId))
					.getEncodedPath();
			bookUrl = c.getString(bookUrlColumnId);
			// a finished ".bin" file gets the extension of the book url
			if(localuri.endsWith(".bin")){
				File bin=new File(localuri);
				// Replaces the .bin extension with the one at the end of the book URL, for example
				// abc.bin with a book URL ending x.epub becomes abc.epub.
				String realLocalUri = bin.getPath().substring(0, bin.getPath().lastIndexOf("."))+bookUrl.substring(bookUrl.lastIndexOf("."));
				if (bin.exists()) {
					bin.renameTo(new File(realLocalUri));
				}
				// The path switches to the new name even when no .bin file existed to rename.
				localuri = realLocalUri;
				
			}
			
			
			BookUtils.updateLastModified(this, bookUrl);
			String itemJson = "";
			// The reader receives the entry as JSON, serialised from whichever type onCreate
			// parsed, or an empty string if neither was parsed.
			if(bookBaseEntry != null){
				itemJson = new Gson().toJson(bookBaseEntry);
			}else if(bookClassicItem != null){
				itemJson = new Gson().toJson(bookClassicItem);
			}
			
			ReaderLauncher.openBook(this, bookId, bookName, localuri, "action_book_detail",itemJson);
			finish();
			// Set right after finish so the slide animation applies to this screen closing.
			overridePendingTransition(R.anim.in_right, R.anim.out_left);
			break;
		case DownloadManager.STATUS_FAILED:
			downloadManager.restartDownload(downloadId);
			break;
		default:
			break;
		}
		c.close();
	}

	
/**
 * Package-private so BookDetailsObserver can call it on each download change; with no stored
 * record the label offers adding the book to the shelf.
 */
@SuppressWarnings("deprecation")
final void refreshButtonText() {
	
	if (isDownloaded()) {
			updateProgressText();
		} else {
			downloadButton.setText("添加到书架");
		}
	}
	
	/**
	 * Reads the same row as openDownloadedBook and labels the button for its state. A running
	 * download shows calcProgress of its byte counts, for example 300 of 1200 bytes shows 25%.
	 * Pending and paused share one label, failed falls back to the add label, and any other state
	 * leaves the text unchanged.
	 */
	@SuppressWarnings("deprecation")
	private void updateProgressText() {
		BookDao dao = new BookDao(this);
		Cursor c = dao.queryByBookId(bookId);
		int indexStatus = c
				.getColumnIndexOrThrow("download_state");
		int indexTotalBytes = c
				.getColumnIndexOrThrow("total_bytes");
		int indexCurrentBytes = c
				.getColumnIndexOrThrow("current_bytes");
		c.moveToFirst();
		switch (c.getInt(indexStatus)) {
		case -123:
			downloadButton.setText("点击下载");
			break;
		case DownloadManager.STATUS_PENDING:
			downloadButton.setText("继续下载");
			break;
		case DownloadManager.STATUS_RUNNING:
			long total = c.getLong(indexTotalBytes);
			long current = c.getLong(indexCurrentBytes);
			int progress = calcProgress(total, current);
			downloadButton.setText(progress + "%");
			
			break;
		case DownloadManager.STATUS_PAUSED:
			downloadButton.setText("继续下载");
			
			break;
		case DownloadManager.STATUS_SUCCESSFUL:
			downloadButton.setText("开始阅读");
			break;
		case DownloadManager.STATUS_FAILED:
			downloadButton.setText("添加到书架");
			break;
		default:
			break;
		}
		c.close();
	}
	
	/*
	 * Check if a download record exists for this book
	 */
	private boolean isDownloaded() {
		return new BookDao(this).isBookExists(bookId);

	}
	
	/**
	 * Returns 0 when total is -1. Otherwise it multiplies before dividing, in long arithmetic, so
	 * current 999 of total 1000 gives 99 rather than 0.
	 */
	public int calcProgress(long total, long current) {
		if (total == -1) {
			return 0;
		}
		return (int) ((current * 100) / total);
	}
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_book_details);
		Toolbar toolbar = (Toolbar) findViewById(R.id.book_store_details_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The extra is first read as BookBaseEntry, whose categories are strings. JSON whose
		// categories hold objects fails that mapping, and the catch then reads it as
		// BookClassicBookItem, whose categories are BookCategoriesEntry objects.
		try {
			Gson gson = new Gson();
			bookBaseEntry = gson.fromJson(getIntent().getStringExtra("book_base_entry"),
					BookBaseEntry.class);
		} catch (Exception e) {
			Gson gson = new Gson();
			bookClassicItem = gson.fromJson(getIntent().getStringExtra("book_base_entry"),
					BookClassicBookItem.class);
		}

		
		
		coverView = (ImageView) findViewById(R.id.book_store_book_details_cover);
		nameView = (TextView) findViewById(R.id.book_store_book_details_bookname);
		authorView = (TextView) findViewById(R.id.book_store_book_details_bookauthor);
		sizeView = (TextView) findViewById(R.id.book_store_book_details_booksize);
		formatView =(TextView) findViewById(R.id.book_store_book_details_downloadnums);
		
		finishedView = (TextView) findViewById(R.id.book_store_book_details_wanjie);
		summaryView =  (TextView) findViewById(R.id.book_store_book_details_info);
		// Both branches fill the same views and fields. Cover and download URLs are built by
		// prefixing the entry's cover and path with fixed server paths.
		if (bookBaseEntry != null) {
			Glide.with(this).load("http://203.0.113.10/public-extract/"+bookBaseEntry.getCover()).placeholder(R.drawable.moren)
					.into(coverView);
			nameView.setText(bookBaseEntry.getName());
			authorView.setText("作者:" + bookBaseEntry.getAuthor());
			sizeView.setText("大小:"+formatSize(bookBaseEntry.getSize()));
			summaryView.setText(bookBaseEntry.getSummary());
			summary = bookBaseEntry.getSummary();
			formatView.setText("格式:"+bookBaseEntry.getFormat());
			finishedView.setText(bookBaseEntry.is_end()?"类型:完结":"类型:连载");
			this.setTitle(bookBaseEntry.getName());
			bookName = bookBaseEntry.getName();
			coverUrl = "http://203.0.113.10/public-extract/"+bookBaseEntry.getCover();
			chapter = bookBaseEntry.getChapter();
			epubUrl = "http://203.0.113.10/public-epub/"+bookBaseEntry.getPath();
			bookId = bookBaseEntry.get_id();
			// BookBaseEntry categories are ids, so the first one is looked up in BookCategoryDb
			// for its name; the classic item carries the name directly.
			String categoryId = bookBaseEntry.getCategories().get(0);
			BookCategoryDb dao = BookCategoryDb.getInstance(this);
			category = dao.getCategoryName(categoryId); 

		}else {
			Glide.with(this).load("http://203.0.113.10/public-extract/"+bookClassicItem.getCover()).placeholder(R.drawable.moren)
					.into(coverView);
			nameView.setText(bookClassicItem.getName());
			authorView.setText("作者:" + bookClassicItem.getAuthor());
			sizeView.setText("大小:"+formatSize(bookClassicItem.getSize()));
			summaryView.setText(bookClassicItem.getSummary());
			summary = bookClassicItem.getSummary();
			formatView.setText("格式:"+bookClassicItem.getFormat());
			finishedView.setText(bookClassicItem.is_end()?"类型:完结":"类型:连载");
			this.setTitle(bookClassicItem.getName());
			bookName = bookClassicItem.getName();
			coverUrl = "http://203.0.113.10/public-extract/"+bookClassicItem.getCover();
			chapter = bookClassicItem.getChapter();
			epubUrl = "http://203.0.113.10/public-epub/"+bookClassicItem.getPath();
			bookId = bookClassicItem.get_id(); 
			category = bookClassicItem.getCategories().get(0).getName(); 

		}
		
		
		
		
		// This order matters: downloadManager must exist before a click reaches startDownload, and
		// refreshButtonText needs downloadButton and bookId already set.
		downloadButton=(Button) findViewById(R.id.book_details_btn_download);
		lookChapterButton=(Button) findViewById(R.id.book_details_btn_lookchapter);
		lookChapterButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		initDownloadQuery();
		refreshButtonText();
		initialized = true;
		
		

	}

    /**
     * The toolbar's up arrow, enabled in onCreate, finishes this screen.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Detaching here and reattaching in onResume limits label updates to when the screen is in the
	 * foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(downloadCursor != null)
			downloadCursor.unregisterContentObserver(observer);
		MobclickAgent.onPause(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// requery brings the cursor up to date with download changes made while the screen was
		// paused.
		if(downloadCursor != null){
			downloadCursor.registerContentObserver(observer);
			downloadCursor.requery();
		}
		MobclickAgent.onResume(this);
	}

}
