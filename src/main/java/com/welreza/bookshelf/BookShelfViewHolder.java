/*
 * Holds one shelf card's views, fills them from a cursor row, and turns taps into calls on the
 * adapter. bind reads the title, cover URL, download state and byte counts by column name, so the
 * cursor must have those columns or getColumnIndexOrThrow throws. In edit mode a tap flips the row
 * id in the adapter's selection, then tells the selection listener, then rebinds that one row. A
 * long press asks the edit-mode listener to start edit mode at that position.
 */
package com.welreza.bookshelf;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.bumptech.glide.Glide;
import com.mozillaonline.providers.DownloadManager;

/**
 * One book on the shelf: cover, title, download state and progress, and the selection mark.
 */
class BookShelfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
	final BookShelfAdapter adapter;
	private ImageView coverView;
	private TextView titleView;
	private TextView statusView;
	private ProgressBar progressBar;
	private ImageView selectMark;

	BookShelfViewHolder(BookShelfAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		coverView = (ImageView) itemView.findViewById(R.id.book_thumb_mv);
		titleView = (TextView) itemView.findViewById(R.id.book_name_tv);
		statusView = (TextView) itemView.findViewById(R.id.status_text);
		progressBar = (ProgressBar) itemView.findViewById(R.id.number_progress_bar);
		selectMark = (ImageView) itemView.findViewById(R.id.book_select_tag_mv);
		itemView.setOnClickListener(this);
		itemView.setOnLongClickListener(this);
	}

	void bind(Cursor cursor, boolean selected) {
		titleView.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
		Glide.with(adapter.context).load(cursor.getString(cursor.getColumnIndexOrThrow("coverurl")))
				.placeholder(R.drawable.moren).into(coverView);
		int state = cursor.getInt(cursor.getColumnIndexOrThrow("download_state"));
		long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
		long current = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
		// The sum is done in long arithmetic, then cut to int. For example, 512 of 2048 bytes
		// gives 512*100/2048 = 25. A total of 0 or less gives 0, which avoids dividing by zero.
		int percent = total > 0 ? (int) (current * 100 / total) : 0;
		String status;
		// Only the running and paused states show the percentage. Any state not listed gets empty
		// text.
		switch (state) {
		case -123:
			status = "未下载";
			break;
		case DownloadManager.STATUS_PENDING:
			status = "等待下载";
			break;
		case DownloadManager.STATUS_RUNNING:
			status = "下载中 " + percent + "%";
			break;
		case DownloadManager.STATUS_PAUSED:
			status = "已暂停 " + percent + "%";
			break;
		case DownloadManager.STATUS_FAILED:
			status = "下载失败";
			break;
		default:
			status = "";
			break;
		}
		statusView.setText(status);
		progressBar.setProgress(percent);
		// The bar shows only while running or paused. Its progress is still set when it is hidden.
		progressBar.setVisibility(state == DownloadManager.STATUS_RUNNING || state == DownloadManager.STATUS_PAUSED ? View.VISIBLE : View.GONE);
		selectMark.setVisibility(selected ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The position is NO_POSITION while the item is being removed or a layout is pending; such
		// taps are dropped.
		int position = getLayoutPosition();
		if (position == RecyclerView.NO_POSITION)
			return;
		if (adapter.isEditMode()) {
			// The selection is keyed by item id, the same key bindCursor checks through
			// isSelected.
			long id = adapter.getItemId(position);
			adapter.setSelected(id, !adapter.isSelected(id));
		}
		// The listener hears every tap, both in and out of edit mode.
		adapter.selectionListener.toggleSelection(position);
		// Rebinds only this card so its mark matches the flipped selection.
		if (adapter.isEditMode())
			adapter.notifyItemChanged(position);
	}

	@Override
	public boolean onLongClick(View v) {
		int position = getLayoutPosition();
		if (position != RecyclerView.NO_POSITION)
			adapter.editModeListener.startEditMode(position);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
