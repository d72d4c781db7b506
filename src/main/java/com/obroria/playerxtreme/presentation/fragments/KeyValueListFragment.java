/*
 * Shows a selectable list of subtitle options: either languages fetched through SubtitleDownloadBL
 * or an encoding list supplied by the caller. A tapped option is stored through the static helper
 * of its own class and marked as selected in the adapter. For an encoding, the host is also
 * notified and the settings bar goes back 300 ms later. getInstance puts the header and list into
 * the fragment arguments, and onCreateView reads the list back from there.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.SubtitleDownloadBL;
import com.obroria.playerxtreme.model.bo.KeyValuePair;
import com.obroria.playerxtreme.model.bo.SubtitleEncoding;
import com.obroria.playerxtreme.model.bo.SubtitleLanguage;
import com.obroria.playerxtreme.presentation.adapters.KeyValuePairAdapter;
import com.obroria.playerxtreme.presentation.interfaces.HttpResponseInterface;
import com.obroria.playerxtreme.presentation.interfaces.SubtitleOptionsInterface;

import java.util.ArrayList;

public class KeyValueListFragment extends ListFragment {

    private ProgressBar progressBar = null;
    private ArrayList<KeyValuePair> keyValuePairs = null;
    /**
     * Bundle key under which the option list is stored in the arguments.
     */
    private static final String PAIRS_ARG = "keyValuePairs";
    /**
     * When keyValuePairs is null the fragment loads subtitle languages itself. A non-null list is
     * shown directly and is treated as the encoding list. The list goes into the arguments, so a
     * fragment recreated by the system shows it again.
     */
    public static ListFragment getInstance(String header, Boolean isListChanged, ArrayList<KeyValuePair> keyValuePairs){
        ListFragment listFragment = new KeyValueListFragment();
        listFragment.populateArguments(header, null, isListChanged);
        // Passing a null list here leads onCreateView down the loading path.
        listFragment.getArguments().putSerializable(PAIRS_ARG, keyValuePairs);
        return listFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_sub_download);
        // The list is read from the arguments each time the view is built, so a recreated fragment
        // takes the same path again.
        keyValuePairs = (ArrayList<KeyValuePair>) getArguments().getSerializable(PAIRS_ARG);
        // No list was given, so languages are fetched asynchronously and the progress bar stays
        // visible until a response arrives. On failure the bar is hidden and the adapter keeps the
        // empty list it was built with.
        if(keyValuePairs == null) {
            setProgressBarVisibility(View.VISIBLE);
            SubtitleDownloadBL.getInstance().getSubLanguages(context, new HttpResponseInterface() {
                @Override
                public void onSuccess(Object object) {
                    setProgressBarVisibility(View.GONE);
                    initializeAdapterWithData((ArrayList<KeyValuePair>) object, SubtitleLanguage.getSelectedValue(context));
                }

                @Override
                public void onFailure(String error) {
                    setProgressBarVisibility(View.GONE);
                }
            });
        }
        else{
            // A supplied list is matched against the stored encoding value, not the language
            // value.
            initializeAdapterWithData(keyValuePairs, SubtitleEncoding.getSelectedValue(context));
        }
        return view;
    }

    @Override
    protected void initializeAdapter() {
        // The adapter starts with no data, and initializeAdapterWithData fills it later. Item
        // clicks are routed back to this fragment's onItemClick.
        optionsAdapter = new KeyValuePairAdapter(context, R.layout.layout_option_item, null);
        lvOPtions.setOnItemClickListener(this);
    }

    /**
     * Replaces the adapter's list and the selected value, then redraws. selectedValue is compared
     * against option values, which onItemClick also passes.
     */
    private void initializeAdapterWithData(ArrayList<KeyValuePair> keyValuePairList, String selectedValue){
        if(optionsAdapter instanceof  KeyValuePairAdapter) {
            ((KeyValuePairAdapter) optionsAdapter).setKeyValuePairs(keyValuePairList);
        }
        ((KeyValuePairAdapter)optionsAdapter).setSelectedOption(selectedValue);
        optionsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current list. Only a SubtitleLanguage or SubtitleEncoding
        // pair is stored. Any other pair is only highlighted.
        if(optionsAdapter != null && ((KeyValuePairAdapter) optionsAdapter).getKeyValuePairs() != null) {
            KeyValuePair keyValuePair = ((KeyValuePairAdapter) optionsAdapter).getKeyValuePairs().get(position);
            if (keyValuePair != null) {
                if (keyValuePair instanceof SubtitleLanguage) {
                    SubtitleLanguage.storeSelectedValue(context, keyValuePair.getKey(), keyValuePair.getValue());
                } else if (keyValuePair instanceof SubtitleEncoding) {
                    SubtitleEncoding.storeSelectedValue(context, keyValuePair.getKey(), keyValuePair.getValue());
                    // Only encoding changes are reported, and only to a host that implements
                    // SubtitleOptionsInterface.
                    if (context != null && context instanceof SubtitleOptionsInterface) {
                        ((SubtitleOptionsInterface) context).onSubtitleEncodingChanged();
                    }
                }
                ((KeyValuePairAdapter)optionsAdapter).setSelectedOption(keyValuePair.getValue());
                optionsAdapter.notifyDataSetChanged();
                // For an encoding, the settings bar goes back 300 ms after the new highlight is
                // requested. Nothing happens when there is no top bar.
                if(keyValuePair instanceof SubtitleEncoding && settingsTopBarVH != null){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            settingsTopBarVH.onBackPressed();
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Does nothing when the layout has no progress bar view.
     */
    public void setProgressBarVisibility(int visibility) {
        if(progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }
}
