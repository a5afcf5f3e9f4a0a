/*
 * Plain mutable holder for a title, a details string and two int values, bgColor and thumbId. The
 * no-argument constructor leaves the strings null and the ints zero until setters fill them, and
 * no setter checks its input.
 */
package com.welreza.bookstore.entry;

public class BookOrderEntry {
		private int bgColor;
		private String title;
		private String details;
		private int thumbId;

		public BookOrderEntry() {

		}
		
		public int getBgColor() {
			return bgColor;
		}

		public String getDetails() {
			return details;
		}

		/**
		 * @return the thumbId
		 */
		public int getThumbId() {
			return thumbId;
		}

		public String getTitle() {
			return title;
		}


		public void setBgColor(int bgColor) {
			this.bgColor = bgColor;
		}

		public void setDetails(String details) {
			this.details = details;
		}

		/**
		 * @param thumbId the thumbId to set
		 */
		public void setThumbId(int thumbId) {
			this.thumbId = thumbId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

}
