/*
 * Checks that SortComparators.comparatorFor maps DATE and PRICE to their comparator types and
 * returns null for NONE.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.DateComparator;
import app.model.PriceComparator;
import app.model.SortOrder;

import org.junit.Test;

public class SortComparatorsTest {
	@Test
	public void comparatorPerSortOrder() {
		assertTrue(SortComparators.comparatorFor(SortOrder.DATE) instanceof DateComparator);
		assertTrue(SortComparators.comparatorFor(SortOrder.PRICE) instanceof PriceComparator);
		assertNull(SortComparators.comparatorFor(SortOrder.NONE));
	}
}
