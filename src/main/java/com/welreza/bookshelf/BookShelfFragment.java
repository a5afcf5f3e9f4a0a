/*
 * Shows the user's books in a three-column grid backed by a BookDao cursor, and lets the user
 * open, download, select, share or delete them. A tap reaches toggleSelection. In edit mode it
 * adds or removes the row in eight parallel selection lists; otherwise it acts on the book
 * according to its download state. The listener classes in this package read and clear these same
 * package-private lists, the cursor and the dialog field. On first run the shelf is seeded from a
 * bundled JSON asset, behind the storage permission on Android M and later, and an isPrepare flag
 * records that this was done. Observers registered in onResume and removed in onPause watch the
 * download cursor and refresh the adapter when the shelf cursor changes.
 */
package com.welreza.bookshelf;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.google.gson.Gson;
import com.mozillaonline.providers.DownloadManager;
import com.welreza.bookstore.home.BookStoreHome;
import com.welreza.bookdb.BookDao;
import com.welreza.bookdb.BookItem;
import com.welreza.bookdb.BookUtils;
import com.welreza.other.MessageDialog;
import com.welreza.other.ReaderLauncher;
import com.welreza.other.share.ShareHelper;
import com.welreza.other.util.ChannelUtils;
import com.welreza.other.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookShelfFragment extends Fragment implements View.OnClickListener,EditModeListener, SelectionListener{
	private RecyclerView recyclerView;
	
	private Button deleteButton,gotoStoreButton;

	private LinearLayout emptyView;

	private SharedPreferences preferences;

	View bottomView;

	protected ContentChangeObserver contentObserver;

	protected DataSetObserver dataSetObserver;

	/**
	 * Holds the dialog currently shown; the listener classes dismiss it through this field, so
	 * each new dialog replaces the previous reference.
	 */
	MessageDialog confirmDialog;
	
	private View.OnKeyListener keyListener = new BackKeyListener(this);
	
	/**
	 * Column indexes into cursor, resolved once in onCreateView; they keep their default of zero
	 * if queryAllBooks returns null.
	 */
	int idColumn;
	
	private int bookIdColumn;
	
	private int titleColumn;
	
	private int summaryColumn;
	
	int bookUrlColumn;
	
	private int coverUrlColumn;
	
	private int localPathColumn;
	
	int downloadIdColumn;
	
	private int downloadStateColumn;
	
	int bookTypeColumn;

	/**
	 * Shelf rows from BookDao.queryAllBooks, shared with the adapter and the listener classes,
	 * which requery it after each change.
	 */
	Cursor cursor;

	BookShelfAdapter adapter;

	/**
	 * The eight selection lists are filled and emptied together, one entry per list for each
	 * selected book, so one index picks the same book in every list; row ids and download ids are
	 * kept as strings.
	 */
	List<String> selectedIds = new ArrayList<>();
	
	List<String> selectedBookUrls = new ArrayList<>();

	List<String> selectedLocalPaths = new ArrayList<>();

	ArrayList<String> selectedTitles = new ArrayList<>();
	
	ArrayList<String> selectedCoverUrls = new ArrayList<>();
	
	ArrayList<String> selectedBookIds = new ArrayList<>();
	
	ArrayList<String> selectedSummaries = new ArrayList<>();
	
	ArrayList<String> selectedDownloadIds = new ArrayList<>();
	
	/**
	 * Request code that onRequestPermissionsResult matches to recognise the storage request.
	 */
	public static final int REQUEST_STORAGE_PERMISSION = 10;
	
	DownloadManager downloadManager;
	
	/**
	 * Download manager rows used only as the content observer target; when it is null, onResume
	 * and onPause skip both observers.
	 */
	private Cursor downloadCursor;
	
	/**
	 * Opens the book at the cursor's current row, so the caller must have moved the cursor there
	 * first. A downloaded file may still have a .bin name; it is renamed to the extension of the
	 * book URL before the reader is launched. If no file exists, the user is offered removal of
	 * the shelf entry instead.
	 */
	private void openBook(int bookType, int bookRowId,long downloadId) {
		String bookUri = Uri.parse(cursor.getString(localPathColumn)).getEncodedPath();
		String bookUrl = cursor.getString(bookUrlColumn);
		String extension;
		String filePath = bookUri;
		
		// Example: localpath /sd/books/123.bin with a book URL ending in novel.epub gives
		// /sd/books/123.epub.
		if (filePath.endsWith(".bin")) {
			File binFile = new File(filePath);
			extension = bookUrl.substring(bookUrl
					.lastIndexOf("."));
			filePath = binFile.getPath()
					.substring(0, binFile.getPath().lastIndexOf("."))
					+ extension;
			
			// The rename only happens while the .bin file exists, but filePath names the renamed
			// file either way, so a book renamed on an earlier open is still found.
			if(binFile.exists()){
				File newFile = new File(filePath);
				
				binFile.renameTo(newFile);
			}
		} 
		
		File bookFile = new File(filePath);
		
		if(bookFile.exists()){
			//update lastRead time
			BookUtils.updateLastModified(getActivity(), bookUrl);
			
			String bookName = cursor.getString(titleColumn);
			String bookId = cursor.getString(bookIdColumn);
			
			ReaderLauncher.openBook(getContext(), bookId,bookName,filePath, "action_reader_home", "");
			
			// The shelf's activity is closed once the reader starts, with a slide transition.
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
		}else{
			// The positive button deletes only this row and, for default-type books, its download.
			confirmDialog = new MessageDialog(getActivity())
			.setTitle("提示")
			.setMessage("源文件不存在,是否在书架中删除此书?")
			.setPositiveButton("确定", new ConfirmDeleteListener(this,bookRowId,bookType,downloadId))
			.setNegativeButton("取消", new DismissDialogListener(this));
			
			confirmDialog.show();
		}
	}

	/**
	 * Adds the book to the static PendingBooks.books list, then enqueues a download request for
	 * its book URL.
	 */
	private void startDownload(BookItem book) {
		com.mozillaonline.providers.downloads.PendingBooks.books.add(book);
		Uri uri = Uri.parse(book.getBookUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        downloadManager.enqueue(request);
	}
	
	/**
	 * Slides the bottom bar down by 56dp over 300ms; BottomBarAnimatorListener sets it to GONE
	 * when the animation ends.
	 */
	final void hideBottomBar(){
		ObjectAnimator anim = ObjectAnimator.ofFloat(bottomView,
				"translationY", 0, ChannelUtils.dpToPx(getActivity(), 56));
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(300).start();
		anim.addListener(new BottomBarAnimatorListener(this));
	}

	/**
	 * The bar is made visible before the 56dp-to-0 slide so the slide-in can be seen, and delete
	 * starts disabled until a book is selected.
	 */
	private void showBottomBar(){
		bottomView.setVisibility(View.VISIBLE);
		deleteButton.setEnabled(false);
		ObjectAnimator anim = ObjectAnimator.ofFloat(bottomView,
				"translationY", ChannelUtils.dpToPx(getActivity(), 56), 0);
		anim.setDuration(300).start();
	}
	
	/**
	 * Reads the row count from cursor, so cursor must not be null when this runs.
	 */
	final void updateEmptyView(){
	    if (cursor.getCount() <= 0) {
	         emptyView.setVisibility(View.VISIBLE);
	    } else {
	         emptyView.setVisibility(View.GONE);
	    }
	}

	/**
	 * Seeds the shelf from the asset "mbooks", a JSON list of objects with cover, summary, url,
	 * bookid and title keys. Each entry becomes a default-type row with download state -123 and
	 * download id -1, so the first tap on that book starts its download. An exception ends the
	 * loop and is logged; rows inserted before it stay.
	 */
	private void loadBundledBooks() {
		try {
			InputStream in = getResources().getAssets().open("mbooks");
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			Gson gson = new Gson();
			List<Map<String, String>> books = gson.fromJson(new String(buffer),new BookListTypeToken(this).getType());
			BookDao bookDao = new BookDao(getActivity());
			BookItem book;

			if (books != null && books.size() > 0) {
				int len = books.size();
				for (Map<String, String> map : books) {
					book = new BookItem();
					// Cover and book URLs are built by prefixing the asset's relative names with
					// fixed server paths.
					book.setCoverUrl("http://203.0.113.10/public-extract/" + map.get("cover"));
					book.setSummary(map.get("summary"));
					book.setBookUrl("http://203.0.113.10/public-epub/"+ map.get("url"));
					book.setBookId(map.get("bookid"));
					book.setTitle(map.get("title"));
					book.setBookType(BookUtils.BOOK_TYPE_DEFAULT);
					book.setDownloadState(-123);
					book.setDownloadId(-1);
					// last_modify counts down from the list size, so the first entry sorts first,
					// e.g. 3, 2, 1 for three books.
					book.setLastModify(len);
					bookDao.insertBookInfo(book);
					len--;
				}
				cursor.requery();
			}
		} catch (Exception e) {
			Logger.logError(e.getStackTrace().toString());
		}
	}

	/**
	 * Without storage permission, it requests it, first showing a short toast when Android reports
	 * that a rationale is due, and leaves seeding to onRequestPermissionsResult. With permission,
	 * it seeds only while the isPrepare flag is still false.
	 */
	public void checkPermissionAndPrepare() {
		if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				){
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					
				Toast.makeText(getActivity(),"仅用于下载书籍,请您授予权限.", Toast.LENGTH_SHORT).show();
				
				requestPermissions(new String[] {
						 android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
				
			} else {
				 requestPermissions(new String[] {
						 android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
			}
		} else {
			if (!preferences.getBoolean("isPrepare", false)) {
				loadBundledBooks();
				// commit() writes synchronously, so the flag is stored before returning and a
				// later onCreateView does not insert the books a second time.
				preferences.edit().putBoolean("isPrepare", true).commit();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case REQUEST_STORAGE_PERMISSION:
			// An empty grantResults array counts as a denial. A grant seeds without rechecking
			// isPrepare. When no rationale is due, for example after the user chose not to be
			// asked again, nothing happens here, isPrepare stays false and seeding is attempted
			// again on the next onCreateView.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				
				loadBundledBooks();
				preferences.edit().putBoolean("isPrepare", true).commit();
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				
				// A denial asks again, so the request repeats until the user grants or asks not to
				// be asked again.
				checkPermissionAndPrepare();
			}
			break;
		}
	}

	@Override
	public void startEditMode(int position) {
		// Repeated calls while already in edit mode do nothing; otherwise the bar slides in, the
		// selection lists start empty and the cursor is requeried.
		if (!adapter.isEditMode()) {
			adapter.setEditMode(true);
			showBottomBar();
			selectedIds.clear();
			selectedLocalPaths.clear();
			selectedBookUrls.clear();
			selectedCoverUrls.clear();
			selectedTitles.clear();
			selectedBookIds.clear();
			selectedSummaries.clear();
			selectedDownloadIds.clear();
			cursor.requery();
		}
	}

	/**
	 * Handles a tap at an adapter position. The cursor is requeried and moved to that position
	 * first, since every column read below comes from that row. In edit mode the row's values are
	 * removed from or appended to all eight lists. Outside edit mode, default-type books act by
	 * download state and other types open directly.
	 */
	@Override
	public void toggleSelection(int position) {
		if (cursor != null) {
			cursor.requery();
			cursor.moveToPosition(position);
			int bookRowId = cursor.getInt(idColumn);
			int downloadId = cursor.getInt(downloadIdColumn);
			int bookType = cursor.getInt(bookTypeColumn);
			if (adapter.isEditMode()) {
				adapter.isSelected(bookRowId);
				// The row id is matched as text, for example row 7 as "7"; each remove drops the
				// first equal value in its list.
				if (selectedIds.contains(bookRowId + "")) {
					selectedIds.remove(bookRowId + "");
					selectedLocalPaths.remove(cursor.getString(localPathColumn));
					selectedBookUrls.remove(cursor.getString(bookUrlColumn));
					selectedCoverUrls.remove(cursor.getString(coverUrlColumn));
					selectedTitles.remove(cursor.getString(titleColumn));
					selectedBookIds.remove(cursor.getString(bookIdColumn));
					selectedSummaries.remove(cursor.getString(summaryColumn));
					selectedDownloadIds.remove(downloadId + "");
				} else {
					selectedIds.add(bookRowId + "");
					selectedLocalPaths.add(cursor.getString(localPathColumn));
					selectedBookUrls.add(cursor.getString(bookUrlColumn));
					selectedCoverUrls.add(cursor.getString(coverUrlColumn));
					selectedTitles.add(cursor.getString(titleColumn));
					selectedBookIds.add(cursor.getString(bookIdColumn));
					selectedSummaries.add(cursor.getString(summaryColumn));
					selectedDownloadIds.add(downloadId + "");
				}

				// Delete is enabled only while at least one book is selected.
				if (selectedIds.isEmpty())
					deleteButton.setEnabled(false);
				else
					deleteButton.setEnabled(true);
			} else {

				if(bookType == BookUtils.BOOK_TYPE_DEFAULT){
					// values of the download manager's status column; -123 means not yet downloaded
					switch(cursor.getInt(downloadStateColumn)){
					case -123:
						BookItem book = new BookItem();
		        		book.setBookId(cursor.getString(bookIdColumn));
		        		book.setBookUrl(cursor.getString(bookUrlColumn));
		        		book.setTitle(cursor.getString(titleColumn));
		        		book.setSummary(cursor.getString(summaryColumn));
		        		book.setCoverUrl(cursor.getString(coverUrlColumn));
		        		book.setBookType(BookUtils.BOOK_TYPE_DEFAULT);

						startDownload(book);
						break;
					// Pending or running downloads pause on tap, paused ones resume, finished ones
					// open and failed ones restart.
					case DownloadManager.STATUS_PENDING:
					case DownloadManager.STATUS_RUNNING:
						downloadManager.pauseDownload(downloadId);			
						break;
					case DownloadManager.STATUS_PAUSED:
						downloadManager.resumeDownload(downloadId);
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						openBook(bookType, bookRowId,downloadId);
						break;
					case DownloadManager.STATUS_FAILED:
						downloadManager.restartDownload(downloadId);
						break;
					}
					
				}else{
					openBook(bookType, bookRowId,downloadId);
				}

			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Delete leaves edit mode and hides the bar before asking, but keeps the selection lists,
		// because DeleteBooksListener reads them when the user confirms.
		case R.id.book_shelf_delete_btn:
			if (selectedIds == null || selectedIds.isEmpty()) {
				Toast.makeText(getActivity(), "请选择要编辑的书籍", Toast.LENGTH_SHORT)
						.show();
			} else {
				adapter.setEditMode(false);
				hideBottomBar();
				confirmDialog = new MessageDialog(getActivity())
				.setTitle("提示")
				.setMessage("确定要删除选中的书吗?")
				.setPositiveButton("确定", new DeleteBooksListener(this))
				.setNegativeButton("取消", new CancelDeleteListener(this))
				.setOnDismissListener(new ShelfDismissListener(this));
				
				confirmDialog.show();
			}
			break;
		case R.id.book_shelf_goto_bookstore:
			startActivity(new Intent(getActivity(), BookStoreHome.class));
			break;
		// Cancel clears the selection and refreshes the adapter directly, without requerying the
		// cursor.
		case R.id.book_shelf_cancel_btn:
			hideBottomBar();
			selectedLocalPaths.clear();
			selectedIds.clear();
			selectedBookUrls.clear();
			selectedCoverUrls.clear();
			selectedTitles.clear();
			selectedBookIds.clear();
			selectedSummaries.clear();
			selectedDownloadIds.clear();
			adapter.setEditMode(false);
			adapter.refresh();
			break;
		case R.id.book_shelf_share_btn:
			if (selectedIds == null || selectedIds.isEmpty()) {
				Toast.makeText(getActivity(), "请选择要分享的书籍",Toast.LENGTH_SHORT).show();
			} else {
				// Only the most recently selected book is shared: index is the last position in
				// the parallel lists, so with three books selected it is 2.
				int index = selectedDownloadIds.size()-1;
				int downloadId = Integer.parseInt(selectedDownloadIds.get(index));
				// A download id of -1 is refused with a toast; bundled books are inserted with
				// that value.
				if(downloadId == -1){
					Toast.makeText(getActivity(), "暂不支持本地书籍分享", Toast.LENGTH_SHORT).show();
				}else{
					hideBottomBar();
					// ShareHelper is built before the lists are cleared, because it takes its
					// values from them.
					ShareHelper shareHelper = new ShareHelper(getActivity(), selectedCoverUrls.get(index), selectedTitles.get(index), selectedSummaries.get(index), selectedBookIds.get(index));
					adapter.setEditMode(false);
					selectedLocalPaths.clear();
					selectedIds.clear();
					selectedBookUrls.clear();
					selectedCoverUrls.clear();
					selectedTitles.clear();
					selectedBookIds.clear();
					selectedSummaries.clear();
					selectedDownloadIds.clear();
					adapter.setEditMode(false);
					cursor.requery();
					adapter.refresh();
					shareHelper.share();
				}
			}
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_book_shelf, container,
				false);
		
		recyclerView = (RecyclerView) rootView
				.findViewById(R.id.book_shelf_recyclerview);
		bottomView = rootView.findViewById(R.id.book_shelf_bottom_view);
		bottomView.setVisibility(View.GONE);
		
		deleteButton = (Button) rootView
				.findViewById(R.id.book_shelf_delete_btn);
		deleteButton.setOnClickListener(this);
		rootView.findViewById(R.id.book_shelf_cancel_btn).setOnClickListener(this);
		rootView.findViewById(R.id.book_shelf_share_btn).setOnClickListener(this);
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		layoutManager.setSmoothScrollbarEnabled(true);
		layoutManager.offsetChildrenHorizontal(16);
		layoutManager.offsetChildrenVertical(16);
		recyclerView.setLayoutManager(layoutManager);
		// The key listener sits on the recycler view, so Back leaves edit mode only while that
		// view receives the key event.
		recyclerView.setOnKeyListener(keyListener);

		emptyView = (LinearLayout) rootView
				.findViewById(R.id.book_shelf_none_layout);
		
		gotoStoreButton = (Button)rootView.findViewById(R.id.book_shelf_goto_bookstore); 
		gotoStoreButton.setOnClickListener(this);
		
		// Only downloads visible in the downloads UI are queried; if this cursor is null, no
		// observers are created.
		downloadManager = new DownloadManager(getActivity().getContentResolver(),getActivity().getPackageName());
		
		DownloadManager.Query query = new DownloadManager.Query()
				.setOnlyIncludeVisibleInDownloadsUi(true);
		
		downloadCursor = downloadManager.query(query);
		
		if(downloadCursor != null){	
			contentObserver = new ContentChangeObserver(this);
			dataSetObserver = new BookShelfDataObserver(this);
			
			// startManagingCursor hands the cursor's lifecycle to the activity.
			getActivity().startManagingCursor(downloadCursor);
		}
		
		cursor = new BookDao(getActivity()).queryAllBooks();
		
		if (cursor != null) {
			getActivity().startManagingCursor(cursor);

			// getColumnIndexOrThrow throws IllegalArgumentException if the shelf query lacks a
			// column, so a schema mismatch fails here rather than at first use.
			idColumn = cursor.getColumnIndexOrThrow("_id");
			bookIdColumn = cursor.getColumnIndexOrThrow("bookid");
			titleColumn = cursor.getColumnIndexOrThrow("title");
			summaryColumn = cursor.getColumnIndexOrThrow("summary");
			bookUrlColumn = cursor.getColumnIndexOrThrow("bookurl");
			coverUrlColumn = cursor.getColumnIndexOrThrow("coverurl");
			localPathColumn = cursor.getColumnIndexOrThrow("localpath");
			downloadIdColumn = cursor.getColumnIndexOrThrow("downloadid");
			downloadStateColumn = cursor.getColumnIndexOrThrow("download_state");
			bookTypeColumn = cursor.getColumnIndexOrThrow("book_type");
		}
		
		adapter = new BookShelfAdapter(getActivity(),cursor);
		
		// The fragment receives the adapter's tap and edit-mode callbacks through these two
		// listeners.
		adapter.setSelectionListener(this);
		adapter.setEditModeListener(this);
		recyclerView.setAdapter(adapter);
		updateEmptyView();
		
		preferences = getActivity().getSharedPreferences("prepare_config", Context.MODE_PRIVATE);
		
		// Seeding runs while isPrepare is false: on M and later through the runtime permission
		// flow, and directly on earlier versions, where storage permission is granted at install.
		if (!preferences.getBoolean("isPrepare", false)) {
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				checkPermissionAndPrepare();
			} else {
				loadBundledBooks();
				preferences.edit().putBoolean("isPrepare", true).commit();
			}
		}
		
		setHasOptionsMenu(true);

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Observers are attached only while resumed; requerying here picks up changes made while
		// paused, and the empty view is recomputed from the fresh count.
		if (downloadCursor != null) {
			downloadCursor.registerContentObserver(contentObserver);
			cursor.registerDataSetObserver(dataSetObserver);
			cursor.requery();
			updateEmptyView();
		}
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Detaches the same observers that onResume attached, so no callbacks reach the fragment
		// while it is paused.
		if(downloadCursor != null){
			downloadCursor.unregisterContentObserver(contentObserver);
			cursor.unregisterDataSetObserver(dataSetObserver);
		}
		MobclickAgent.onPause(getActivity());
	}
}
