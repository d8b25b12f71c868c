/*
 * Robolectric tests of picking a category and filters for a search. They walk from
 * SearchCriteriaDetailActivity through MainCategoryListActivity, SubCategoryListActivity and
 * FilterListActivity by hand. started builds the next activity from the caller's recorded intent,
 * and returnResult feeds the finished activity's result back. The last test saves the search and
 * reads the stored category and filter attributes back from AdDatabase.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.model.SearchCriteria;
import com.valneno.android.app.tweedehands.mp.AttributeGroup;
import storage.AdDatabase;

@RunWith(RobolectricTestRunner.class)
public class CategoryAndFilterTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity with the intent its caller started, as the caller expects its result. */
	private static <T extends Activity> T started(Activity caller, Class<T> type) {
		// Pops the caller's next started intent, so each call consumes one start.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return a;
	}

	/** Hands the finished activity's result back to its caller. */
	private static void returnResult(Activity caller, Activity finished, Class<?> type) {
		// The result is only taken from an activity that has finished. The request intent is
		// rebuilt from the type, so type must be the class the caller started for a result.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(new Intent(caller, type), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	private static String longPressText(SearchCriteriaDetailActivity detail) {
		// A long press on the category button shows the full category path as a toast.
		detail.findViewById(R.id.category).performLongClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void longPressPicksMainCategory() {
		try (ActivityController<SearchCriteriaDetailActivity> c = SearchCriteriaDetailTest.open(-1)) {
			SearchCriteriaDetailActivity detail = c.get();
			detail.findViewById(R.id.category).performClick();
			MainCategoryListActivity main = started(detail, MainCategoryListActivity.class);
			ListView list = main.getListView();
			String previous = "";
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				String name = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
				// Strictly ascending names also rule out duplicates. The empty start value is
				// below any non-empty name.
				assertTrue(previous.compareTo(name) < 0);
				previous = name;
			}
			// A long press on the first row picks that main category itself, here "Auto's",
			// instead of opening its subcategories.
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			assertEquals("categoryTypeCat", shadowOf(main).getResultIntent().getStringExtra("categoryType"));
			returnResult(detail, main, MainCategoryListActivity.class);
			assertEquals("Auto's", ((Button) detail.findViewById(R.id.category)).getText().toString());
			assertEquals("Auto's", longPressText(detail));
		}
	}

	@Test
	public void subcategoryAndFiltersAreStoredWithTheSearch() throws Exception {
		TestSupport.startSite();
		try (ActivityController<SearchCriteriaDetailActivity> c = SearchCriteriaDetailTest.open(-1)) {
			SearchCriteriaDetailActivity detail = c.get();
			detail.findViewById(R.id.category).performClick();
			MainCategoryListActivity main = started(detail, MainCategoryListActivity.class);
			shadowOf(main.getListView()).performItemClick(3); // Fietsen en brommers
			SubCategoryListActivity sub = started(main, SubCategoryListActivity.class);
			assertEquals(4, sub.getListAdapter().getCount());
			shadowOf(sub.getListView()).performItemClick(0); // Herenfietsen
			// Results travel innermost first: the subcategory goes back to the main list, then the
			// main list goes back to the detail screen.
			returnResult(main, sub, SubCategoryListActivity.class);
			returnResult(detail, main, MainCategoryListActivity.class);
			assertEquals("Fietsen en brommers | Herenfietsen", longPressText(detail));

			detail.findViewById(R.id.filters).performClick();
			FilterListActivity filters = started(detail, FilterListActivity.class);
			// Herenfietsen's id is handed on so that the filter screen loads the facets for that
			// category.
			assertEquals("201", filters.getIntent().getStringExtra("categoryId"));
			RecyclerView facets = filters.findViewById(R.id.filter_list);
			// The facet adapter is set only after loading finishes, so the loop waits up to 10
			// seconds.
			long deadline = System.currentTimeMillis() + 10000;
			while (facets.getAdapter() == null && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
				idle();
			}
			assertEquals(3, facets.getAdapter().getItemCount()); // condition, brand, delivery
			// condition: one value, applied at once
			facets.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text1).performClick();
			idle();
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
			// brand: several values, confirmed with OK
			facets.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text1).performClick();
			idle();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			dialog.getListView().performItemClick(null, 0, 0);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// Back finishes the filter screen with its result.
			filters.onBackPressed();
			returnResult(detail, filters, FilterListActivity.class);

			SearchCriteriaDetailTest.save(detail);
			AdDatabase db = AdDatabase.getInstance(detail);
			// Criteria are reloaded by id so that the stored filter is read back from the
			// database.
			SearchCriteria stored = db.getSearchCriteria(db.getAllSearchCriteria().get(0).getId());
			assertEquals("201", stored.getCategoryId());
			Map<String, List<AttributeGroup>> attributes = stored.getFilter().getAttributes();
			assertEquals("Cube", attributes.get("brand").get(0).attributeValueKey);
			assertEquals(1, attributes.get("condition").size());
		}
	}
}
