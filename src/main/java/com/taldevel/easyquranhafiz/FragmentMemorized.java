/*
 * Lists the surahs SurahHandler reports as memorized, with search, and two buttons that open
 * SurahStateChangeActivity with type 1 or type 2 in the extras. onCreateView records the host
 * activity. onResume reloads the list, keeps an unfiltered copy in dataModelsMain, sets the title,
 * shows either the list or an empty message, and wires the buttons. The fragment is itself the
 * item click listener and the ConfirmAction: a click opens the reader for a playable surah or asks
 * to download it, and callAction starts the download. Searching refilters from dataModelsMain
 * through searchFilter and swaps in a new adapter.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taldevel.adapters.DownloadedAdapter;
import com.taldevel.adapters.MemorizedAdapter;
import com.taldevel.core.Surah;
import com.taldevel.utility.CommonUtil;
import com.taldevel.utility.ConfirmAction;
import com.taldevel.utility.CustomDialog;
import com.taldevel.utility.SurahHandler;

import java.util.ArrayList;

/**
 * Acting as its own item click listener lets onResume register this fragment instead of creating a
 * listener object on each resume.
 */
public class FragmentMemorized extends Fragment implements ConfirmAction, AdapterView.OnItemClickListener {

    ArrayList<Surah> dataModels;
    ArrayList<Surah> dataModelsMain;
    ListView listView;

    FloatingActionButton bMemorizedFragmentAToMem,bMemorizedFragmentAToRemove ;

    /**
     * Declared as DownloadedAdapter but assigned MemorizedAdapter instances, which compiles only
     * because MemorizedAdapter is a subtype of DownloadedAdapter; static, so all instances share
     * it.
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
        View view = inflater.inflate(R.layout.fragment_memorized, container, false);
        // The later callbacks read this field without checking it, so they rely on it being set
        // here.
        if(activity == null){ activity = getActivity(); }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The cast below requires mi_search in menu_search to have an androidx SearchView as its
        // action view.
        activity.getMenuInflater().inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);

        SearchView searchView = (SearchView) menu.findItem(R.id.mi_search).getActionView();
        searchView.setFocusable(false);
        searchView.setQueryHint(getString(R.string.SurahSearchHint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each change refilters and then attaches a fresh adapter, since the old one still
                // holds the previous dataModels list.
                searchFilter(newText);
                adapter = new MemorizedAdapter(dataModels,activity.getApplicationContext());
                listView.setAdapter(adapter);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Null is mapped to an empty query inside searchFilter, which brings back every
                // memorized surah.
                searchFilter(null);
                adapter = new MemorizedAdapter(dataModels,activity.getApplicationContext());
                listView.setAdapter(adapter);
                return false;
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // These lookups go through the activity, so the fragment's layout must already be
        // attached, which holds in onResume.
        TextView emptyMsg = activity.findViewById(R.id.tvempty_list_msg_Memorized);
        bMemorizedFragmentAToMem = activity.findViewById(R.id.bMemorizedFragmentAToMem);
        bMemorizedFragmentAToRemove = activity.findViewById(R.id.bMemorizedFragmentAToRemove);

        listView = activity.findViewById(R.id.list_memorized);
        dataModelsMain = new ArrayList<>();

        // Reloaded on every resume, so memorization changes made while the fragment was paused
        // show up.
        SurahHandler surahHandler = new SurahHandler(activity);
        // dataModelsMain gets its own copy of the entries.
        dataModels = surahHandler.getMemorizedSurahList();
        dataModelsMain.addAll(dataModels);
        // The count comes from the reload, e.g. 3 memorized surahs give "Memorized (3)"; searches
        // do not update it.
        getActivity().setTitle("Memorized" + " " + "("+dataModels.size()+")");

        // An empty list shows only the message and drops the adapter of an earlier resume, and the
        // item click listener is not set.
        if(dataModels.size() == 0) {
            emptyMsg.setVisibility(View.VISIBLE);
            listView.setAdapter(null);
        } else {

            emptyMsg.setVisibility(View.GONE);
            adapter = new MemorizedAdapter(dataModels, activity.getApplicationContext());
            listView.setAdapter(adapter);

            // Registers this fragment, so clicks go to onItemClick below.
            listView.setOnItemClickListener(FragmentMemorized.this);
        }

        bMemorizedFragmentAToMem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity , SurahStateChangeActivity.class);
                Bundle bundle = new Bundle();
                // The add button sends type 1; the remove button below sends type 2, and the
                // downloaded screen sends 3.
                bundle.putInt("type" , 1);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        bMemorizedFragmentAToRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity , SurahStateChangeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type" , 2);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });


    }
    @Override
    public void callAction(Object obj, Object obj2) {
        // Keeps the host window's screen on, then hands the surah to the downloader helper.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Expects the surah and the activity, in the order onItemClick passes them to showConfirm.
        Surah surah = (Surah) obj;
        CommonUtil.openSurahDownloader(surah, (Activity) obj2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // dataModels is read at click time, so the position refers to the filtered list when a
        // search is active.
        Surah surah = dataModels.get(position);
        // A surah that can't be played is offered for download, with this fragment as the
        // ConfirmAction to call back.
        if(surah.canPlayable()){
            CommonUtil.openHafizReaderIntent(activity, surah);
        }else{
            CustomDialog dialog = new CustomDialog(activity);
            String message = "Sorry, Surah " + surah.getNameEnglish() + " is not downloaded yet. Do you want to download?";
            dialog.showConfirm("Confirm", message, FragmentMemorized.this, null, null, surah, activity);
        }

    }

    public void searchFilter (String searchString){
        // Skips the work when there is no query and no filter is in effect, judged by both lists
        // having the same size.
        if((searchString == null || searchString.equals("") ) && (dataModelsMain.size() == dataModels.size())) {return;}
        // a null query (search closed) restores the full list
        if(searchString == null) { searchString = ""; }
        // A fresh list leaves the one held by the current adapter unchanged until the caller swaps
        // adapters.
        dataModels = new ArrayList<>();
        for(int i=0; i< dataModelsMain.size(); i++) {
            // Matches a case-insensitive substring of the English name, or the exact surah number
            // as text: "an" finds any name containing "An", and "3" finds surah 3 by number but
            // not surah 30.
            if(dataModelsMain.get(i).getNameEnglish().toLowerCase().contains(searchString.toLowerCase()) || searchString.equals(dataModelsMain.get(i).getSurahNo() + "" ) ){
                dataModels.add(dataModelsMain.get(i));
            }
        }
    }
}
