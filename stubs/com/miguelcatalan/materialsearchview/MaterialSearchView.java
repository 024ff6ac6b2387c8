// Stand-in for MaterialSearchView (com.miguelcatalan:materialsearchview), which no registry here
// serves: a search field, hidden until shown, with suggestions as the user types and an optional
// voice button.
package com.miguelcatalan.materialsearchview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A white search row that stays hidden until showSearch. Each edit of the text goes to the query
 * listener, and any keyboard action or setQuery with submit hands non-empty text on as a search.
 * closeSearch clears the field and hides the row again.
 */
public class MaterialSearchView extends LinearLayout {
    public static final int REQUEST_VOICE = 9999;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final AutoCompleteTextView searchText;
    private final Button voiceButton;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;
    private boolean open;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);

        searchText = new AutoCompleteTextView(context);
        searchText.setHint("Buscar");
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setThreshold(1);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(searchText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        voiceButton = new Button(context);
        voiceButton.setText("Voz");
        voiceButton.setVisibility(GONE);
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_VOICE);
            }
        });
        addView(voiceButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setSuggestions(String[] suggestions) {
        searchText.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_dropdown_item_1line, suggestions));
    }

    public void setVoiceSearch(boolean voiceSearch) {
        voiceButton.setVisibility(voiceSearch ? VISIBLE : GONE);
    }

    public boolean isSearchOpen() {
        return open;
    }

    public void showSearch() {
        open = true;
        setVisibility(VISIBLE);
        searchText.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        open = false;
        searchText.setText(null);
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    /**
     * Fills the field, and hands the text to the listener as a search only when submit is true.
     */
    public void setQuery(CharSequence query, boolean submit) {
        searchText.setText(query);
        searchText.setSelection(searchText.length());
        if (submit) {
            submit();
        }
    }

    /**
     * The boolean that onQueryTextSubmit returns is ignored in this stub and the search stays
     * open, unlike the library, which closes it when the listener returns false. Text of spaces
     * alone is still submitted here.
     */
    private void submit() {
        if (queryListener != null && searchText.length() > 0) {
            queryListener.onQueryTextSubmit(searchText.getText().toString());
        }
    }
}
