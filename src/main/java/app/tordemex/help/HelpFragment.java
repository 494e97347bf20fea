/*
 * Shows the help screen: a floating button opens PassiveAmplifier.pdf in an outside viewer, the
 * help text is drawn with a scaled picture, and a banner ad is shown unless the "selected_Sound"
 * preference key exists. onCreateView sets hasSound once, and that flag then decides whether the
 * ad is loaded and whether the pause, resume, destroy and detach callbacks touch the ad view. On
 * API 29 and up the PDF is found through a MediaStore query in getContentUriFromName; on older
 * versions it is taken from the public Downloads folder through a FileProvider. Every failure is
 * caught and ignored, so a missing file or viewer leaves the button doing nothing.
 */
package app.tordemex.help;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vanasoft.tordemex.R;

import java.io.File;

public class HelpFragment extends Fragment {
	public boolean hasSound = false;
	public AdView adView = null;
    public final static int DEFAULT_OFFSET = 0;
	public int screenWidth;
	public SharedPreferences prefs;

	// Life-cycle callback methods.

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only whether the "selected_Sound" key is present is used later; its stored value is
		// never read.
		prefs = getContext().getSharedPreferences("myOptions", Context.MODE_PRIVATE);
		View result;
		result = inflater.inflate(R.layout.button, container, false);

		File root = getContext().getExternalFilesDir(null);
		if (root!= null) {
			String folderPath = root.getAbsolutePath();
		}
		FloatingActionButton fabButton = (FloatingActionButton) result.findViewById(R.id.open_pdf);
		fabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// API 29 is Q, the level that getContentUriFromName requires, so this branch is
				// the only path that calls it.
				if (android.os.Build.VERSION.SDK_INT >= 29) {
					Uri uri = getContentUriFromName(HelpFragment.this, "external", MediaStore.Files.getContentUri("external"), "PassiveAmplifier.pdf");

					// A null URI means no MediaStore row matched the file name, so the click does
					// nothing.
					if (uri == null) return;
					try {
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The read grant lets the receiving viewer open a content URI that this
						// app owns.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} catch (Exception e) {
						return;
					}
				}
				else {
					final String helpFileDownload =
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/PassiveAmplifier.pdf";

					File file = new File(helpFileDownload);
					if (!file.exists()) return;
					try {
						// getUriForFile throws if no provider with this authority covers the
						// file's path; the catch then ends the click without starting anything.
						Uri uri = FileProvider.getUriForFile(getContext(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} catch (Exception e) {
						return;
					}
				}
				// With no app able to show a PDF, startActivity throws and the catch ignores it.
				try {
					startActivity(intent);
				} catch (Exception e) {}
			}
		});

		// To appropriately size the image we need to know the screen width
		Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		defaultDisplay.getSize(size);
		screenWidth = size.x;

		// Help text with the scaled image placed over its first character
		TextView expTv = (TextView) result.findViewById(R.id.expandableTextView);
		try {
	    	String descriptionText = getResources().getString(R.string.help_7);
	    	descriptionText += "\n\n";
	    	descriptionText += getResources().getString(R.string.help_5);


            String newText;
            newText = descriptionText;

			Drawable myDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.passive_amp,null);
			Bitmap anImage = myDrawable != null ? ((BitmapDrawable) myDrawable).getBitmap()
					: null;
			// The bitmap is squared to the screen width less 50 pixels, so a 1080-pixel-wide
			// display gives a 1030 by 1030 image; the false argument turns off filtering during
			// scaling.
			anImage = Bitmap.createScaledBitmap(anImage, screenWidth - 50, screenWidth - 50, false);

            ImageSpan imageSpan = new ImageSpan(getContext(), anImage );
		    SpannableString spannableString = new SpannableString(newText);
		    // The span covers only index 0 to 1, so the picture is drawn in place of the first
		    // character of the help_7 text.
		    spannableString.setSpan(imageSpan, 0, 1, 0);
            expTv.setText(spannableString);
	    }
	    catch(Exception ex)
	    {
	    }
		
		try {
			if (prefs.contains("selected_Sound")) {
				hasSound = true;
			}
		}
		catch (Exception ex) {
		}
		
        // The view is looked up only while the field is still null.
        if (adView == null) adView = (AdView) result.findViewById(R.id.adView);

		try {
			if (hasSound == true) {
				AdView adContainerView = (AdView) result.findViewById(R.id.adView);
				// With a sound selected, the ad view is hidden and the load block below is
				// skipped.
				adContainerView.setVisibility(View.GONE);
			}
		}
		catch (Exception ex) {
		}
		
        // Load a banner ad unless a sound has been selected
		try {
			if (hasSound == false)
			{
				AdRequest request = new AdRequest.Builder().build();
				adView.loadAd(request);
				// On a failed load the listener hides the view; on a successful load it resumes
				// the view and makes it visible.
				adView.setAdListener(new AdListener () {

					@Override
					public void onAdClosed() {

					}

					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						if (adView != null)
							adView.setVisibility(View.GONE);
					}

					@Override
					public void onAdOpened() {

					}

					@Override
					public void onAdLoaded() {
						if (adView != null)
							adView.resume();
						if (adView != null)
							adView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAdClicked() {

					}
				});
			}
		}
		catch (Exception ex)
        {
		}
    	
        return result;
    }

    // Forward lifecycle events to the banner ad
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (hasSound == false) if (adView != null) adView.destroy();
		}
		catch (Exception ex) {}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			if (hasSound == false) if (adView != null) adView.destroy();
		}
		catch (Exception ex) {}
	}
	@Override
    public void onPause() {
		super.onPause();
		try {
			// Pausing, resuming and destroying are skipped when hasSound is true, matching the
			// skipped load.
			if (hasSound == false) if (adView != null) adView.pause();
		}
		catch (Exception ex) {}
	}
	@Override
	public void onResume() {
		try {
			// Here the ad call runs before super.onResume(), while the other callbacks call super first.
			if (hasSound == false) if (adView != null) adView.resume();
		}
		catch (Exception ex) {}
		super.onResume();
	}
	/**
	 * Looks up a file in the MediaStore by display name and builds its content URI from the row
	 * ID. The name is matched with LIKE, so '%' and '_' in it act as wildcards, and only the first
	 * matching row is used. It returns null when the query throws, returns no cursor or finds no
	 * row.
	 */
	@RequiresApi(api = Build.VERSION_CODES.Q)
	public static Uri getContentUriFromName(Fragment helpFragment, String volumeName, Uri baseUri, String filename ) {
		String id = null;

		Cursor cursor = null;
		String[] projection = new String[] { MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.DISPLAY_NAME };
		String selection = MediaStore.Files.FileColumns.DISPLAY_NAME
				+ " LIKE ?";
		String[] selectionArgs = new String[] {filename};

		try {
			cursor = helpFragment.getContext().getContentResolver().query(baseUri, projection, selection, selectionArgs, null);
		} catch (Exception e) {}
		if(cursor!=null && cursor.moveToFirst()){
			int index = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
			// The numeric _ID becomes a string by concatenation, for example 42 becomes "42".
			id = cursor.getLong(index) + "";
			cursor.close();
		}
		else {
			if (cursor != null) cursor.close();
			return null;
		}
		// For example, a base URI ending in ".../external/file" and ID 42 gives
		// ".../external/file/42".
		return Uri.parse(baseUri.toString() + "/" + id);
	}
}
