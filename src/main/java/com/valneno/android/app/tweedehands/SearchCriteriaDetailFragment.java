/*
 * Edits one saved search: category, keyword, zip code, distance, price range, a
 * title-and-description flag, extra filters and an update frequency. onCreate loads the criteria
 * named by the "searchCriteriaId" argument and registers two result launchers; onCreateView wires
 * the widgets, reads the value arrays and then copies the loaded criteria into them. Distance,
 * prices and frequency are picked in single-choice dialogs whose chosen position indexes both a
 * names array, for the button text, and a parallel values array, for the stored value. Category
 * and filters come back from other activities through the launchers. getSearchCriteria writes the
 * current state back into the same SearchCriteria object, or a new one.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.model.Category;
import app.model.CategoryBase;
import app.model.SearchCriteria;
import app.model.SearchFilter;
import app.model.Subcategory;

import util.AppDefaults;
import util.CategoryLookup;

import storage.AdDatabase;

public class SearchCriteriaDetailFragment extends Fragment {
    /**
     * Chosen rows in the distance, max price and min price dialogs; -1 until a value is picked or
     * restored, which opens the dialog with no row checked.
     */
    private Integer distanceIndex = -1;
    private Integer maxPriceIndex = -1;
    private Integer minPriceIndex = -1;
    /**
     * An empty categoryId means no category is chosen. The other three hold the chosen entry of
     * the matching values array as text, starting at the same numbers buildSearchCriteria falls
     * back to.
     */
    private String categoryId = "";
    private String distance = "0";
    private String maxPrice = "99999999";
    private String minPrice = "0";
    
    /**
     * Filled in onCreateView; index i of each values array is the stored value for entry i of the
     * names array with the same prefix.
     */
    private String[] distanceValues = null;
    private String[] maxPriceValues = null;
    private String[] minPriceValues = null;
    
    /**
     * The dialog only changes this index; updateFrequency holds the loaded value and is used just
     * to find the index to restore.
     */
    private int updateFrequencyIndex = AppDefaults.DEFAULT_UPDATE_FREQUENCY_INDEX;
    
    private Integer updateFrequency = AppDefaults.DEFAULT_UPDATE_FREQUENCY;
    private int[] updateFrequencyValues = null;

    /**
     * Taken from the loaded criteria or returned by the filter screen, and sent back into that
     * screen so it opens with the current choice.
     */
    private SearchFilter filters;
    /**
     * Null for a new search until buildSearchCriteria creates one.
     */
    private SearchCriteria searchCriteria = null;
    /**
     * Captured in onAttach; used as the dialog context and for the title in onCreate.
     */
    private Activity activity = null;
    /**
     * Both registered in onCreate; results go to handleCategoryResult and handleFiltersResult.
     */
    private ActivityResultLauncher<Intent> categoryLauncher = null;
    private ActivityResultLauncher<Intent> filtersLauncher = null;

    // Buttons
    private Button categoryButton = null;
    private Button distanceButton = null;
    private Button filtersButton = null;
    private Button maxPriceButton = null;
    private Button minPriceButton = null;
    private Button updateFrequencyButton = null;
    // CheckBoxes
    private CheckBox searchOnTitleCheckBox = null;
    // EditTexts
    private EditText containsEditText = null;
    private EditText zipCodeEditText = null;

    private void onCategoryClick(View view) {
        openCategoryPicker();
    }

    private boolean onCategoryLongClick(View view) {
        return showSelectedCategory();
    }

    private void onDistanceClick(View view) {
        showDistanceDialog();
    }

    private void onFiltersClick(View view) {
        openFilters();
    }

    /**
     * which is the tapped row; it picks the button label from distanceNames and the stored text
     * from distanceValues, so both arrays must list entries in the same order. Keeping the index
     * lets the dialog reopen with this row checked.
     */
    private void onDistanceSelected(DialogInterface dialog, int which) {
        // Resources
        Resources resources = getResources();
        String[] distanceNames = resources.getStringArray(R.array.distanceNames);

        distance = distanceValues[which];
        distanceIndex = which;
        distanceButton.setText(distanceNames[which]);
        dialog.dismiss();
    }

    /**
     * Same scheme as distance: one position selects both the label and the stored price text.
     */
    private void onMaxPriceSelected(DialogInterface dialog, int which) {
        // Resources
        Resources resources = getResources();
        String[] maxPriceNames = resources.getStringArray(R.array.maxPriceNames);

        maxPrice = maxPriceValues[which];
        maxPriceIndex = which;
        maxPriceButton.setText(maxPriceNames[which]);
        dialog.dismiss();
    }

    private void onMinPriceSelected(DialogInterface dialog, int which) {
        // Resources
        Resources resources = getResources();
        String[] minPriceNames = resources.getStringArray(R.array.minPriceNames);

        minPrice = minPriceValues[which];
        minPriceIndex = which;
        minPriceButton.setText(minPriceNames[which]);
        dialog.dismiss();
    }

    /**
     * Only the index changes here; buildSearchCriteria turns it into a value through
     * updateFrequencyValues.
     */
    private void onUpdateFrequencySelected(DialogInterface dialog, int which) {
        // Resources
        Resources resources = getResources();
        String[] updateFrequencyTimeNames = resources.getStringArray(R.array.updateFrequencyNames);

        updateFrequencyIndex = which;
        // Match on updateFrequencyValues index
        updateFrequencyButton.setText(updateFrequencyTimeNames[which]);
        dialog.dismiss();
    }

    /**
     * The chosen category comes back through categoryLauncher.
     */
    private void openCategoryPicker() {
        Intent i = new Intent(getActivity(), MainCategoryListActivity.class);
        categoryLauncher.launch(i);
    }

    /**
     * Passing distanceIndex checks the current row; with -1 no row is checked.
     */
    private void showDistanceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.distanceText);
        builder.setSingleChoiceItems(R.array.distanceNames, distanceIndex, (dialog, which) -> {
            onDistanceSelected(dialog, which);
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the current category so the filter screen can offer its filters, plus the existing
     * filters when there are any.
     */
    private void openFilters() {
        Intent i = new Intent(getActivity(), FilterListActivity.class);
        i.putExtra("categoryId", categoryId);
        if (filters != null) {
            i.putExtra("filters", filters);
        }
        filtersLauncher.launch(i);
    }

    private void showMaxPriceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.maxPriceText);
        builder.setSingleChoiceItems(R.array.maxPriceNames, maxPriceIndex, (dialog, which) -> {
            onMaxPriceSelected(dialog, which);
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showMinPriceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.minPriceText);
        builder.setSingleChoiceItems(R.array.minPriceNames, minPriceIndex, (dialog, which) -> {
            onMinPriceSelected(dialog, which);
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showUpdateFrequencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.updateFrequencyTitle);
        builder.setSingleChoiceItems(R.array.updateFrequencyNames, updateFrequencyIndex, (dialog, which) -> {
            onUpdateFrequencySelected(dialog, which);
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, including digit strings beyond int range:
     * "3000000000" gives 0.
     */
    private int parseIntOrZero(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Ignore
        }
        return result;
    }

    /**
     * Reuses the loaded object, so fields this method does not set, such as the name and id, stay
     * as loaded. It reads searchOnTitleCheckBox and updateFrequencyValues directly, so it must run
     * after onCreateView.
     */
    private SearchCriteria buildSearchCriteria() {
        if (searchCriteria == null) {
            searchCriteria = new SearchCriteria();
        }
        searchCriteria.setCategoryId(categoryId);
        if (containsEditText != null && containsEditText.getText() != null) {
            searchCriteria.setContains(containsEditText.getText().toString().trim());
        } else {
            searchCriteria.setContains("");
        }
        // Empty or non-digit text stores 0; a digit string too large for int also ends up 0
        // through parseIntOrZero.
        if (!TextUtils.isEmpty(distance) && TextUtils.isDigitsOnly(distance)) {
            searchCriteria.setDistance(parseIntOrZero(distance));
        } else {
        	searchCriteria.setDistance(0);
        }
        searchCriteria.setFilter(filters);
        searchCriteria.setHasSearchOnTitleAndDescription(searchOnTitleCheckBox.isChecked());
        // The fallback 99999999 applies only to empty or non-digit text; an overflowing digit
        // string still parses to 0.
        if (!TextUtils.isEmpty(maxPrice) && TextUtils.isDigitsOnly(maxPrice)) {
            searchCriteria.setMaxPrice(parseIntOrZero(maxPrice));
        } else {
        	searchCriteria.setMaxPrice(99999999);
        }
        if (!TextUtils.isEmpty(minPrice) && TextUtils.isDigitsOnly(minPrice)) {
            searchCriteria.setMinPrice(parseIntOrZero(minPrice));
        } else {
        	searchCriteria.setMinPrice(0);
        }
        // Uses the dialog position, or the default or restored index when the dialog was never
        // opened.
        searchCriteria.setUpdateFrequency(updateFrequencyValues[updateFrequencyIndex]);
        if (zipCodeEditText != null && zipCodeEditText.getText() != null) {
            searchCriteria.setZipCode(zipCodeEditText.getText().toString());
        } else {
        	searchCriteria.setZipCode("");
        }
        return searchCriteria;
    }

    /**
     * Needs the value arrays and views from onCreateView. Each number is matched as text against
     * its values array: if distanceValues were {"0", "25"}, a stored distance of 25 becomes "25"
     * and selects index 1, setting both the label and the dialog index. With no match, the button
     * keeps its layout text and the index stays as it was.
     */
    private void loadSearchCriteria() {
        categoryId = searchCriteria.getCategoryId();
        distance = String.valueOf(searchCriteria.getDistance());
        maxPrice = String.valueOf(searchCriteria.getMaxPrice());
        minPrice = String.valueOf(searchCriteria.getMinPrice());
        updateFrequency = searchCriteria.getUpdateFrequency();

        // Resources
        Resources resources = getResources();
        String[] distanceNames = resources.getStringArray(R.array.distanceNames);
        String[] maxPriceNames = resources.getStringArray(R.array.maxPriceNames);
        String[] minPriceNames = resources.getStringArray(R.array.minPriceNames);
        String[] updateFrequencyNames = resources.getStringArray(R.array.updateFrequencyNames);

        // Restore category
        if (categoryId != null && categoryId.length() > 0) {
            String categoryName = CategoryLookup.getInstance(getContext())
                    .getCategoryName(parseIntOrZero(categoryId));
            if (categoryName != null) {
            	categoryButton.setText(categoryName);
            	filtersButton.setEnabled(true);
            }
        }

        // Restore distance
        for (int i = 0; i < distanceValues.length; i++) {
            if (distanceValues[i].equals(distance)) {
                distanceButton.setText(distanceNames[i]);
                distanceIndex = i;
                break;
            }
        }
        
        for (int i = 0; i < maxPriceValues.length; i++) {
            if (maxPriceValues[i].equals(maxPrice)) {
                maxPriceButton.setText(maxPriceNames[i]);
                maxPriceIndex = i;
                break;
            }
        }
        
        for (int i = 0; i < minPriceValues.length; i++) {
            if (minPriceValues[i].equals(minPrice)) {
                minPriceButton.setText(minPriceNames[i]);
                minPriceIndex = i;
                break;
            }
        }
        
        for (int i = 0; i < updateFrequencyValues.length; i++) {
            // updateFrequency is an Integer and unboxes here, so the values compare numerically.
            if (updateFrequencyValues[i] == updateFrequency) {
                updateFrequencyButton.setText((updateFrequencyNames[i]));
                updateFrequencyIndex = i;
                break;
            }
        }

        searchOnTitleCheckBox.setChecked(searchCriteria.isHasSearchOnTitleAndDescription());
        containsEditText.setText(searchCriteria.getContains());
        zipCodeEditText.setText(searchCriteria.getZipCode());
    }

    /**
     * The categoryType extra chooses which extra holds the category: "categoryTypeCat" reads
     * "category", "categoryTypeSub" reads "subCategory". Either way the id is kept as a string,
     * and the filters button is enabled after any OK result.
     */
    private void onCategoryResult(Intent data) {
        CategoryBase cat = null;
        String type = data.getStringExtra("categoryType");
        if (type.equals("categoryTypeCat")) {
            cat = (Category) data.getSerializableExtra("category");
            categoryId = String.valueOf(cat.getId());
            categoryButton.setText(cat.getName());
        } else if (type.equals("categoryTypeSub")){
            cat = (Subcategory) data.getSerializableExtra("subCategory");
            categoryId = String.valueOf(cat.getId());
            categoryButton.setText(cat.getName());
        }

        // Enable the filters button
        filtersButton.setEnabled(true);
    }

    /**
     * Replaces the whole filter set with what the filter screen returned.
     */
    private void onFiltersResult(Intent data) {
        filters = (SearchFilter) data.getSerializableExtra("filters");
    }

    /**
     * Toasts the parent name and the button label joined by " | ", or just the label when no
     * parent is found. Returns false when there is no category, so the long click is not consumed.
     */
    private boolean showSelectedCategory() {
        if(categoryId != null && !categoryId.equals("")) {
            CategoryBase category;
            category = CategoryLookup.getInstance(getContext()).findParentCategory(parseIntOrZero(categoryId));
            CharSequence text = (category != null ?
                                                 category.getName() + " | " + categoryButton.getText() :
                                                         categoryButton.getText());
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            return true;
        } else
            return false;
    }

    /**
     * A cancelled or failed pick leaves the current category untouched.
     */
    private void handleCategoryResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            onCategoryResult(result.getData());
        }
    }

    /**
     * A cancelled result keeps the previous filters.
     */
    private void handleFiltersResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            onFiltersResult(result.getData());
        }
    }

    private void onMaxPriceClick(View view) {
        showMaxPriceDialog();  
    }

    private void onMinPriceClick(View view) {
        showMinPriceDialog();  
    }

    private void onUpdateFrequencyClick(View view) {
        showUpdateFrequencyDialog();
    }

    /**
     * Only changes an existing criteria object; for a new search before buildSearchCriteria has
     * run, the call has no effect.
     */
    public void setSearchCriteriaEnabled(Boolean enabled) {
        if (searchCriteria != null) {
        	searchCriteria.setNotificationEnabled(enabled);
        }
    }
        
    /**
     * onAttach runs before onCreate, so activity is already set when onCreate uses it for the
     * title.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        activity = (Activity) context;
    }

    /**
     * A missing int argument looks up -1, and a null result leaves the fragment in new-search
     * mode. The launchers are registered here because registerForActivityResult must be called
     * before the fragment is started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get a database instance.
        AdDatabase database = AdDatabase.getInstance(getContext());
        // Load the item if it exists.
        if (getArguments() != null && getArguments().containsKey("searchCriteriaId")) {
            searchCriteria = database.getSearchCriteria(getArguments().getInt("searchCriteriaId", -1));
            if (searchCriteria != null){
                filters = searchCriteria.getFilter();
                // Retrieve collapsing toolbar
                CollapsingToolbarLayout collapsingToolbar = activity.findViewById(R.id.toolbar_layout);
                if (collapsingToolbar != null){
                    // Rename collapsing toolbar if it exists
                    if (searchCriteria != null) {
                        collapsingToolbar.setTitle(searchCriteria.getName());
                    } else {
                        activity.setTitle(searchCriteria.getName());
                    }
                } else {
                	activity.setTitle(searchCriteria.getName());
                }
            }
        }
        categoryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> this.handleCategoryResult(result));
        filtersLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> this.handleFiltersResult(result));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The value arrays are read before loadSearchCriteria, which matches stored values against
        // them.
        View view = inflater.inflate(R.layout.searchcriteria_detail, container, false);

        // Button initializations
        categoryButton = (Button)view.findViewById(R.id.category);
        categoryButton.setOnClickListener(v -> onCategoryClick(v));
        categoryButton.setOnLongClickListener(v -> onCategoryLongClick(v));

        distanceButton = (Button)view.findViewById(R.id.distance);
        distanceButton.setOnClickListener(v -> onDistanceClick(v));

        filtersButton = (Button)view.findViewById(R.id.filters);
        filtersButton.setOnClickListener(v -> onFiltersClick(v));

        maxPriceButton = (Button)view.findViewById(R.id.maxPrice);
        maxPriceButton.setOnClickListener(v -> onMaxPriceClick(v));        

        minPriceButton = (Button)view.findViewById(R.id.minPrice);
        minPriceButton.setOnClickListener(v -> onMinPriceClick(v));

        // CheckBox's initialization
        searchOnTitleCheckBox = (CheckBox)view.findViewById(R.id.searchOnTitleAndDescription);

        // EditText's initialization
        containsEditText = (EditText)view.findViewById(R.id.contains);
        zipCodeEditText = (EditText)view.findViewById(R.id.zipCode);

        updateFrequencyButton = (Button)view.findViewById(R.id.updateFrequency);
        updateFrequencyButton.setOnClickListener(v -> onUpdateFrequencyClick(v));

        // Value arrays
        distanceValues = getResources().getStringArray(R.array.distanceValues);
        maxPriceValues = getResources().getStringArray(R.array.maxPriceValues);
        minPriceValues = getResources().getStringArray(R.array.minPriceValues);
        updateFrequencyValues = getResources().getIntArray(R.array.updateFrequencyValues);

        // Restoring data
        if (searchCriteria != null) {
            loadSearchCriteria();
        }
        return view;
    }

    /**
     * Rebuilds on every call and returns the fragment's own object, so callers get the live
     * criteria, not a copy.
     */
    public SearchCriteria getSearchCriteria() {
        return buildSearchCriteria();
    }
}
