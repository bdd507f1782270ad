/*
 * Lists the surahs SurahHandler reports as not downloaded and starts a download for a tapped row
 * when the network is up. dataModelsMain keeps the full list while dataModels holds the current
 * search result, and each query change rebuilds the adapter over dataModels. The tapped position
 * is held in clickedIndex until onCompleteDownload reports the outcome, which removes that row on
 * success. isRunningActivity tracks whether the activity sits between onResume and onPause.
 */
package com.taldevel.easyquranhafiz;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.taldevel.adapters.ToDownloadAdapter;
import com.taldevel.core.Surah;
import com.taldevel.utility.CommonUtil;
import com.taldevel.utility.CustomDialog;
import com.taldevel.utility.SurahHandler;

import java.util.ArrayList;

public class DownloaderActivity extends AppCompatActivity {
	private ListView listView;
	private ArrayList<Surah> dataModels;
	private ArrayList<Surah> dataModelsMain;
	private ToDownloadAdapter adapter;
	/**
	 * Position of the row whose download was started, in the list shown at tap time; -1 when none
	 * is pending.
	 */
	private int clickedIndex = -1;
	public boolean isRunningActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloader);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Keeps the display on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		this.setTitle("Click Surah to Download");

		listView = findViewById(R.id.list_downloader_activity);

		SurahHandler sHandler = new SurahHandler(DownloaderActivity.this);		
		dataModels = sHandler.getNonDownloadedSurahList();
		
		dataModelsMain = new ArrayList<Surah>();
		// Copied into a separate list so filtering can replace dataModels while the full set stays
		// available.
		dataModelsMain.addAll(dataModels);
		
		adapter = new ToDownloadAdapter(dataModels, getApplicationContext());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  			 

				if(CommonUtil.isNetworkConnected(DownloaderActivity.this)){
					// Stored before the download starts so onCompleteDownload knows which row to
					// drop.
					clickedIndex = position;
					CommonUtil.openSurahDownloader(dataModels.get(position), DownloaderActivity.this);
				} else {
					CustomDialog cd = new CustomDialog(DownloaderActivity.this);
					cd.showDialog(CustomDialog.DIALOG_ERROR, "Error!", "Sorry, Internet connection is not available");
				}
			}
		});	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			this.finish();            
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_search, menu);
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
				// A fresh adapter is needed because searchFilter replaces dataModels with a new
				// list instead of editing the old one.
				adapter = new ToDownloadAdapter(dataModels, getApplicationContext());
				listView.setAdapter(adapter);
				
				return false;
			}			
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {  
			@Override  
			public boolean onClose() {  
				searchFilter(null);		
				adapter = new ToDownloadAdapter(dataModels, getApplicationContext());
				listView.setAdapter(adapter);

				return false;  
			}  
		});
		
		return true;
	}
	
	public void onCompleteDownload(int surahNo, boolean isSuccess){
		if(isSuccess){
			// Removes the row and clears the index; a failed download or no pending tap leaves the
			// list unchanged.
			if(clickedIndex > -1) {
				adapter.remove(clickedIndex);
				clickedIndex = -1;
			}	
		}		
	}

	public void searchFilter(String searchText) {
		// Skips work when the query is empty and nothing is filtered out.
		if ((searchText == null || searchText.equals("")) && dataModelsMain.size() == dataModels.size()) {
			return;
		}

		this.dataModels = new ArrayList<Surah>();
		for (int i = 0; i < this.dataModelsMain.size(); i++) {
			// Case-insensitive substring match on the English name, or an exact match on the surah
			// number: "2" keeps surah 2 and any name containing "2". An empty query matches every
			// name and so restores the full list.
			if (this.dataModelsMain.get(i).getNameEnglish().toLowerCase().contains(searchText.toLowerCase())
					|| searchText.equals("" + this.dataModelsMain.get(i).getSurahNo())) {
				this.dataModels.add(this.dataModelsMain.get(i));
			}
		}	    
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isRunningActivity = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isRunningActivity = false;
	}	
	
	public boolean isRunningActivity(){
		return isRunningActivity;
	}
}
