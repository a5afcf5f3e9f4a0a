/*
 * Gson target for one page of BookClassicBookItem results together with the paging values
 * currentPage, first, total and totalPages, stored as sent. The class does no page arithmetic and
 * no range checks; total is a long while totalPages is an int.
 */
package com.welreza.bookstore.entry;

import java.util.List;

public class BookClassicBooksEntry {
		private long currentPage;
		private long first;
		private List<BookClassicBookItem> results;
		private long total;
		private int totalPages;
		public long getCurrentPage() {
			return currentPage;
		}
		public long getFirst() {
			return first;
		}
		public List<BookClassicBookItem> getResults() {
			return results;
		}
		public long getTotal() {
			return total;
		}

		public int getTotalPages() {
			return totalPages;
		}
		public void setCurrentPage(long currentPage) {
			this.currentPage = currentPage;
		}
		public void setFirst(long first) {
			this.first = first;
		}
		public void setResults(List<BookClassicBookItem> results) {
			this.results = results;
		}
		public void setTotal(long total) {
			this.total = total;
		}

		public void setTotalPages(int totalPages) {
			this.totalPages = totalPages;
		}
}
