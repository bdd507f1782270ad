/*
 * Builds a summary screen in onResume: counts of playable and fully memorized surahs, verse totals
 * from DashboardStorage, a list from getDashboardSurahList, and two buttons that swap in other
 * fragments. All views are looked up through the host activity and all listeners are reattached on
 * every resume, so the figures reflect the stored data each time the fragment resumes. Tapping a
 * row opens the reader for a playable surah or asks to download it, and callAction then opens the
 * downloader with the Surah and activity it receives.
 */
package com.taldevel.easyquranhafiz;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.taldevel.adapters.DashboardAdapter;
import com.taldevel.adapters.DownloadedAdapter;
import com.taldevel.core.Surah;
import com.taldevel.utility.CommonUtil;
import com.taldevel.utility.ConfirmAction;
import com.taldevel.utility.CustomDialog;
import com.taldevel.utility.DashboardStorage;
import com.taldevel.utility.Logger;
import com.taldevel.utility.SurahHandler;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentDashboard extends Fragment implements ConfirmAction {
	ListView listView;
	ArrayList<Surah> dataModels;
	/**
	 * Declared as DownloadedAdapter but assigned a DashboardAdapter below, which compiles only
	 * because DashboardAdapter is a subtype of it.
	 */
	private static DownloadedAdapter adapter;
	Activity activity;
	TextView tvDBProgressDownloadedSurah, tvDBProgressMemorizeSurah, tvDashboardAayaMemorizedPercent, tvDashboardAayaTotal;
	ProgressBar pbDBDownloaded, pbDBMemorize, pbDashboardAayaMemorizedPercent;
	Button bDBGoToDownloaded, bDBGoToMemorized;
	
	/**
	 * Recounted from zero on each resume.
	 */
	int downloaded = 0, memorized = 0;

	public FragmentDashboard() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);		
		this.getActivity().setTitle("Dashboard");
		if(activity == null) activity = getActivity();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();		

		ArrayList<Surah> downloadedSurahs = new SurahHandler(activity).getSurahList();
		downloaded = 0;
		memorized = 0;
		// A surah can count in both totals: state 8 is both playable and memorized.
		for(int i =0; i < downloadedSurahs.size(); i++){
			if(downloadedSurahs.get(i).canPlayable()) downloaded++;
			if(downloadedSurahs.get(i).hasMemorized()) memorized++;
		}		

		Logger.d("Total sural", downloadedSurahs.size());		

		DashboardStorage ds = new DashboardStorage(activity);

		tvDashboardAayaMemorizedPercent = activity.findViewById(R.id.tvDashboardAayaMemorizedPercent);
		tvDashboardAayaTotal = activity.findViewById(R.id.tvDashboardAayaTotal);
		pbDashboardAayaMemorizedPercent = activity.findViewById(R.id.pbDashboardAayaMemorizedPercent);

		tvDBProgressDownloadedSurah = activity.findViewById(R.id.tvDBProgressDownloadedSurah);
		pbDBDownloaded = activity.findViewById(R.id.pbDBDownloaded);
		tvDBProgressMemorizeSurah = activity.findViewById(R.id.tvDBProgressMemorizeSurah);
		pbDBMemorize = activity.findViewById(R.id.pbDBMemorize);

		tvDashboardAayaMemorizedPercent.setText(ds.getTotalAayaMemorizedPercent()+"%");
		tvDashboardAayaTotal.setText(ds.getTotalAayaMemorized()+"/"+ds.getTotalAayaAvailable());
		// Bar range is the available verse total, so the bar matches the "memorized/available"
		// text above it.
		pbDashboardAayaMemorizedPercent.setMax(ds.getTotalAayaAvailable());
		pbDashboardAayaMemorizedPercent.setProgress(ds.getTotalAayaMemorized());

		// Both surah bars use a fixed maximum of 114 rather than the list size: 10 playable surahs
		// show "Downloaded Surah : 10/114".
		pbDBMemorize.setMax(114);
		pbDBMemorize.setProgress(memorized);
		pbDBDownloaded.setMax(114);
		pbDBDownloaded.setProgress(downloaded);

		tvDBProgressDownloadedSurah.setText("Downloaded Surah : "+downloaded+"/114");
		tvDBProgressMemorizeSurah.setText("Memorized Surah : "+memorized+"/114");
		
		listView = activity.findViewById(R.id.list_dashboard);
		dataModels = new SurahHandler(activity).getDashboardSurahList();
		// The list is shown in reverse of the order SurahHandler returns; a null or single-item
		// list is left as it is.
		if(dataModels != null && dataModels.size() > 1)
			Collections.reverse(dataModels);

		adapter = new DashboardAdapter(dataModels, activity.getApplicationContext());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {        
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				Surah surobj = dataModels.get(position);
				if(surobj.canPlayable()){					
					CommonUtil.openHafizReaderIntent(activity, surobj);								
				} else {
					CustomDialog cd = new CustomDialog(activity);
					String msg = "Sorry, Surah "+surobj.getNameEnglish()+" is not downloaded yet. Do you want to download?";
					cd.showConfirm("Confirm", msg, FragmentDashboard.this, null, null, surobj, activity);
				}
			}
		});
		
		bDBGoToDownloaded = activity.findViewById(R.id.bDBGoToDownloaded);
		bDBGoToMemorized = activity.findViewById(R.id.bDBGoToMemorized);
		
		// Replaces whatever is in fragment_container with a new FragmentDownloaded; no back stack
		// entry is added.
		bDBGoToDownloaded.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction()
				 .replace(R.id.fragment_container, new FragmentDownloaded())
				 .commit();
			}
		});
		
		bDBGoToMemorized.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction()
				 .replace(R.id.fragment_container, new FragmentMemorized())
				 .commit();
			}
		});
	}
	
	@Override
	public void callAction(Object sObj, Object hostAct){
		// Keeps the display on before handing the Surah and activity to the downloader; the casts
		// rely on the objects passed to showConfirm above.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	

		CommonUtil.openSurahDownloader((Surah)sObj, (Activity)hostAct);
	}
}
