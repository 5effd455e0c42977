package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of a TabbedActivity. readArguments reads the arguments before the view is created.
 */
public abstract class TabFragment extends BaseFragment implements TabbedActivity.TabPage {
    protected View rootView;

    protected abstract void readArguments();

    // Copies the views into the data the page edits.
    public void commitForm() {
    }

    public void loadData() {
    }

    public void setupListeners() {
    }

    @Override
    public void saveTabData() {
        // A tab is saved by committing its form, so subclasses override commitForm rather than
        // this.
        commitForm();
    }

    @Override
    public boolean isTabValid() {
        // Every page counts as valid unless a subclass overrides this.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before onCreateView, so the arguments are read before any view exists.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order holds here: the view exists, then loadData fills it, then setupListeners runs.
        loadData();
        setupListeners();
    }

    protected final void enableOptionsMenu() {
        setHasOptionsMenu(true);
    }
}
