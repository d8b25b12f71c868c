package app.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one page of ad listings. Page numbering starts at 1, and the default page size is 30. The
 * listings stay null until they are set.
 */
public class SearchResults implements Serializable {
	private List<Ad> listings = null;
	private boolean loaded = false;

	private int page = 1;
	private int pageSize = 30;

	/**
	 * @return the listings
	 */
	public List<Ad> getListings() {
		return listings;
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param listings
	 *            the listings to set
	 */
	public void setListings(List<Ad> listings) {
		this.listings = listings;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * @param loaded
	 *            the loaded to set
	 */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
