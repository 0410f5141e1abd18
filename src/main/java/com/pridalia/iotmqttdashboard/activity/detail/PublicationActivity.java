/*
 * Base screen for editing a publication. onCreate takes the subclass's Publication and lets
 * PublicationEditorFactory pick an editor fragment for it, then shows the publication type as the
 * action bar subtitle. Subclasses call loadPublication to read the edited publication back from
 * that fragment. The topic is checked before it is returned, and anything the validator throws
 * reaches the caller.
 */
package com.pridalia.iotmqttdashboard.activity.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.publications.editor.PublicationEditorFactory;
import com.pridalia.iotmqttdashboard.publications.editor.PublicationEditorFragment;
import com.pridalia.iotmqttdashboard.util.Validator;

public abstract class PublicationActivity extends AppCompatActivity{

    private PublicationEditorFragment fragment;

    private void validateTopic(Publication p) {
        // Publication topics are checked with false as the second argument, while the subscription
        // screen passes true; what that flag permits is decided in Validator.
        Validator.forPublications()
                .failIfInvalidTopic(p.getTopic(), false);
    }

    protected abstract Publication getPublication();

    protected Publication loadPublication(){
        // Reads from the fragment created in onCreate, so this is valid only after onCreate.
        Publication p = fragment.getPublication();
        validateTopic(p);
        return p;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
        setTitle(getString(R.string.publication));

        setContentView(R.layout.activity_single_fragment);
        FragmentManager fragManager = getSupportFragmentManager();
        // Fetched once and used for both the editor and the subtitle, so it must be non-null and
        // have a type.
        Publication publication = getPublication();
        fragment = PublicationEditorFactory.createEditor(publication);
        fragManager.beginTransaction()
                .replace(R.id.fragment_container_main, fragment)
                .commit();

        // The subtitle is "Type: " followed by the type's toString.
        if(actionBar != null)
            actionBar.setSubtitle("Type: " + publication.getType().toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r = true;
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                r = super.onOptionsItemSelected(item);
                break;
        }
        return r;
    }

}
