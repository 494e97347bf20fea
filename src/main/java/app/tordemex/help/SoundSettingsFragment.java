/*
 * Fragment for sound settings that loads options from the "myOptions" preferences into seek bars,
 * a check box, radio buttons and a spinner, and saves each change back at once. It also records
 * from the microphone while the record button is held, and imports a sound chosen in the system
 * document picker into the app's external files folder. Recordings get a "_QZTq4V" tag and imports
 * a "_MXKtRW" tag before ".mp3", and writeListFile uses these tags to filter that folder into
 * "ListFiles.txt" for the chosen option. folderPath is set in onCreateView and must be set before
 * writeListFile or importFile runs. A banner ad is loaded only while no "selected_Sound"
 * preference exists, and the lifecycle methods pause, resume and destroy it under the same
 * condition.
 */
package app.tordemex.help;

import android.app.Fragment;
import android.app.FragmentManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.vanasoft.tordemex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SoundSettingsFragment extends Fragment  implements SeekBar.OnSeekBarChangeListener{
	
	/**
	 * Created in onCreateView and released and nulled in onDetach; a press on the record button
	 * creates a new one if it is null.
	 */
	public MediaRecorder recorder;
	/**
	 * folderPath ends with "/" when the external files folder exists and stays empty otherwise;
	 * recordingPath is rebuilt on each record press.
	 */
	public String recordingPath="", folderPath="";
	public TextView repeatsLabel=null, pauseLabel=null, emailView=null;
	public SeekBar repeatsSeekBar=null, pauseSeekBar=null;
	public Button importButton=null, recordButton=null;
	public CheckBox randomCheckBox=null;
	public RadioGroup optionGroup=null;
	public RadioButton option1Radio=null, option2Radio=null, option3Radio=null;
	/**
	 * Select what writeListFile lists: option1 only recordings ("_QZTq4V"), option2 only imports
	 * ("_MXKtRW"), option3 every kept mp3. Each click handler sets exactly one of them to true.
	 */
	public boolean option1Checked=true, option2Checked=false, option3Checked=false;
	public Spinner startFragmentSpinner=null;
	/**
	 * These defaults apply on first run, because onCreateView reads each preference only when its
	 * key exists.
	 */
	public int repeatCount=3, pauseSeconds=3, startFragmentIndex=1;
	/**
	 * showRandomOptions comes from the "rB1Checked" key; when false, the random check box and the
	 * option group are both hidden.
	 */
	public boolean showRandomOptions=true, randomSound=false;
	public SharedPreferences prefs;
	/**
	 * Set when the import button is clicked, and used as the anchor for the success snackbar in
	 * onActivityResult.
	 */
	public View anchorView=null;
	public AdView adView=null;
	/**
	 * True when the "selected_Sound" key exists; the ad is then hidden, never loaded, and skipped
	 * by every lifecycle method.
	 */
	public boolean hasSelectedSound=false;
	
	@SuppressWarnings("deprecation")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Guarding each read with contains() keeps the field defaults above when a key has never
    	// been written.
    	prefs=getContext().getSharedPreferences("myOptions", Context.MODE_PRIVATE);
    	if(prefs.contains("repeats")) repeatCount=prefs.getInt("repeats", 3);
    	if(prefs.contains("pause")) pauseSeconds=prefs.getInt("pause", 3);
    	if(prefs.contains("rB1Checked")) showRandomOptions=prefs.getBoolean("rB1Checked", true);
    	if(prefs.contains("randomsound")) randomSound=prefs.getBoolean("randomsound", false);
    	if(prefs.contains("startFragment")) startFragmentIndex=prefs.getInt("startFragment", 0);
    	if(prefs.contains("radioButton1Checked")) option1Checked=prefs.getBoolean("radioButton1Checked", true);
    	if(prefs.contains("radioButton2Checked")) option2Checked=prefs.getBoolean("radioButton2Checked", false);
    	if(prefs.contains("radioButton3Checked")) option3Checked=prefs.getBoolean("radioButton3Checked", false);
    	
    	recorder=new MediaRecorder();
    	
    	final View root=inflater.inflate(R.layout.fragment2, container, false);
    	
    		// getExternalFilesDir returns null when shared storage is unavailable; folderPath then
    		// stays "", and file paths become bare names.
    		File externalFilesDir=getContext().getExternalFilesDir(null);
    		if(externalFilesDir!=null) {
    			folderPath=externalFilesDir.getAbsolutePath()+"/";
    		}
    	    
    	repeatsLabel=root.findViewById(R.id.TextRepeat);
    	pauseLabel=root.findViewById(R.id.TextPause);
    	emailView=root.findViewById(R.id.email);
    	repeatsSeekBar=root.findViewById(R.id.seekBarRepeats);
    	pauseSeekBar=root.findViewById(R.id.seekBarPause);
    	randomCheckBox=root.findViewById(R.id.checkBoxRandom);
    	startFragmentSpinner=root.findViewById(R.id.spinnerStartFragments);
    	optionGroup=root.findViewById(R.id.radioGroup1);
    	option1Radio=root.findViewById(R.id.radioButton1);
    	option2Radio=root.findViewById(R.id.radioButton2);
    	option3Radio=root.findViewById(R.id.radioButton3);
    	
    	// Labels are set by hand because the seek bar listener is attached only later, and it
    	// reacts to user changes only.
    	repeatsSeekBar.setProgress(repeatCount);
    	pauseSeekBar.setProgress(pauseSeconds);
    	repeatsLabel.setText("If Detect, Play Sound "+repeatCount+" Times");
    	pauseLabel.setText("Pause Between Repeats - "+pauseSeconds+" Seconds");
    	startFragmentSpinner.setSelection(startFragmentIndex);
    	
    	// Clearing first and then setting only when true leaves the check box mirroring
    	// randomSound.
    	randomCheckBox.setChecked(false);
    	if(randomSound) randomCheckBox.setChecked(randomSound);
    	
    	randomCheckBox.setVisibility(View.VISIBLE);
    	if(!showRandomOptions) randomCheckBox.setVisibility(View.GONE);
    	
    	// The group ends up visible only when showRandomOptions and randomSound are both true;
    	// either false hides it.
    	optionGroup.setVisibility(View.VISIBLE);					 
    	if(!showRandomOptions) optionGroup.setVisibility(View.GONE);					 
    	if(!randomSound) optionGroup.setVisibility(View.GONE);
    	
	    	repeatsSeekBar.setOnSeekBarChangeListener(this);
	    	pauseSeekBar.setOnSeekBarChangeListener(this);
	    	
    	importButton=root.findViewById(R.id.importButton);
    	recordButton=root.findViewById(R.id.recordButton);
    	
    	importButton.setOnClickListener(new View.OnClickListener() {
				@Override
	    		public void onClick(View v) {
	    			try{
						// Stores the root view for the snackbar shown after the picker returns.
						anchorView=root;

						Intent intent  =  new Intent();
						// Limits the picker to audio/mpeg. The request code 4532 must match the
						// check in onActivityResult.
						intent.setType ( "audio/mpeg" );
						intent.putExtra ( Intent.EXTRA_ALLOW_MULTIPLE, false );
						// ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a content Uri that
						// the ContentResolver can open as a stream, which importFile needs.
						intent.setAction ( Intent.ACTION_OPEN_DOCUMENT );
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
						
						startActivityForResult( intent,  4532);
					}catch(Exception e){}
		    	}
			 });
    	
	    	recordButton.setOnTouchListener(new View.OnTouchListener() {
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {
				    	// Built on each press, so the release finds the same file. Locale.US keeps
				    	// the timestamp digits ASCII, and the pattern gives names that sort by
				    	// time and contain no colons.
				    	if(event.getAction()==MotionEvent.ACTION_DOWN) recordingPath=folderPath+new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date())+"_QZTq4V.mp3";
		    			switch(event.getAction()){
		    		    case MotionEvent.ACTION_DOWN:
		    				try{
		    					// Copies the path just built for this press, so the recorder
		    					// writes to the same file that ACTION_UP deletes on failure.
		    					String mPath=recordingPath;
		    					try{
		    						if(recorder==null) recorder=new MediaRecorder();
		    					}catch(Exception e){}
		    					
		    					// stop() throws IllegalStateException on a recorder that is not
		    					// recording. It is swallowed so an idle or fresh recorder still
		    					// goes on, and reset() returns a busy one to its initial state.
		    					try{
		    						recorder.stop();
		    						recorder.reset();
		    					}catch(Exception ex){}
		    					
		    					try {
		    						// MediaRecorder needs this order: source, then output format,
		    						// then encoder and its settings, then output file, then
		    						// prepare before start. Any other order throws
		    						// IllegalStateException.
		    						recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		    						recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		    						recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		    						// AAC at 128 kbit/s, 44.1 kHz, one channel, in an MPEG-4
		    						// container, written to the path ending in ".mp3".
		    						recorder.setAudioEncodingBitRate(128000);
		    						recorder.setAudioSamplingRate(44100);
		    						recorder.setAudioChannels(1);
		    						recorder.setOutputFile(mPath);
		
		    						try {
		    							recorder.prepare();
		    							recorder.start();
		    		 
		    						} catch (IllegalStateException ise) {
		    								ise.printStackTrace();
		    						} catch (IOException ioe) {
		    								ioe.printStackTrace();
		    						}
		    					} catch (Exception e) {
		    					}
		    					
		    					try{
		    						// The toast shows even when prepare or start failed, because
		    						// those exceptions are caught above.
		    						Toast t=Toast.makeText(getContext(), "Start Recording", Toast.LENGTH_SHORT);
		    						try{
		    							// Toast.getView can return null on newer Android versions,
		    							// so the background colouring is guarded and the toast
		    							// still shows.
		    							t.getView().setBackgroundColor(0xffcccccc);
		    				    	}catch(Exception e){}
		    		        		t.show();
		    		    		}catch(Exception e){}
		    		  	        
		    				} catch (Exception e) {
		    				}
		    				
		    				break;
		
		    			// Release of the button; a valid recording then starts a
		    			// RecordingFinishedTimer with this fragment.
		    			case MotionEvent.ACTION_UP:
		    				
		    				try{
		    					if(recorder!=null){
									// stop() throws a RuntimeException when no valid audio was
									// captured, for example on a very short press. Control then
									// passes to the catch below, which deletes the file.
									recorder.stop();
		    						recorder.reset();

		    						try{
		    							Toast t=Toast.makeText(getContext(), "Recording Finished. You can rename the file by tap and hold at the file name in the files list.", Toast.LENGTH_SHORT);
				    					try{
				    						t.getView().setBackgroundColor(0xffcccccc);
				    			    	}catch(Exception e){}
			    				        t.show();
			    						
			    						
			    			    	}catch(Exception e){}
			    					
			    					(new RecordingFinishedTimer(SoundSettingsFragment.this)).start();
		    					}
							}catch(Exception e){
								
								try{
									// Removes the partial file at the path chosen on ACTION_DOWN.
									File mFile=new File(recordingPath);
									mFile.delete();
								}catch(Exception ex){}
								
								try{
	    	    					Toast t=Toast.makeText(getContext(), "Nothing Recorded. Please hold Record button longer than one second.", Toast.LENGTH_LONG);
	    	    			    	
	    	    					try{
				    						t.getView().setBackgroundColor(0xffcccccc);
	    			    	    	}catch(Exception ex){}
	    	    					t.show();
	    	    	    	}catch(Exception ex){}

	    					try{
	    		            	// After a failed recording, this fragment removes itself through
	    		            	// the activity's fragment manager and starts a FragmentSwitchTimer
	    		            	// with itself. A null activity or a failed commit is caught
	    		            	// silently.
	    		            	FragmentManager fragmentManager =getActivity().getFragmentManager();
	    		    	    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    		    	    	fragmentTransaction.remove(SoundSettingsFragment.this);
	    		    	    	fragmentTransaction.commit();
	    		    	    	
	    		    	    	(new FragmentSwitchTimer(SoundSettingsFragment.this)).start();
	    		    	    	
	    			    	}catch(Exception ex){}
							}
		    				break;
		    			}
		    			
		    			// Returning true consumes ACTION_DOWN; without it, the view would not
		    			// deliver the later ACTION_UP to this listener, and recording would never
		    			// stop.
		    			return true;
		    		}
	    	});
	    	
			emailView.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			try{
	    				String email=getResources().getString(R.string.help_2);
	    				String message=getResources().getString(R.string.help_4);
	    				String subject=getResources().getString(R.string.help_3)+" "+getResources().getString(R.string.app_name);
	    				// Subject and body are passed through Uri.encode, so spaces and symbols
	    				// stay intact inside the mailto query.
	    				String uriText ="mailto:"+email+"?&subject="+Uri.encode(subject)+"&body="+Uri.encode(message);
	    				Intent i = new Intent(Intent.ACTION_VIEW);
	    		    	i.setData(Uri.parse(uriText));
	    		    	// If no app handles mailto, startActivity throws
	    		    	// ActivityNotFoundException, which is caught silently.
	    		    	startActivity(i);
	    			}catch(Exception e){}
	    		}
	    	});
			

	    	randomCheckBox.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			try{
	    				// Both branches select option 3 (all files) in the preferences and fields
	    				// and rebuild the list file. Only checking shows the group and ticks the
	    				// third radio button.
	    				if(randomCheckBox.isChecked()){
		    				randomSound=true;
		    				prefs.edit().putBoolean("randomsound", randomSound).apply();
		    				
		    				optionGroup.setVisibility(View.VISIBLE);					 
		    				option1Radio.setChecked(false);
		    				option2Radio.setChecked(false);
		    				option3Radio.setChecked(true);
		    				prefs.edit().putBoolean("radioButton1Checked", false).apply();
		    				prefs.edit().putBoolean("radioButton2Checked", false).apply();
		    				prefs.edit().putBoolean("radioButton3Checked", true).apply();
		    				
		    				option1Checked=false;
					    	option2Checked=false;
					    	option3Checked=true;
					    	writeListFile();
	    				}
	    				else{
	    					 randomSound=false;
	    					 prefs.edit().putBoolean("randomsound", randomSound).apply();
		    				
	    					 optionGroup.setVisibility(View.GONE);					 
		    				
		    				prefs.edit().putBoolean("radioButton1Checked", false).apply();
		    				prefs.edit().putBoolean("radioButton2Checked", false).apply();
		    				prefs.edit().putBoolean("radioButton3Checked", true).apply();
		    				option1Checked=false;
					    	option2Checked=false;
					    	option3Checked=true;
					    	writeListFile();
	    				}
						
	    		    }catch(Exception e){}
	    			
	    		}
	    	});
	    	
		    startFragmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view,  int position, long id) {
		            try{
		        		// Stores the chosen spinner position as "startFragment", which
		        		// onCreateView restores with setSelection.
		        		prefs.edit().putInt("startFragment", position).apply();
		            }catch(Exception ex){}
		        }
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
		    });
		    

		    // The three flags are read from separate keys, so several can be true at once. The
		    // later blocks win: with option1 and option3 both true, only the third button ends up
		    // checked.
		    if(option1Checked){
	    		option1Radio.setChecked(true);
	    		option2Radio.setChecked(false);
	    		option3Radio.setChecked(false);
	    	}
		    if(option2Checked){
		    	option1Radio.setChecked(false);
		    	option2Radio.setChecked(true);
		    	option3Radio.setChecked(false);
		    }
		    if(option3Checked){
		    	option1Radio.setChecked(false);
		    	option2Radio.setChecked(false);
		    	option3Radio.setChecked(true);
		    }
			
		    option1Radio.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			try{
	    				// Acts only when the click left the button checked, then keeps the three
	    				// preference keys and the three fields exclusive.
	    				if(option1Radio.isChecked()){
	    					prefs.edit().putBoolean("radioButton1Checked", true).apply();
	    					prefs.edit().putBoolean("radioButton2Checked", false).apply();
	    					prefs.edit().putBoolean("radioButton3Checked", false).apply();
	    					option1Checked=true;
	    			    	option2Checked=false;
	    			    	option3Checked=false;
	    			    	writeListFile();
	    				}
	    			}catch(Exception e){}
	    		}
	    	});
		    
		    option2Radio.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			try{
	    				if(option2Radio.isChecked()){
	    					prefs.edit().putBoolean("radioButton1Checked", false).apply();
	    					prefs.edit().putBoolean("radioButton2Checked", true).apply();
	    					prefs.edit().putBoolean("radioButton3Checked", false).apply();
	    					option1Checked=false;
	    			    	option2Checked=true;
	    			    	option3Checked=false;
	    			    	writeListFile();
	    				}
	    			}catch(Exception e){}
	    		}
	    	});
		    
		    option3Radio.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			try{
	    				if(option3Radio.isChecked()){
	    					prefs.edit().putBoolean("radioButton1Checked", false).apply();
	    					prefs.edit().putBoolean("radioButton2Checked", false).apply();
	    					prefs.edit().putBoolean("radioButton3Checked", true).apply();
	    					option1Checked=false;
	    			    	option2Checked=false;
	    			    	option3Checked=true;
	    			    	writeListFile();
						}
	    			}catch(Exception e){}
	    		}
	    	});
		    
		    try{
		    	// Only the key's presence matters, not its value.
		    	if(prefs.contains("selected_Sound")) hasSelectedSound=true;
		    }catch(Exception ex){}
		    
		    // Kept in a field so the ad listener and the lifecycle methods reach the same view.
		    if(adView==null) adView=(AdView) root.findViewById(R.id.adView);
		    try{
		    	if(hasSelectedSound) ((AdView) root.findViewById(R.id.adView)).setVisibility(View.GONE);
		    }catch(Exception ex){}
		    
			try{
				if(!hasSelectedSound){
					// The request is sent before the listener is set. The listener shows the view
					// on load and hides it on failure.
					AdRequest adRequest = new AdRequest.Builder().build();
			        adView.loadAd(adRequest);
					adView.setAdListener(new AdListener() {
					    @Override
					    public void onAdLoaded() {
					    	if(adView!=null) adView.resume();
				    		if(adView!=null){
				        		adView.setVisibility(View.VISIBLE);
				    		}
					     }
					    @Override
					    public void onAdFailedToLoad(LoadAdError errorCode) {
				    		if(adView!=null){
				        		adView.setVisibility(View.GONE);
				    		}
					    }
					    @Override
					    public void onAdClicked() {}
					    @Override
					    public void onAdClosed() {}
					    @Override
					    public void onAdOpened() {}
					});
			 	
				}}catch(Exception ex){}
		    
    	return root;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Ad cleanup runs only when an ad was requested, matching the condition used in
        // onCreateView.
        if(!hasSelectedSound){
			try{if(adView!=null) adView.destroy();}catch(Exception ex){}
		}
    }
    
    @Override
    public void onDetach(){
    	super.onDetach();
    	try{
        	// Re-saves the seek bar values that onProgressChanged already stored on each change.
        	prefs.edit().putInt("repeats", repeatCount).apply();
        	prefs.edit().putInt("pause", pauseSeconds).apply();
        	prefs.edit().putBoolean("randomsound", randomSound);
        	
        	// Frees the recorder's native resources; it is nulled so a later record press builds a
        	// new one.
        	recorder.release();
    		recorder=null;
    	}catch(Exception e){}
    	if(!hasSelectedSound){
			try{if(adView!=null) adView.destroy();}catch(Exception ex){}
		}
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        try{
        	// Pauses and resumes the ad with the fragment, only when an ad was requested.
        	if(!hasSelectedSound){if(adView!=null) adView.pause();}
        }catch(Exception ex){}
    }
    
    @Override
    public void onResume() {
        super.onResume();
        try{
        	if(!hasSelectedSound){if(adView!=null) adView.resume();}
        }catch(Exception ex){}
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	// Only user drags are handled, so setProgress calls made by code do not write back to the
    	// preferences.
    	if (fromUser) {
	        switch (seekBar.getId()) {
		        case R.id.seekBarRepeats:
		        	// Each change updates the field, the label and the "repeats" preference at
		        	// once.
		        	repeatCount=progress;
		        	repeatsLabel.setText("If Detect, Play Sound "+repeatCount+" Times");
		            prefs.edit().putInt("repeats", repeatCount).apply();
		            break;
		        case R.id.seekBarPause:
		        	// Same flow for the pause between repeats, stored under "pause".
		        	pauseSeconds=progress;
		        	pauseLabel.setText("Pause Between Repeats - "+pauseSeconds+" Seconds");
		            prefs.edit().putInt("pause", pauseSeconds).apply();
		            break;
		        default:
		        	break;
	        }
    	}
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    @SuppressLint("NewApi")
	public void writeListFile(){
		File[] fileList=null;
		
		// Only the top level of folderPath is scanned. listFiles gives no fixed order, so the list
		// file follows whatever order it returns.
		fileList=new File(folderPath).listFiles();
		int totalFilesNo=0;
    	StringBuilder mBuilder = new StringBuilder();
    	for (final File item : fileList) {
			if(!item.isDirectory()){
					// Matches ".mp3" anywhere in the name, and the base name is cut at its last
					// occurrence: "a.mp3.bak" becomes "a".
					if(item.getName().contains(".mp3")){
						String filename=item.getName();

						// Names containing this marker are skipped entirely: not listed, not
						// counted and not deleted.
						if(filename.contains("vanarecdjnfam")) continue;
							else
							filename=filename.substring(0, filename.lastIndexOf(".mp3"));
						// Only files over 10240 bytes are kept; a file of exactly 10240 bytes
						// counts as too small.
						boolean kept=item.length()>10240;
						
						// Example with option1 set: "rec_QZTq4V.mp3" of 50 KB adds "rec_QZTq4V"
						// and raises the count to 1, while "song_MXKtRW.mp3" is skipped.
						if(option1Checked && kept){
							if(filename.contains("_QZTq4V")){
								totalFilesNo+=1;
								mBuilder.append(filename);
								mBuilder.append("\n");	
							}
						}
						if(option2Checked && kept){
							if(filename.contains("_MXKtRW")){
								totalFilesNo+=1;
								mBuilder.append(filename);
								mBuilder.append("\n");	
							}
						}
						// Option 3 takes every kept mp3, whatever its tag, including untagged
						// files.
						if(option3Checked && kept){
							totalFilesNo+=1;
							mBuilder.append(filename);
				    		mBuilder.append("\n");	
						}
						
						// Files of 10 KB or less are removed, and so neither listed nor counted
						if(!kept){
							try{
								// Rebuilds the path from the trimmed name to delete the small
								// file.
								File mFile=new File(folderPath+filename+".mp3");
								mFile.delete();
							}catch(Exception ex){}
						}
					}
			}
    	}
    	String output=mBuilder.toString();
    	// Tags are stripped only after filtering, so the list holds bare names, for example
    	// "song_MXKtRW" becomes "song".
    	output=output.replace("_QZTq4V", "");
    	output=output.replace("_MXKtRW", "");
    	
    	// The count is stored even when it is 0.
    	prefs.edit().putInt("totalFilesNo", totalFilesNo).apply();
    	// Output shorter than 2 characters, that is an empty list, counts as having no usable
    	// files; a one-character name and its newline make 2.
    	if(output.length()<2){
    		// On an empty list, "ListFiles.txt" is not rewritten and keeps its old content. Trace:
    		// with option1 and no recordings, the first pass finds nothing, switches to option 3
    		// and calls itself. That second pass starts with option3Checked true, so it can never
    		// recurse again, and if it is also empty the toast shows twice.
    		boolean allFilesAlreadyUsed=option3Checked;
    		Toast.makeText(getContext(), "There is not recordings or imported files. Used all files instead.", Toast.LENGTH_SHORT).show();

			this.option1Radio.setChecked(false);
			this.option2Radio.setChecked(false);
			this.option3Radio.setChecked(true);
			prefs.edit().putBoolean("radioButton1Checked", false).apply();
			prefs.edit().putBoolean("radioButton2Checked", false).apply();
			prefs.edit().putBoolean("radioButton3Checked", true).apply();
			option1Checked=false;
			option2Checked=false;
			option3Checked=true;
			// Retry with all files only once
			if(!allFilesAlreadyUsed) writeListFile();
    	}else{
	    	String FILENAME =folderPath+"ListFiles.txt";
	    	
			try {
				File file= new File(FILENAME);
				// FileOutputStream truncates any earlier "ListFiles.txt", and the writer uses the
				// platform default charset.
				FileOutputStream mFot = new FileOutputStream(file);
				OutputStreamWriter out = new OutputStreamWriter(mFot);
			   	out.write(output);
			   	out.flush();
			   	// flush moves the writer's buffer into the stream, and sync then forces the bytes
			   	// to storage before close.
			   	mFot.getFD().sync();
				out.close();
			} catch (IOException e) {
			}
    	}
    	
    }
  
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4532 is the request code used by the import button.
		if (requestCode == 4532) {
			if (resultCode == Activity.RESULT_OK) {
					Uri myUri=null;
				    String fileName="";
				    String fileNameWithSpaces="";
				  
						// With clip data, the name stays empty here, and the numeric-or-missing
						// check below replaces it through getFileName.
						if(data.getClipData()!=null){
							// A single pick in clip data; its name comes from getFileName below.
							myUri=data.getClipData().getItemAt(0).getUri();
						}
						else{
							myUri=data.getData();
							fileNameWithSpaces="";
							// Take the file name from the string form of the returned intent. Since Android 12
							// its toString() hides the Uri's path, so the form is built from the whole Uri.
							String[] arrData=("Intent { dat="+data.getDataString()+" flg=0x"+Integer.toHexString(data.getFlags())+" }").split("//");
							  for(int t=0;t<arrData.length;t++){
								  if(arrData[t].contains("com.android")){
									  String myString=arrData[t];
									  // Cuts each segment just after the extension, dropping the "
									  // flg=..." tail. If several extensions appear, the later
									  // checks run on the already trimmed string.
									  if(myString.contains(".mp3")) myString=arrData[t].toString().substring(0, arrData[t].toString().lastIndexOf(".mp3")+4);
									  if(myString.contains(".ogg")) myString=arrData[t].toString().substring(0,arrData[t].toString().lastIndexOf(".ogg")+4);
									  if(myString.contains(".wav")) myString=arrData[t].toString().substring(0,arrData[t].toString().lastIndexOf(".wav")+4);
									  try{
										  myString=java.net.URLDecoder.decode(myString, "UTF-8");
									  }catch(Exception ex){}
									  // For mp3 names, keeps only the last path part up to ".mp3",
									  // for example "x/Music/song.mp3" becomes "song.mp3".
									  if(myString.contains(".mp3")) myString=myString.substring(myString.lastIndexOf("/")+1,myString.lastIndexOf(".mp3")+4);
									  if(myString.contains(" flg")){
										  String beforeFlags=myString.substring(0,myString.lastIndexOf(" flg"));
										  myString=beforeFlags.substring(beforeFlags.lastIndexOf("/")+1,beforeFlags.length()).replace("audio:", "");
									  }

									  // Every segment that contains "com.android" is appended, so
									  // the name is built from all matching segments.
									  fileNameWithSpaces+=myString;
								  }
								 }
							}
					try{
						// A purely numeric result is a provider id, not a file name, so the
						// display name is queried instead.
						Integer.parseInt(fileNameWithSpaces);
						fileNameWithSpaces=getFileName(myUri);
					}catch(Exception ex){
						// A name without ".mp3", such as a provider's non-numeric id, is also replaced.
						if(!fileNameWithSpaces.contains(".mp3")) fileNameWithSpaces=getFileName(myUri);
					}
					// Inserts the import tag before ".mp3", for example "song.mp3" becomes
					// "song_MXKtRW.mp3". A name without ".mp3" gets no tag, and writeListFile will
					// not list it.
					fileName=fileNameWithSpaces.replace(".mp3", "_MXKtRW.mp3");
					try {
						// Only IOException is reported to the user; the toast shows the untagged
						// name.
						importFile(myUri, fileName);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getContext(), "Error! Sound "+fileNameWithSpaces+" is not imported!", Toast.LENGTH_SHORT).show();
						return;
					}
					
						// Removes the extension and the tag so the message shows the plain sound
						// name.
						String importedSound=fileName.replace(".mp3", "");
				    	importedSound=importedSound.replace("_MXKtRW", "");
					   Snackbar snackbar=Snackbar.make(anchorView, "Sound "+importedSound+" successfully imported.", Snackbar.LENGTH_LONG);
					    try{
						    	// The text and action views are found through the snackbar's
						    	// internal layout; the lookups are guarded so a failure keeps the
						    	// default look.
						    	TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
					    	snackbarTextView.setMaxLines(5); 
							SnackbarContentLayout contentLayout=(SnackbarContentLayout)((ViewGroup) snackbar.getView()).getChildAt(0);
					    	Button ac = contentLayout.getActionView();
					    	ac.setTextColor(0xffffffff);
					    }catch(Exception ex){}
					    snackbar.setAction("OK", new DismissSnackbarListener(snackbar));
						// A fixed 2000 ms replaces the LENGTH_LONG given to make().
						snackbar.setDuration(2000);
					    snackbar.show();
			}
		}
	}

	public final String getFileName(Uri uri) {
	    String result = null;
	    // The Images constant names the same "_display_name" column that document and media
	    // providers expose, so audio Uris answer it too.
	    Cursor cursor = getContext().getContentResolver().query(uri, new String[] {
	            MediaStore.Images.ImageColumns.DISPLAY_NAME
	        }, null, null, null);
	    if (cursor != null && cursor.moveToFirst()) {
	        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
	        if (columnIndex != -1) {
	            result = cursor.getString(columnIndex);
	        }
	    }
	    // The cursor is closed whether or not a row was found.
	    if (cursor != null) cursor.close();

	    if (result == null) {
	        // If the name cannot be determined from a content resolver, use a default name with extension
	        String extension = getFileExtension(uri);
	        // Example: a Uri of type "audio/mpeg" gives "temp_file.mp3", while an unknown type
	        // gives a bare "temp_file".
	        result = "temp_file" + (extension != null ? "." + extension : "");
	    } else if (!result.contains(".")) {
	        // If the name does not have an extension, add one
	        result += "." + getFileExtension(uri);
	    }

	    return result;
	}

	public final String getFileExtension(Uri uri) {
	    String type = getContext().getContentResolver().getType(uri);
	    // Maps the provider's MIME type to an extension, for example "audio/mpeg" to "mp3".
	    return MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
	}

	public final void importFile(Uri uri, String fileName) throws IOException{
	    // getName drops any directory parts, so the copy always lands directly in folderPath:
	    // "a/b_MXKtRW.mp3" is saved as "b_MXKtRW.mp3".
	    String filePath = folderPath + new File(fileName).getName();
	    File file = new File(filePath);
	    // An existing file with this name is kept here and then overwritten by the
	    // FileOutputStream below.
	    file.createNewFile();
	    InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
	    // The whole source is read into memory before writing, so memory use grows with the file
	    // size.
	    ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();
	    int bufferSize = 1024;
	    byte[] buffer = new byte[bufferSize];
	    int len = 0;
	    while ((len = inputStream.read(buffer)) != -1) {
	        byteBuff.write(buffer, 0, len);
	    }
	    inputStream.close();
	    byte[] fileData = byteBuff.toByteArray();
	    // try-with-resources closes the output even when the write fails, and the IOException
	    // reaches onActivityResult.
	    try (FileOutputStream fileOut = new FileOutputStream(file)) {
	        fileOut.write(fileData);
	    }
	}

}
