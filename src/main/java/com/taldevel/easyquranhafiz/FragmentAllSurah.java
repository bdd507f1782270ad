/*
 * Shows every surah from SurahHandler with a search box, opening the reader for playable surahs
 * and otherwise asking to download. The list is reloaded in onResume, so each resume rebuilds it
 * from SurahHandler and drops any filter. Filtering follows the same pattern as the downloader
 * screen: dataModelsMain holds the full list, dataModels the matches, and each query swaps in a
 * new adapter. callAction takes the Surah and host activity as plain Objects, as they are passed
 * to showConfirm, and opens the downloader.
 */
package com.taldevel.easyquranhafiz;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.taldevel.adapters.DownloadedAdapter;
import com.taldevel.core.Surah;
import com.taldevel.utility.CommonUtil;
import com.taldevel.utility.ConfirmAction;
import com.taldevel.utility.CustomDialog;
import com.taldevel.utility.SurahHandler;

import java.util.ArrayList;

public class FragmentAllSurah extends Fragment implements ConfirmAction {
	ListView listView;
	ArrayList<Surah> dataModels;
	ArrayList<Surah> dataModelsMain;
	/**
	 * Static, so one adapter reference is shared by every instance of this fragment.
	 */
	private static DownloadedAdapter adapter;
	Activity activity;

	public FragmentAllSurah() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu is not called and no search box appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		View rootView = inflater.inflate(R.layout.fragment_all_surah, container, false);
		// Cached here and used by the menu, click and callAction code below, which all rely on
		// onCreateView having run first.
		if(activity == null) activity = this.getActivity();

		return rootView;
	}

	@Override	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		activity.getMenuInflater().inflate(R.menu.menu_search, menu);
		super.onCreateOptionsMenu(menu, inflater);

		final MenuItem searchMenuItem = menu.findItem(R.id.mi_search);
		final SearchView searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setFocusable(false);
		searchView.setQueryHint(this.getString(R.string.SurahSearchHint));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query){
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				searchFilter(newText);				
				adapter = new DownloadedAdapter(dataModels, activity.getApplicationContext());
				listView.setAdapter(adapter);

				return false;
			}			
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {  
			@Override  
			public boolean onClose() {  
				searchFilter(null);		
				adapter = new DownloadedAdapter(dataModels, activity.getApplicationContext());
				listView.setAdapter(adapter);

				return false;  
			}  
		});
	}

	@Override
	public void callAction(Object sObj, Object hostAct){
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	

		// The casts succeed only when callers pass a Surah and an Activity, as the showConfirm
		// call in onResume supplies.
		CommonUtil.openSurahDownloader((Surah)sObj, (Activity)hostAct);
	}

	@Override
	public void onResume() {
		super.onResume();

		listView = activity.findViewById(R.id.list_allSurah);		

		SurahHandler sHandler = new SurahHandler(activity);
		dataModels = sHandler.getSurahList();
		dataModelsMain = new ArrayList<Surah>();
		dataModelsMain.addAll(dataModels);

		// The count is the full list size, taken before any search filter applies.
		this.getActivity().setTitle("All Surah ("+dataModels.size()+")");					

		adapter = new DownloadedAdapter(dataModels, activity.getApplicationContext());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {        
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				Surah surobj = dataModels.get(position);
				// canPlayable is true for states 4 and 8; other surahs get a confirm prompt with
				// this fragment as the ConfirmAction.
				if(surobj.canPlayable()){					
					CommonUtil.openHafizReaderIntent(activity, surobj);								
				} else {
					CustomDialog cd = new CustomDialog(activity);
					String msg = "Sorry, Surah "+surobj.getNameEnglish()+" is not downloaded yet. Do you want to download?";
					cd.showConfirm("Confirm", msg, FragmentAllSurah.this, null, null, surobj, activity);
				}
			}
		});		
	}

	public void searchFilter(String searchText) {
		// Same rule as in the downloader screen: a case-insensitive name match or an exact surah
		// number, and an empty query restores all rows.
		if ((searchText == null || searchText.equals("")) && dataModelsMain.size() == dataModels.size()) {
			return;
		}

		this.dataModels = new ArrayList<Surah>();
		for (int i = 0; i < this.dataModelsMain.size(); i++) {
			if (this.dataModelsMain.get(i).getNameEnglish().toLowerCase().contains(searchText.toLowerCase())
					|| searchText.equals("" + this.dataModelsMain.get(i).getSurahNo())) {
				this.dataModels.add(this.dataModelsMain.get(i));
			}
		}	    
	}
}
