/*
 * Edits a list of string items for a combo box publication and saves it in the JSON metadata under
 * "combo_box_items". The items are loaded from metadata into `items` when the views are bound. An
 * `ArrayAdapter` shows that same list, so the add dialog and swipe-to-dismiss change it in place
 * and then call `notifyDataSetChanged`. `getPublication` requires at least two items before
 * writing them back. `MultiButtonDetailsFragment` reuses all of this with its own metadata key and
 * limit.
 */
package com.pridalia.iotmqttdashboard.publication.combobox;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.publications.editor.PublicationEditorFragment;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.util.Validator;
import com.pridalia.iotmqttdashboard.view.SwipeDismissTouchListener;

import java.util.ArrayList;
import java.util.List;

public class ComboBoxDetailsFragment extends PublicationEditorFragment
        implements View.OnClickListener {

    /**
     * These fields are package-visible so that `AddItemDialogListener` and
     * `ComboBoxSelectionListener` can change the list and refresh its views.
     */
    ListView itemsListView;
    Button addButton;
    ArrayAdapter adapter;
    /**
     * This is the one list that backs the adapter. It must be changed in place, not replaced, or
     * the list view stops showing it.
     */
    List<String> items = new ArrayList<>();

    public static ComboBoxDetailsFragment newInstance(Publication publication) {
        ComboBoxDetailsFragment fragment = new ComboBoxDetailsFragment();
        fragment.setArguments(createArguments(publication));
        return fragment;
    }

    /**
     * The same `SwipeDismissTouchListener` serves as the touch listener and supplies the scroll
     * listener. A swiped row is removed through `ComboBoxSelectionListener`.
     */
    private void setUpListTouch() {
        SwipeDismissTouchListener listener = new SwipeDismissTouchListener(
                itemsListView, new ComboBoxSelectionListener(this));
        itemsListView.setOnTouchListener(listener);
        itemsListView.setOnScrollListener(listener.makeScrollListener());
    }

    private void setUpAddButton() {
        addButton.setOnClickListener(this);
    }

    /**
     * With `minItems` at 2, a list of one item fails with the "items are required" message,
     * formatted with that count.
     */
    private void validateItemCount() {
        int minItems = 2;
        String errMsg = getContext()
                .getString(R.string.msg_err_publish_items_are_required, minItems);
        Validator.forPublications()
                .failIfSizeLess(items, minItems, errMsg);
    }

    /**
     * Sets the window to keep the soft keyboard hidden. If some view has focus, it also closes any
     * keyboard already open on that view's window.
     */
    private void hideKeyboard() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // show a dialog to add a new item to the list
    private void showAddItemDialog() {
        // Uses the layout `dialog_publication_add_publish_value`. `AddItemDialogListener` looks up
        // its text field by id `publication_publish_value` when the add button is pressed.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(getActivity().getString(R.string.dialog_add_combo_item_title))
                .setView(R.layout.dialog_publication_add_publish_value)
                .setPositiveButton(getContext().getString(R.string.add), new AddItemDialogListener(this))
                .create();
        // Asks for the keyboard to show with the dialog, the reverse of what `onResume` sets for
        // the fragment.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publication_details_combo_box;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        itemsListView = view.findViewById(R.id.publication_publish_value_list);
        addButton = view.findViewById(R.id.publication_publish_value_list_add);
        // Calls the overridable `getItemsFromMetadata`, so a subclass changes which metadata key
        // the list is loaded from.
        items.addAll(getItemsFromMetadata());
        // The adapter wraps `items` itself, not a copy, so later changes show after
        // `notifyDataSetChanged`.
        adapter = new ArrayAdapter<String>(getContext(), R.layout.item_simple_text, items);
        itemsListView.setAdapter(adapter);
        setUpListTouch();
        setUpAddButton();
    }

    @Override
    public Publication getPublication() {
        // Validation runs before the publication is collected and its metadata is rebuilt.
        validateItemCount();
        Publication p = collectPublication();
        JsonMetadata m = JsonMetadata.fromPublication(p);
        m.setList("combo_box_items", items);
        p.setMetadata(m.toString());
        return p;
    }

    @NonNull
    protected JsonMetadata getMetadata() {
        Publication p = collectPublication();
        return JsonMetadata.fromPublication(p);
    }

    /**
     * Reads from the publication given by `collectPublication`, not from the in-memory `items`.
     */
    protected List getItemsFromMetadata() {
        return getMetadata().getStringList("combo_box_items");
    }

    /**
     * Returns the live list, not a copy, so subclasses see and save the current edits.
     */
    protected List getItems() {
        return items;
    }

    @Override
    public void onClick(View view) {
        // Only the add button has a case here; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.publication_publish_value_list_add:
                showAddItemDialog();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
    }
}
