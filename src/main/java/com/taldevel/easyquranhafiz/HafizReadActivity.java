/*
 * Drives the memorization reader for one surah: it takes the surah from the launch intent as JSON,
 * starts and binds the media service, and shows the current aaya that the shared HafizContainer.hc
 * tracks. Button clicks, the popup seeker and the memorized checkbox change hc's repeat range or
 * state, then call resetMediaPlayerIfNeed on the player and redraw with updateHafizUI. A Handler
 * task runs every 50 ms while the player is bound and the activity is resumed; it syncs the seek
 * bar, the play icon and the shown aaya with the service. Settings read in onResume set fonts,
 * sizes, visibility and theme. HafizContainer must be built before the views are wired, because
 * wiring reads the translation language from it.
 */
package com.taldevel.easyquranhafiz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.taldevel.core.HafizContainer;
import com.taldevel.core.Surah;
import com.taldevel.media.MediaPlayerService;
import com.taldevel.utility.CustomDialogSeeker;
import com.taldevel.utility.Logger;

public class HafizReadActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; playAudio uses it to pick
     * between starting and binding the service or sending a broadcast.
     */
    private boolean serviceBound = false;

    /**
     * Null until the service connection delivers the binder. Several click paths call it without a
     * null check.
     */
    private MediaPlayerService player;
        private SharedPreferences sharedPreferences;

    /**
     * Action string of the broadcast that playAudio sends once the service is already bound.
     */
    public static final String Broadcast_PLAY_NEW_AUDIO = "com.taldevel.easyquranhafiz.PlayNewAudio";

    /**
     * Codes for changeHafizContainer. The two PLAY codes hit its default case, so they only
     * trigger the player reset check and a UI refresh; the FROM and TO codes move the repeat range
     * by one step.
     */
    public static final int ACTION_PLAY_NEXT = 1;
    public static final int ACTION_PLAY_PREV = 2;
    public static final int ACTION_FROM_NEXT = 3;
    public static final int ACTION_FROM_PREV = 4;
    public static final int ACTION_TO_NEXT = 5;
    public static final int ACTION_TO_PREV = 6;

    private ImageButton bNext, bPrev, bPlayPause, bPlaySpeed, bPlayRepeatSingle;
    private Button bPlayFromPrev, bPlayFromNext,
            bPlayToPrev, bPlayToNext, bPlayerReset;
    private TextView tvAaya, tvAayaLocal, tvAayaTranslated,
            tvPlayCurrentAaya, tvPlayTo, tvPlayFrom, tvPlayAayaTranslationTitle, tvBismillah;

    private SeekBar seekBarPlay;
    private CheckBox cbMemorized;
    /**
     * Aaya number last drawn by the seek bar task. It starts at 0, so the first tick where hc
     * reports a real aaya forces a UI refresh.
     */
    private int currentAayaNo;
    private RelativeLayout topPlayRLTransliteration, topPlayRLTranslation, topBilmillah;
    /**
     * Static flag set in onCreate and cleared in onDestroy through setIsRunningHafiz, so other
     * code can check whether this screen is alive.
     */
    public static boolean isRunningHafiz;
    /**
     * Makes the resetAndPlay in onResume run at most once per activity instance.
     */
    private boolean loaded = false;

    private CustomDialogSeeker popupSeekBar;

    private Surah surah;
    private int surahNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsRunningHafiz(true);
        setContentView(R.layout.activity_hafiz_read);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // With no extras, surah stays null and is passed to initilizeHC as is, and the title is
        // not set.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String surahJSON = extras.getString("surah");
            surah = Surah.fromJSON(surahJSON);
            // A string that fromJSON cannot parse stops the activity with the raw JSON in the
            // exception message.
            if (surah == null) {
                throw new RuntimeException("Surah JSON: " + surahJSON);
            }
            surahNo = surah.getSurahNo();
            setTitle(surah.getNameEnglish() + " ( " + surah.getNameArabic() + ")");
        }

        // Order matters: hc must exist before initilizeActivity reads the translation language
        // from it.
        HafizContainer.initilizeHC(this, surah);
        initilizeActivity();
        // If hc or its current audio is still null, the UI thread sleeps for two seconds.
        // playAudio runs afterwards either way.
        if (HafizContainer.hc == null || HafizContainer.hc.getCurrentAudio() == null) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The first call finds serviceBound false, so it starts and binds the service. player
        // stays null until onServiceConnected fires.
        playAudio(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home does not return early; after finish() the id is still compared with the favourite
        // action and passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        if (id == R.id.action_favourite) {
            // Flips the surah's own flag and icon first, then tells hc to persist the change. Both
            // branches end with the same changeSurahFavourite call.
            if (surah.isFavourite()) {
                surah.setFavourite(false);
                item.setIcon(R.drawable.ic_favorite_grey);
                HafizContainer.hc.changeSurahFavourite();
            } else {
                surah.setFavourite(true);
                item.setIcon(R.drawable.ic_favorite);
                HafizContainer.hc.changeSurahFavourite();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    //Binding this Client to the AudioPlayer Service
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // We've bound to the service, cast the IBinder and get the MediaPlayerService instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            // Only this callback assigns player. Clicks that arrive before it fires see a null
            // player.
            player = binder.getService();
            serviceBound = true;
            Log.d("d", player.getDuration() + "");
            // The seek bar range comes from the service's duration. The update task corrects it
            // later if the duration changes while playing.
            seekBarPlay.setMax(player.getDuration());


            // Starts the 50 ms refresh loop right away on connect. onResume may have skipped
            // starting it because player was still null then.
            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bPlayerNext:
                // changeHafizContainer always returns true, so skipping depends only on hc's
                // enable flag. The UI is refreshed before skipToNext runs.
                if (HafizContainer.hc.isNextButtonEnable() &&
                        changeHafizContainer(ACTION_PLAY_NEXT)) {
                    player.skipToNext();
                }
                break;
            case R.id.bPlayerPrev:
                if (HafizContainer.hc.isPreviousButtonEnable() &&
                        changeHafizContainer(ACTION_PLAY_PREV)) {
                    player.skipToPrevious();
                }
                break;
            case R.id.bPlayerPlayPause:
                // The icon changes at once. The update task also sets it from isPlayingMedia on
                // every tick. setPauseType is called before pausing or resuming.
                if (player.isPlayingMedia()) {
                    player.setPauseType(true);
                    bPlayPause.setBackgroundResource(R.drawable.play_circle);
                    player.pauseMedia();
                } else {
                    player.setPauseType(false);
                    bPlayPause.setBackgroundResource(R.drawable.pause_circle);
                    player.resumeMedia();
                }
                break;
            case R.id.bPlayFromPrev:
                changeHafizContainer(ACTION_FROM_PREV);

                break;
            case R.id.bPlayFromNext:
                changeHafizContainer(ACTION_FROM_NEXT);

                break;
            case R.id.bPlayToPrev:
                changeHafizContainer(ACTION_TO_PREV);

                break;
            case R.id.bPlayToNext:
                changeHafizContainer(ACTION_TO_NEXT);
                break;
            case R.id.bPlayerReset:
                player.resetAndPlay();
                break;
            // Tapping the From or To number opens the seek dialog for that end of the repeat
            // range.
            case R.id.tvPlayFrom:
                setupPopupSeekBar(true);
                break;
            case R.id.tvPlayTo:
                setupPopupSeekBar(false);
                break;
            case R.id.bPlayerSpeed:
                // changeAudioSpeed returns the new speed, and setSpeedButton maps it to an icon.
                if (player != null) {
                    setSpeedButton(player.changeAudioSpeed());
                }
                break;
            case R.id.bPlayerRepeatSingle:
                if (player != null) {
                    // Toggles repeat-single in hc and swaps the icon. This happens only once the
                    // service is bound.
                    if (HafizContainer.hc.isRepeatSingle()) {
                        HafizContainer.hc.setIsRepeatSingle(false);
                        bPlayRepeatSingle.setBackgroundResource(R.drawable.repeat_single_deactive);
                    } else {
                        HafizContainer.hc.setIsRepeatSingle(true);
                        bPlayRepeatSingle.setBackgroundResource(R.drawable.repeat_single_active);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each call with its range set to the surah's aaya count. Dragging only
     * updates the dialog's message. The OK button applies the chosen value to the From or To end;
     * if hc reports that the index changed, the player resets, and then the screen redraws and the
     * dialog closes.
     */
    public void setupPopupSeekBar(final boolean isFrom) {
        popupSeekBar = new CustomDialogSeeker(this);
        popupSeekBar.showDialogSeek(surah.getTotalAya(), isFrom, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                popupSeekBar.updateMessage(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        popupSeekBar.setOkListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                int output = popupSeekBar.getOutput();
                boolean isIndexChanged = false;
                if (isFrom) {
                    isIndexChanged = HafizContainer.hc.changeRepeatFrom(output);
                } else {
                    isIndexChanged = HafizContainer.hc.changeRepeatTo(output);
                }
                player.resetMediaPlayerIfNeed(isIndexChanged);
                updateHafizUI();
                popupSeekBar.dismiss();
            }
        });
    }

    /**
     * When the service is not bound, startService keeps it running apart from the binding and
     * bindService connects to it asynchronously. When it is already bound, a PlayNewAudio
     * broadcast with no extras is sent instead.
     */
    private void playAudio(int audioIndex) {
        //Check is service is active

        if (!serviceBound) {
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Intent broadcastIntent = new Intent(Broadcast_PLAY_NEW_AUDIO);
            sendBroadcast(broadcastIntent);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Store the state of the boolean variable in a bundle before destroy.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //Restore the service state after screen rotation
        serviceBound = savedInstanceState.getBoolean("ServiceState");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setIsRunningHafiz(false);
        // Unbinds and then asks the service to stop itself only if this activity had bound it. hc
        // is cleared in every case, so nothing may use hc after this.
        if (serviceBound) {
            unbindService(serviceConnection);
            //service is active
            if (player != null) {
                player.stopSelf();
            }
        }
        //Clear HafizContainer
        HafizContainer.clearHC();
    }

    /**
     * Applies a step of +1 or -1 to the repeat From or To end. hc reports whether the current
     * index moved, and resetMediaPlayerIfNeed receives that flag. It always redraws and always
     * returns true.
     */
    private boolean changeHafizContainer(int action) {
        boolean isIndexChanged = false;
        switch (action) {
            case ACTION_TO_NEXT:
                isIndexChanged = HafizContainer.hc.changeRepeatToInc(1);
                break;
            case ACTION_TO_PREV:
                isIndexChanged = HafizContainer.hc.changeRepeatToInc(-1);
                break;
            case ACTION_FROM_PREV:
                isIndexChanged = HafizContainer.hc.changeRepeatFromInc(-1);
                break;
            case ACTION_FROM_NEXT:
                isIndexChanged = HafizContainer.hc.changeRepeatFromInc(1);
                break;
            default:
                break;
        }
        player.resetMediaPlayerIfNeed(isIndexChanged);

        updateHafizUI();
        return true;
    }


    /**
     * Handler on the thread that creates the activity, so the task runs on the UI thread.
     */
    private Handler mSeekbarUpdateHandler = new Handler();
    private Runnable mUpdateSeekbar = new Runnable() {
        @Override
        public void run() {
            // When player is null the task does not repost itself, so the loop ends until
            // onServiceConnected or onResume posts it again.
            if (player != null) {
                // Fixes the range only while playing, since getDuration may be different before a
                // new track starts.
                if (player.isPlayingMedia() && seekBarPlay.getMax() != player.getDuration())
                    seekBarPlay.setMax(player.getDuration());
                seekBarPlay.setProgress(player.getCurrentPosition());
                // Reschedules itself every 50 ms. onPause removes these callbacks.
                mSeekbarUpdateHandler.postDelayed(this, 50);
                // Redraws only when hc moves to another aaya, not on every tick.
                if (currentAayaNo != HafizContainer.hc.getCurrentAayaNo()) {
                    currentAayaNo = HafizContainer.hc.getCurrentAayaNo();

                    //Update UI
                    updateHafizUI();
                }

                if (player.isPlayingMedia()) {
                    bPlayPause.setBackgroundResource(R.drawable.pause_circle);
                } else {
                    bPlayPause.setBackgroundResource(R.drawable.play_circle);
                }
            }
        }
    };

    private void updateHafizUI() {
        Logger.d("Updating Hafiz UI", " ui update");
        // Every value comes from hc, so hc must be initialised and not yet cleared.
        tvAaya.setText(HafizContainer.hc.getCurrentAaya().getAaya());
        tvAayaLocal.setText(HafizContainer.hc.getCurrentAayaTranslated().getAayaLocal());
        tvAayaTranslated.setText(HafizContainer.hc.getCurrentAayaTranslated().getAayaMeaning());
        tvPlayCurrentAaya.setText(HafizContainer.hc.getCurrentAaya().getAayaNo() + "");
        tvPlayTo.setText(HafizContainer.hc.getRepeatTo() + "");
        tvPlayFrom.setText(HafizContainer.hc.getRepeatFrom() + "");

        // Normal or "off" icons reflect hc's enable flags. Clicks are still delivered, and onClick
        // checks the same flags for next and previous.
        if (HafizContainer.hc.isNextButtonEnable()) {
            bNext.setBackgroundResource(R.drawable.skip_next);
        } else {
            bNext.setBackgroundResource(R.drawable.skip_next_off);
        }
        if (HafizContainer.hc.isPreviousButtonEnable()) {
            bPrev.setBackgroundResource(R.drawable.skip_previous);
        } else {
            bPrev.setBackgroundResource(R.drawable.skip_previous_off);
        }
        // The four range buttons are never disabled; only their text colour switches between
        // primary and gray.
        if (HafizContainer.hc.isFromPrevButtonEnable()) {
            bPlayFromPrev.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorPrimary));
        } else {
            bPlayFromPrev.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorGray));
        }
        if (HafizContainer.hc.isFromNextButtonEnable()) {
            bPlayFromNext.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorPrimary));
        } else {
            bPlayFromNext.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorGray));
        }
        if (HafizContainer.hc.isToPrevButtonEnable()) {
            bPlayToPrev.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorPrimary));
        } else {
            bPlayToPrev.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorGray));
        }
        if (HafizContainer.hc.isToNextButtonEnable()) {
            bPlayToNext.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorPrimary));
        } else {
            bPlayToNext.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.colorGray));
        }

        // setChecked fires onCheckedChanged when the state flips, so drawing a new aaya also
        // passes this value to hc.changeAayaState.
        if (HafizContainer.hc.getCurrentAaya().isMemorized()) {
            cbMemorized.setChecked(true);
        } else {
            cbMemorized.setChecked(false);
        }
        // The Bismillah row shows only on aaya 1 of a surah marked isPreBismillah.
        if (HafizContainer.hc.getCurrentAaya().getAayaNo() == 1 && surah.isPreBismillah()) {
            topBilmillah.setVisibility(View.VISIBLE);
        } else {
            topBilmillah.setVisibility(View.GONE);
        }

    }

    /**
     * initilizeActivity of the Hafiz;
     * must be called after initilizing HafizContainer
     */
    private void initilizeActivity() {
        // Looks up all views, then wires them to this activity's listener methods. It also loads
        // the default SharedPreferences that setUpSettings reads in onResume.
        bNext = findViewById(R.id.bPlayerNext);
        bPrev = findViewById(R.id.bPlayerPrev);
        bPlayPause = findViewById(R.id.bPlayerPlayPause);
        bPlaySpeed = findViewById(R.id.bPlayerSpeed);
        bPlayRepeatSingle = findViewById(R.id.bPlayerRepeatSingle);
        bPlayerReset = findViewById(R.id.bPlayerReset);
        tvAaya = findViewById(R.id.tvPlayAaya);
        tvAayaLocal = findViewById(R.id.tvPlayLocalAaya);
        tvAayaTranslated = findViewById(R.id.tvPlayAayaTranslation);
        tvPlayCurrentAaya = findViewById(R.id.tvPlayCurrentAaya);
        tvPlayTo = findViewById(R.id.tvPlayTo);
        tvPlayFrom = findViewById(R.id.tvPlayFrom);
        bPlayFromPrev = findViewById(R.id.bPlayFromPrev);
        bPlayFromNext = findViewById(R.id.bPlayFromNext);
        bPlayToPrev = findViewById(R.id.bPlayToPrev);
        bPlayToNext = findViewById(R.id.bPlayToNext);
        seekBarPlay = findViewById(R.id.seekBarPlay);
        cbMemorized = findViewById(R.id.cbMemorized);
        topPlayRLTransliteration = findViewById(R.id.topPlayRLTransliteration);
        topPlayRLTranslation = findViewById(R.id.topPlayRLTranslation);
        tvPlayAayaTranslationTitle = findViewById(R.id.tvPlayAayaTranslationTitle);
        topBilmillah = findViewById(R.id.topPlayRelativeLayout3_pref);
        tvBismillah = findViewById(R.id.tvPlayAayaPref);

        String translationLanguage = HafizContainer.hc.getTranslationLanguage();
        tvPlayAayaTranslationTitle.setText(translationLanguage);
        seekBarPlay.setOnSeekBarChangeListener(this);
        bNext.setOnClickListener(this);
        bPrev.setOnClickListener(this);
        bPlayPause.setOnClickListener(this);
        bPlayFromPrev.setOnClickListener(this);
        bPlayFromNext.setOnClickListener(this);
        bPlayToPrev.setOnClickListener(this);
        bPlayToNext.setOnClickListener(this);
        bPlayerReset.setOnClickListener(this);
        cbMemorized.setOnCheckedChangeListener(this);
        tvPlayTo.setOnClickListener(this);
        tvPlayFrom.setOnClickListener(this);
        bPlaySpeed.setOnClickListener(this);
        bPlayRepeatSingle.setOnClickListener(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                HafizReadActivity.this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. Programmatic setProgress calls from the update task report
        // fromUser false and are ignored. Progress uses the same units as getDuration and
        // getCurrentPosition.
        if (fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onPause() {
        // Stops the refresh loop while the screen is in the background.
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loaded is set even when player is still null on the first resume, so resetAndPlay is not
        // tried on later resumes.
        if (!loaded) {
            loaded = true;
            Log.d("surahNo", surahNo + "");
            if (player != null) {
                player.resetAndPlay();
            }
        }
        // Restarts the loop after a pause, but only if the service is already bound.
        if (player != null)
            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
        // Runs on every resume, so changes made on the settings screen apply when the user
        // returns.
        setUpSettings();
    }

    private void setUpSettings() {


        //SetUp App settings
        String fontName = sharedPreferences.getString(
                getResources().getString(R.string.FontPreferenceKey),
                "al_qalam_quran_majeed_1.ttf");

        // The font file name comes from preferences and is loaded from assets under font/. A name
        // with no matching asset makes createFromAsset throw.
        Typeface arabicTypeface = Typeface.createFromAsset(getAssets(), "font/" + fontName);
        tvAaya.setTypeface(arabicTypeface);
        tvBismillah.setTypeface(arabicTypeface);

        // Sizes are stored as strings; for example "25" becomes 25 sp. A non-numeric stored value
        // throws NumberFormatException.
        int arabicFontSize = Integer.parseInt(sharedPreferences.getString(
                getResources().getString(R.string.ArabicFontSizeKey), "25"));
        tvAaya.setTextSize(arabicFontSize);

        int translationFontSize = Integer.parseInt(sharedPreferences.getString(
                getResources().getString(R.string.TranslationFontSizeKey), "15"));
        tvAayaLocal.setTextSize(translationFontSize);
        tvAayaTranslated.setTextSize(translationFontSize);


        boolean isShowTranslation = sharedPreferences.getBoolean(
                getResources().getString(R.string.enableTranslationKey), true);


        boolean isShowTransliteration = sharedPreferences.getBoolean(
                getResources().getString(R.string.enableTransliterationKey), true);


        // Hidden rows use GONE, so they take no space in the layout.
        topPlayRLTransliteration.setVisibility(
                isShowTransliteration ? View.VISIBLE : View.GONE);
        topPlayRLTranslation.setVisibility(
                isShowTranslation ? View.VISIBLE : View.GONE);

        String backTheme = sharedPreferences.getString(
                getResources().getString(R.string.ThemePreferenceKey), "oldPaper");
        // "none", or any value other than the three known themes, leaves the background and
        // colours as they are.
        if (!backTheme.equals("none")) {
            if (backTheme.equals("oldPaper")) {
                RelativeLayout rlHafizTheme = findViewById(R.id.rlHafizLayoutMain);
                rlHafizTheme.setBackgroundResource(
                        R.drawable.old_paper_texture_background);

                // Uses the Resources.getColor overload that takes a theme, which needs API 23 or
                // higher.
                tvAaya.setTextColor(getResources().getColor(R.color.colorDarkGreen, null));
                tvBismillah.setTextColor(getResources().getColor(R.color.colorDarkGreen, null));
                transparentAllLayer();
            } else if (backTheme.equals("whitePaper")) {
                RelativeLayout rlHafizTheme = findViewById(R.id.rlHafizLayoutMain);
                rlHafizTheme.setBackgroundResource(
                        R.drawable.paper_white);

                tvAaya.setTextColor(getResources().getColor(R.color.colorDarkGreen, null));
                tvBismillah.setTextColor(getResources().getColor(R.color.colorDarkGreen, null));
                transparentAllLayer();
            } else if (backTheme.equals("nightMode")) {
                RelativeLayout rlHafizTheme = findViewById(R.id.rlHafizLayoutMain);
                rlHafizTheme.setBackgroundResource(
                        R.drawable.black_back);

                tvAaya.setTextColor(getResources().getColor(R.color.colorLightGreen, null));
                tvBismillah.setTextColor(getResources().getColor(R.color.colorLightGreen, null));
                // Only night mode recolours the transliteration and translation texts, for
                // contrast on the black background.
                tvAayaLocal.setTextColor(getResources().getColor(
                        R.color.colorLightGreen, null));
                tvAayaTranslated.setTextColor(getResources().getColor(
                        R.color.colorLightGreen, null));
                transparentAllLayer();
            }
        }
    }

    /**
     * Clears the backgrounds of six inner layouts so that the theme image set on the main layout
     * shows through.
     */
    private void transparentAllLayer() {
        RelativeLayout topPlayRelativeLayout3 = findViewById(R.id.topPlayRelativeLayout3);
        topPlayRelativeLayout3.setBackgroundResource(R.color.transparent);
        RelativeLayout topPlayRLTransliteration = findViewById(R.id.topPlayRLTransliteration);
        topPlayRLTransliteration.setBackgroundResource(R.color.transparent);
        RelativeLayout topPlayRLTranslation = findViewById(R.id.topPlayRLTranslation);
        topPlayRLTranslation.setBackgroundResource(R.color.transparent);
        RelativeLayout relativeLayoutPlayAction = findViewById(R.id.relativeLayoutPlayAction);
        relativeLayoutPlayAction.setBackgroundResource(R.color.transparent);
        RelativeLayout rlPlayProgressPlay = findViewById(R.id.rlPlayProgressPlay);
        rlPlayProgressPlay.setBackgroundResource(R.color.transparent);
        RelativeLayout topPlayRelativeLayout3_pref = findViewById(R.id.topPlayRelativeLayout3_pref);
        topPlayRelativeLayout3_pref.setBackgroundResource(R.color.transparent);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the memorized checkbox is handled; it stores the state of the current aaya in hc.
        switch (compoundButton.getId()) {
            case R.id.cbMemorized:
                HafizContainer.hc.changeAayaState(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_favourite, menu);
        MenuItem menuItem = menu.findItem(R.id.action_favourite);
        // The initial icon matches the surah's favourite flag. onOptionsItemSelected updates it
        // when the item is tapped.
        if (surah.isFavourite()) {
            menuItem.setIcon(R.drawable.ic_favorite);
        } else {
            menuItem.setIcon(R.drawable.ic_favorite_grey);
        }

        return true;
    }

    public void setSpeedButton(float speed) {
        // Exact float matches against five speeds, from 0.5 to 1.5. Any other value leaves the
        // current icon in place.
        if (speed == 0.50f) {
            bPlaySpeed.setBackgroundResource(R.drawable.sbp5);
        } else if (speed == 0.75f) {
            bPlaySpeed.setBackgroundResource(R.drawable.sbp75);
        } else if (speed == 1.0f) {

            bPlaySpeed.setBackgroundResource(R.drawable.sb1x);
        } else if (speed == 1.25f) {

            bPlaySpeed.setBackgroundResource(R.drawable.sb1p25x);
        } else if (speed == 1.50f) {

            bPlaySpeed.setBackgroundResource(R.drawable.sb1p5x);
        }
    }

    public void setIsRunningHafiz(boolean run) {
        HafizReadActivity.isRunningHafiz = run;
    }
}
