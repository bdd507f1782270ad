/*
 * Shows the surahs SurahHandler reports as favourites in a searchable list that reuses the
 * all-surah layout. onCreateView records the host activity. onResume reloads the list, keeps an
 * unfiltered copy in dataModelsMain, and sets the title and adapter. The options-menu search
 * refilters through searchFilter and swaps in a new adapter. A click on a playable surah opens the
 * reader; otherwise a confirm dialog is shown with this fragment as its ConfirmAction, and
 * callAction starts the download. Unlike the downloaded and memorized lists, an empty favourites
 * list still gets an adapter and shows no empty message.
 */
package com.taldevel.easyquranhafiz;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.taldevel.adapters.FavouriteAdapter;
import com.taldevel.core.Surah;
import com.taldevel.utility.CommonUtil;
import com.taldevel.utility.ConfirmAction;
import com.taldevel.utility.CustomDialog;
import com.taldevel.utility.SurahHandler;

import java.util.ArrayList;

public class FragmentFavourite extends Fragment implements ConfirmAction {

    /**
     * The list currently shown; searchFilter replaces it, and item clicks index into it.
     */
    ArrayList<Surah> dataModels;
    ArrayList<Surah> dataModelsMain;
    ListView listView;



    private FavouriteAdapter adapter;

    Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_surah, container, false);
        // onCreateOptionsMenu, onResume and callAction all use this field, so they rely on it
        // being set here.
        if(activity == null){ activity = getActivity();}

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.getMenuInflater().inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);

        SearchView searchView = (SearchView) menu.findItem(R.id.mi_search).getActionView();
        searchView.setFocusable(false);
        searchView.setQueryHint(getString(R.string.SurahSearchHint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // False leaves submit to SearchView's default handling; the list is already
                // filtered as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Refilters on every change and builds a new adapter over the resulting list,
                // because the previous adapter still holds the old list.
                searchFilter(newText);
                adapter= new FavouriteAdapter(dataModels,activity.getApplicationContext());
                listView.setAdapter(adapter);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Null is turned into an empty query by searchFilter, which restores the full
                // list.
                searchFilter(null);
                adapter= new FavouriteAdapter(dataModels,activity.getApplicationContext());
                listView.setAdapter(adapter);
                return false;
            }
        });


    }

    @Override
    public void callAction(Object obj, Object obj2) {
        // Keeps the host window's screen on before the surah is handed to the downloader helper.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The casts expect obj to be the surah and obj2 the activity, the order in which onResume
        // passes them to showConfirm.
        Surah surah = (Surah) obj;
        CommonUtil.openSurahDownloader(surah, (Activity) obj2);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the all-surah list id because this fragment inflates fragment_all_surah.
        listView = activity.findViewById(R.id.list_allSurah);
        SurahHandler surahHandler = new SurahHandler(activity);
        dataModels = surahHandler.getFavouriteSurahList();

        dataModelsMain = new ArrayList<>();
        dataModelsMain.addAll(dataModels);
        // The title shows the favourite count from the reload, not from a later search.
        getActivity().setTitle("Favourite" + " " + "("+dataModels.size()+")");


        adapter = new FavouriteAdapter(dataModels, activity.getApplicationContext());


        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the current dataModels, so after a search the position refers to the
                // filtered list.
                Surah surah = dataModels.get(position);
                if(surah.canPlayable()){
                    CommonUtil.openHafizReaderIntent(activity, surah);
                } else{
                    CustomDialog dialog = new CustomDialog(activity);
                    String message = "Sorry, Surah "+surah.getNameEnglish()+" is not downloaded yet. Do you want to download?";
                    dialog.showConfirm("Confirm", message, FragmentFavourite.this,null,null, surah,activity);
                }
            }
        });

    }
    public void searchFilter (String searchString){
        // Returns early when there is no query and nothing is filtered, since both lists then
        // already hold the same surahs.
        if((searchString == null || searchString.equals("") ) && (dataModelsMain.size() == dataModels.size())) {return;}
        // a null query (search closed) restores the full list
        if(searchString == null) { searchString = ""; }
        dataModels = new ArrayList<>();
        for(int i=0; i< dataModelsMain.size(); i++) {
            // Case-insensitive substring match on the English name, or exact match on the surah
            // number, so "1" finds surah 1 but not surah 10.
            if(dataModelsMain.get(i).getNameEnglish().toLowerCase().contains(searchString.toLowerCase()) || searchString.equals(dataModelsMain.get(i).getSurahNo() + "" ) ){
                dataModels.add(dataModelsMain.get(i));
            }
        }
    }

}
