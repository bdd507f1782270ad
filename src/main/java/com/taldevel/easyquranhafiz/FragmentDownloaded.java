/*
 * Shows the surahs that SurahHandler reports as downloaded in a searchable list, with two buttons
 * that open the downloader and a state-change screen. onCreateView only inflates the layout and
 * records the host activity. onResume then reloads the list, keeps an unfiltered copy in
 * dataModelsMain, sets the title with the count and wires the views. The search box in the options
 * menu calls searchFilter, which rebuilds dataModels from dataModelsMain, and each change swaps in
 * a new adapter over that list. Item clicks read dataModels at click time, so positions follow
 * whatever list the adapter currently shows.
 */
package com.taldevel.easyquranhafiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taldevel.adapters.DownloadedAdapter;
import com.taldevel.core.Surah;
import com.taldevel.utility.CommonUtil;
import com.taldevel.utility.SurahHandler;

import java.util.ArrayList;

public class FragmentDownloaded extends Fragment {

    /**
     * The list the adapter currently shows; searchFilter replaces it with a new filtered list, so
     * it can be a subset of dataModelsMain.
     */
    ArrayList<Surah> dataModels;
    /**
     * Unfiltered list from the latest onResume, the source every search filters from.
     */
    ArrayList<Surah> dataModelsMain;
    ListView listView;

    FloatingActionButton bDownloadFragmentDownload, bDownloadFragmentRemove;

    /**
     * Static, so one field is shared by every instance of this fragment; each resume or search
     * replaces it.
     */
    private static DownloadedAdapter adapter;
    Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);


        // The other callbacks read this field without checking it, so they rely on it being set
        // here.
        if(activity == null){ activity = getActivity(); }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's inflater; menu_search must contain mi_search, and its
        // action view must be an androidx SearchView for the cast below.
        activity.getMenuInflater().inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);

        SearchView searchView = (SearchView) menu.findItem(R.id.mi_search).getActionView();
        searchView.setFocusable(false);
        searchView.setQueryHint(getString(R.string.SurahSearchHint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to SearchView's default handling; filtering has
                // already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change refilters and then builds a fresh adapter over the new dataModels
                // list, since the old adapter still holds the previous list.
                searchFilter(newText);
                adapter= new DownloadedAdapter(dataModels,activity.getApplicationContext());
                listView.setAdapter(adapter);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing passes null, which searchFilter treats as an empty query, so the full
                // list comes back.
                searchFilter(null);
                adapter= new DownloadedAdapter(dataModels,activity.getApplicationContext());
                listView.setAdapter(adapter);
                return false;
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // Views are looked up through the activity, so the fragment's layout must already be in
        // the activity's hierarchy, which holds by the time onResume runs.
        TextView emptyMsg = activity.findViewById(R.id.tvempty_list_msg_Downloaded);

        listView = activity.findViewById(R.id.list_downloaded);

        SurahHandler surahHandler = new SurahHandler(activity);
        // Reloading on every resume picks up changes made while the fragment was paused, such as
        // downloads or removals.
        dataModels = surahHandler.getDownloadedSurahList();
        dataModelsMain = new ArrayList<>();
        dataModelsMain.addAll(dataModels);
        // The title counts the full reload, e.g. 5 downloaded surahs give "Downloaded (5)"; a
        // later search does not change it.
        getActivity().setTitle("Downloaded" + " " + "("+dataModels.size()+")");

        // An empty list shows only the message, the adapter of an earlier resume is dropped, and
        // no click listener is set.
        if(dataModels.size() == 0) {
            emptyMsg.setVisibility(View.VISIBLE);
            listView.setAdapter(null);
        }else {
            emptyMsg.setVisibility(View.GONE);
            adapter = new DownloadedAdapter(dataModels, activity.getApplicationContext());
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads dataModels when clicked, so after a search position 0 is the first
                    // filtered surah, matching what the adapter shows.
                    Surah surah = dataModels.get(position);
                    CommonUtil.openHafizReaderIntent(activity, surah);

                }
            });
        }

        bDownloadFragmentDownload = activity.findViewById(R.id.bDownloadFragmentDownload);
        bDownloadFragmentRemove = activity.findViewById(R.id.bDownloadFragmentRemove);

        bDownloadFragmentDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.bDownloadFragmentDownload) {
                    Intent intent = new Intent(activity , DownloaderActivity.class);
                    activity.startActivity(intent);
                }
            }
        });

        bDownloadFragmentRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.bDownloadFragmentRemove) {
                    Intent intent = new Intent(activity , SurahStateChangeActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes type 3 in the extras; the memorized screen sends 1 and 2 to the same
                    // activity.
                    bundle.putInt("type" , 3);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });

    }

    public void searchFilter (String searchString){
        // Nothing to do when the query is null or empty and no filter is in effect, which is
        // judged by the two lists having equal sizes.
        if((searchString == null || searchString.equals("") ) && (dataModelsMain.size() == dataModels.size())) {return;}
        // a null query (search closed) restores the full list
        if(searchString == null) { searchString = ""; }
        // A new list leaves the one the current adapter holds untouched until the caller swaps
        // adapters.
        dataModels = new ArrayList<>();
        for(int i=0; i< dataModelsMain.size(); i++) {
            // A surah matches when its English name contains the query ignoring case, or when the
            // query equals its number exactly: "al" matches any name containing "Al", and "2"
            // matches surah 2 by number but not surah 12. An empty query matches every name.
            if(dataModelsMain.get(i).getNameEnglish().toLowerCase().contains(searchString.toLowerCase()) || searchString.equals(dataModelsMain.get(i).getSurahNo() + "" ) ){
                dataModels.add(dataModelsMain.get(i));
            }
        }
    }
}
