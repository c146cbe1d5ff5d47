/*
 * Runs the voice changer's single screen, which records the user's voice to a temporary WAV file
 * and plays it back through native effects. Tapping the record button or the content area moves
 * through three states: the record screen, recording, and the effect list once a recording exists.
 * Native methods backed by the fmod and voicechanger libraries do the audio work. The lifecycle
 * callbacks pass state to a native loop running on a background thread. Effect rows call back into
 * this activity to play an effect, save a rendered WAV, or install it as the ringtone or
 * notification sound through MediaStore and RingtoneManager. A navigation drawer opens the
 * records, store, settings, feedback and about screens, and MobileCore shows interstitial ads at
 * startup and on exit.
 */
package com.zalnorix.voicechanger;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import info.izminitel.golosaaa.R;

import org.fmod.FMOD;

/**
 * Acts as the host for effect rows (EffectsAdapter.EffectHost), as the source of playing state for
 * EffectDialog, and as the Runnable executed by the native audio thread created in onCreate.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, EffectsAdapter.EffectHost, EffectDialog.PlayingStateProvider, Runnable {
	// Indexleri ikonların, adlar vs. referanslarını belirliyoruz.
    int[] drawerIcons = new int[]{R.drawable.ic_voicemail,R.drawable.ic_cart,R.drawable.ic_star,R.drawable.ic_settings,R.drawable.ic_help_circle,R.drawable.ic_information};
    /**
     * Holds 24 effect icons, passed with effectNames to EffectsAdapter; the adapter pairs them
     * with names, so their order follows the effect_list string array.
     */
    int[] effectIcons = new int[]{R.drawable.simple_smile,R.drawable.ballon, R.drawable.ballon_hexa,R.drawable.robot,R.drawable.cave,R.drawable.alien,R.drawable.backward,R.drawable.monster,R.drawable.grandc,R.drawable.surprised,R.drawable.smallc,R.drawable.deepv,R.drawable.telephone,R.drawable.nervous,R.drawable.dizzy,R.drawable.duck,R.drawable.golem,R.drawable.cyborg,R.drawable.squirrel1,R.drawable.extraterrestrial,R.drawable.fan,R.drawable.sheep,R.drawable.megaphone1,R.drawable.dj};
	/**
	 * Both arrays are filled from string-array resources in onCreate, so they are null until then.
	 */
	String[] effectNames, drawerTitles;

	/**
	 * Built once in onCreate and reused by the drawer click handler.
	 */
	Intent recordsIntent, settingsIntent, feedbackIntent, marketIntent;

	/**
	 * Its density is used to convert the 200dp record-screen margin to pixels.
	 */
	DisplayMetrics displayMetrics;

	/**
	 * These flags drive the screen: recording is true between recorder start and stop,
	 * hasRecording mirrors whether recordFile exists, and playing is true while a stop is pending
	 * on the handler.
	 */
	boolean recording = false;
	boolean hasRecording = false;
    boolean playing = false;

	// Objeler yaratıyoruz.
    ListView drawerList, effectList;
    /**
     * Overlay animated in when the user leaves the effect list for the record screen.
     */
    View coverView;
    Chronometer timer;
    ImageButton recordButton;
    LinearLayout.LayoutParams recordButtonParams;
    /**
     * Replaced with a fresh instance at every recording start and released at every stop.
     */
    AudioRecorder recorder;
    Animation coverShowAnimation, coverHideAnimation;
    DrawerLayout drawerLayout;
    /**
     * Keeps the toolbar's drawer icon in sync with the drawer and is notified of configuration
     * changes.
     */
    android.support.v7.app.ActionBarDrawerToggle drawerToggle;


	// Çalan ses efekti.
	View playingView = null;
	/**
	 * The row that contains playingView, exposed to EffectDialog through getSelectedView; it is
	 * null when nothing is playing.
	 */
	View playingParent = null;
	/**
	 * The view id of the playing effect, or -1 when none is playing; stopPlaybackTask resets it.
	 */
	int playingId = -1;

	// Dosya yolları ve objeler.
	File storageRoot = Environment.getExternalStorageDirectory();
    /**
     * The temporary recording lives in a hidden folder under external storage; a .nomedia file is
     * created there before each recording.
     */
    File tempDir = new File(storageRoot.getAbsolutePath() + "/SoundLab/.tmp/");
	/**
	 * The recording path is built from tempDir, so recordFile and the recorder's output always
	 * refer to the same file.
	 */
	String tempWavPath = tempDir + "/record.wav";
	File recordFile = new File(tempWavPath);
    /**
     * Named renders from the save dialog go here, and so does the temporary render used by the
     * ringtone and notification flows.
     */
    File voiceDir = new File(storageRoot.getAbsolutePath() + "/SoundLab/voicechanger/");

    /**
     * Public Ringtones and Notifications folders receive the copied WAV before it is registered
     * with MediaStore.
     */
    File ringtoneDir = new File(storageRoot.getAbsolutePath() + "/Ringtones/");
    File notificationDir = new File(storageRoot.getAbsolutePath() + "/Notifications/");

	// Efektin çalma süresi.
    int playDelay = 0;

    // Sesin kaydedilip kaydedilmemesine bağlı olarak interface değişiyoruz.
    boolean readyToRecord = false;

    // Kullanılmayan.
	boolean unusedFlag = false;

	// Native ses iş parçacığı.
	private Thread fmodThread;

    // Ses efekti çaldıktan sonra durdurmak için handler.
	Handler handler = new Handler();


    // Efekti durdurmak için runnable.
    Runnable stopPlaybackTask = new Runnable() {
		// Runs on the main thread through handler, either after the effect's duration or directly
		// when playback is stopped early. It resets the button icon and every piece of playing
		// state.
		@Override
		public void run() {
            playingView.setBackgroundResource(R.drawable.play);
			playing = false;
			playingView = null;
			playingParent = null;
            // Only the effect with id 6 also needs the native buttonStop call when it ends by
            // itself.
            if (playingId == 6) {buttonStop();}
			playingId = -1;
		}

    };

	// C++ kaynağı olan fonksiyon, kütüphaneler ve değişkenleri tanımlıyoruz.
	private native void main();
	/**
	 * Each lifecycle callback forwards its state to the native loop: setStateCreate in onCreate,
	 * setStateStart in onStart, setStateStop in onStop and setStateDestroy in onDestroy.
	 */
	private native void setShutdown();
	private native void setStateCreate();
	private native void setStateStart();
	private native void setStateStop();
	private native void setStateDestroy();
	private native void buttonStop();
	/**
	 * Starts the effect with the given view id natively and returns its length, which is used as a
	 * millisecond delay for stopPlaybackTask.
	 */
	private native int effectWith(int id);
	private native void setWav();
	private native void deleteRecord();
	/**
	 * Renders the loaded recording with effect id into filename plus .wav; the ringtone flow reads
	 * the output from voiceDir.
	 */
	private native void createWav(int id,String filename);

	//Load library
	static {
		// The native methods above resolve from these libraries, so both are loaded in the static
		// initializer before any instance can call them.
		System.loadLibrary("fmod");
		System.loadLibrary("voicechanger");
	}

	// Bize efektin adını döndürür
	String getEffectName(int id) {
		// Ids used for names are offset by 50, so id 53 maps to effectNames[3]; an id below 50 or
		// beyond the array throws ArrayIndexOutOfBoundsException.
		return effectNames[id - 50];
	}

	// Verilen ad için (ör.: "abc") klasörde olmayan bir dosya adı buluyoruz.
	// Böyle dosya yoksa aynı adı döndürürüz, yoksa abc_1 verelim vs.
	String uniqueFileName(File directory, String fileName) {
		// Returns the bare name when name.wav is free. Otherwise it counts up from _1: if abc.wav
		// and abc_1.wav exist, it checks abc_2.wav, finds it free and returns "abc_2". The caller
		// appends .wav.
		if(!new File(directory,fileName+".wav").exists())
			return fileName;
		int suffix = 1;
		File uniqueFile = new File(directory,fileName+"_1.wav");
		while(uniqueFile.exists())
			uniqueFile = new File(directory,fileName+"_"+(++suffix)+".wav");
		return fileName+"_"+suffix;
	}

	// Diyalog "Cihaza Kaydet"
	@Override
	public void showSaveWavDialog(final int id) {
        // Çalıyorsa durdurun.
        if(playing) {handler.removeCallbacks(stopPlaybackTask);stopPlaybackTask.run();buttonStop();}

        // Diyalog
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AlertDialogCustom));
		// Playback is stopped before the dialog so the render does not compete with a running
		// effect. The name field is prefilled with the effect name and a timestamp.
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.createwav, null);
		dialog.setView(dialogView);
		final EditText nameEdit = dialogView.findViewById(R.id.editt1);
		nameEdit.setText(getEffectName(id)+"-"+getTimeStamp());
		dialog.setTitle(R.string.app_name);
		dialog.setIcon(R.drawable.iconforvc3);
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                // mkdirs runs before rendering because createWav writes into voiceDir. The typed
                // name goes through uniqueFileName, so an existing file is never overwritten.
                if (!voiceDir.exists()){voiceDir.mkdirs();}

                // Dosyayı oluşturuyoruz.
                createWav(id,uniqueFileName(voiceDir,nameEdit.getText().toString()));
	        	Toast.makeText(MainActivity.this, R.string.succesfully, Toast.LENGTH_SHORT).show();
		        }
		    });
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();
		        }
		    });
		AlertDialog alertDialog = dialog.create();
		// Forces the soft keyboard open so the prefilled name can be edited straight away.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		alertDialog.show();
	}

	// Diyalog "Zil olarak kaydet"
	@Override
	public void saveAsRingtone(final int id) {
        // Çalıyorsa durdurun.
		if(playing) {handler.removeCallbacks(stopPlaybackTask);stopPlaybackTask.run();buttonStop();}

        // Diyalog
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AlertDialogCustom));

		// The confirmation dialog is not cancelable, so the user must press yes or no.
		dialog.setTitle(R.string.app_name);
		dialog.setIcon(R.drawable.iconforvc3);
		dialog.setMessage(R.string.saveasringsure);
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

                // Both folders are created because the render goes to voiceDir and the copy goes
                // to ringtoneDir.
                if (!ringtoneDir.exists()){ringtoneDir.mkdirs();}
                if (!voiceDir.exists()){voiceDir.mkdirs();}

                // Geçici dosyayı oluşturuyoruz.
                createWav(id, "deletedfile");

                // Each call uses the same fixed temp name and the same fixed ringtone name, so the
                // last saved effect replaces the previous ringtone file.
                File renderedFile = new File(voiceDir+"/"+"deletedfile"+".wav");
                File ringtoneFile = new File(ringtoneDir+"/"+"voicerecordringtone"+".wav");


                // Geçici dosyayı zil sesleri klasörüne kopyalıyoruz.
                {
                    // try-with-resources closes both streams even when the copy fails. On
                    // IOException a failure toast is shown, the temp render is deleted, and the
                    // method returns before touching MediaStore.
                    try (InputStream istr = new FileInputStream(renderedFile);
                         OutputStream ostr = new FileOutputStream(ringtoneFile)) {

                        // The loop copies 1024-byte chunks until read returns -1 at the end of the
                        // file.
                        byte[] buffer = new byte[1024];

                        int length;
                        while ((length = istr.read(buffer)) > 0) {
                            ostr.write(buffer, 0, length);
                        }

                    } catch (IOException x) {
                        x.printStackTrace();
                        Toast.makeText(MainActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                        renderedFile.delete();
                        return;
                    }
                }

                // oluşmuş olan dosyayı silmemiz gerekli.
                renderedFile.delete();


                // The MediaStore title is the app name, so the system picker lists the sound under
                // that name.
                String newtitle = getResources().getString(R.string.app_name);

                // Zil sesimiz olarak ayarlıyoruz
                ContentValues values = new ContentValues();
                // The row points at the copied file by absolute path and marks it as a ringtone
                // only.
                values.put(MediaStore.MediaColumns.DATA,
                        ringtoneFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, newtitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
                values.put(MediaStore.MediaColumns.SIZE,ringtoneFile.length());
                values.put(android.provider.MediaStore.Audio.Media.ARTIST,"SoundLab");
                values.put(android.provider.MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(android.provider.MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(android.provider.MediaStore.Audio.Media.IS_ALARM, false);
                values.put(android.provider.MediaStore.Audio.Media.IS_MUSIC, false);

                // Any existing MediaStore row for the same path is deleted first, so repeated
                // saves do not pile up duplicate entries for the one file.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile
                        .getAbsolutePath());
                getContentResolver().delete(
                        uri,
                        MediaStore.MediaColumns.DATA + "=\""
                                + ringtoneFile.getAbsolutePath() + "\"", null);

                // The URI of the new row becomes the default ringtone. Changing system settings
                // this way can require the WRITE_SETTINGS permission on the device.
                Uri newUri = getContentResolver().insert(uri, values);
                RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this,
                        RingtoneManager.TYPE_RINGTONE, newUri);

                Toast.makeText(MainActivity.this, R.string.succesfully, Toast.LENGTH_SHORT).show();

            }
		});
		dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();

			}
		});
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();

	}

	// Notifikasyon olarak kaydediyoruz.
	@Override
	public void saveAsNotification(final int id) {
		// Same flow as saveAsRingtone, except the files go to notificationDir and the sound is
		// flagged and installed as the default notification sound.
		if(playing) {handler.removeCallbacks(stopPlaybackTask);stopPlaybackTask.run();buttonStop();}
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AlertDialogCustom));
		dialog.setTitle(R.string.app_name);
		dialog.setIcon(R.drawable.iconforvc3);
		dialog.setMessage(R.string.saveasnotisure);
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

                // Both folders are created because the render goes to voiceDir and the copy goes
                // to notificationDir.
                if (!notificationDir.exists()){notificationDir.mkdirs();}
                if (!voiceDir.exists()){voiceDir.mkdirs();}
                // Uses the same temp render name as the ringtone flow, in voiceDir. It is deleted
                // once the copy to notificationDir has finished or failed.
                createWav(id, "deletedfile");

                // The fixed target name means each save replaces the previous notification file.
                File renderedFile = new File(voiceDir+"/"+"deletedfile"+".wav");
                File notificationFile = new File(notificationDir+"/"+"voicerecordnoti"+".wav");

                {
                    // On a copy failure the temp file is removed and MediaStore is left unchanged.
                    try (InputStream istr = new FileInputStream(renderedFile);
                         OutputStream ostr = new FileOutputStream(notificationFile)) {

                        byte[] buffer = new byte[1024];

                        int length;
                        while ((length = istr.read(buffer)) > 0) {
                            ostr.write(buffer, 0, length);
                        }

                    } catch (IOException x) {
                        x.printStackTrace();
                        Toast.makeText(MainActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                        renderedFile.delete();
                        return;
                    }
                }

                // oluşmuş olan dosyayı silmemiz gerekli.
                renderedFile.delete();


                // The MediaStore title is the app name, as in the ringtone flow.
                String newtitle = getResources().getString(R.string.app_name);

                // Bildirim sesi olarak ayarlıyoruz
                ContentValues values = new ContentValues();
                // Flags the row as a notification sound only.
                values.put(MediaStore.MediaColumns.DATA,
                        notificationFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, newtitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
                values.put(MediaStore.MediaColumns.SIZE,notificationFile.length());
                values.put(android.provider.MediaStore.Audio.Media.ARTIST,"SoundLab");
                values.put(android.provider.MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(android.provider.MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(android.provider.MediaStore.Audio.Media.IS_ALARM, false);
                values.put(android.provider.MediaStore.Audio.Media.IS_MUSIC, false);

                // The old row for the same path is removed before insert, as in the ringtone flow.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(notificationFile
                        .getAbsolutePath());
                getContentResolver().delete(
                        uri,
                        MediaStore.MediaColumns.DATA + "=\""
                                + notificationFile.getAbsolutePath() + "\"", null);

                // The returned URI is installed as the default notification sound.
                Uri newUri = getContentResolver().insert(uri, values);
                RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this,
                        RingtoneManager.TYPE_NOTIFICATION, newUri);

                Toast.makeText(MainActivity.this, R.string.succesfully, Toast.LENGTH_SHORT).show();
            }
		});
		dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}

	// Çalan efektin ID'sini döner.
	@Override
	public int getSelectedIndex() {
		// Returns -1 when no effect is playing, because stopPlaybackTask resets playingId to that
		// value.
		return playingId;
	}

	// Çalan efektin satır görünümünü döner.
	@Override
	public View getSelectedView() {
		// Returns null when no effect is playing.
		return playingParent;
	}

	// bu metod kayıt dosyasını arıyor.
	void refreshRecordState() {
        // This file check is the only thing that decides hasRecording. Callers use the result to
        // choose between the record screen and the effect list.
        if(recordFile.exists())
        {
        	// dosya var. Native koda yüklüyoruz.
            hasRecording = true;
			// Each time the file is found it is loaded into the native side again, so effects
			// always play the latest recording.
			setWav();
        }
        else
        {
        	// dosya yok.
            hasRecording = false;
        }
	}

	// Saati formatlayarak döndürüyoruz.
	// year, month, day, hour, minute.
	String getTimeStamp() {
		// Returns year-month-day-hour-minute in local time, joined by dashes, so two saves in the
		// same minute get the same default name and rely on uniqueFileName.
		Time time = new Time();
		time.setToNow();
		// The format pattern uses strftime-style fields.
		return time.format("%Y-%m-%d-%H-%M");
	}

	// Geri tuşuna basıldığında yapıyoruz.
	@Override
	public void onBackPressed() {
		// Kayıt sırasında kaydı durduruyoruz.
		if(recording) {
            // A recording in progress is stopped first. stop and release are wrapped in a try
            // because a failed stop should still leave the activity out of the recording state.
            timer.stop();
            try {
            recorder.stop();
            recorder.release();
            } catch (Exception e) {
            	e.printStackTrace();
            }
            // The recorder has been released, so the file is checked again. The effect list is
            // shown only if a recording file was actually produced.
            recording = false;
            refreshRecordState();
            // If no file exists, the record screen stays visible with readyToRecord still true.
            if(hasRecording) {
                recordButtonParams.topMargin = 0;
                recordButton.setLayoutParams(recordButtonParams);
                timer.setVisibility(View.GONE);
                readyToRecord = false;
            }
		}
		// Kayıt ekranındayken önceki kayda dönüyoruz.
		else if(readyToRecord && hasRecording) {
            // On the record screen with an earlier recording still present, back returns to the
            // effect list instead of leaving the app.
            refreshRecordState();
            if(hasRecording) {
                recordButtonParams.topMargin = 0;
                recordButton.setLayoutParams(recordButtonParams);
                timer.setVisibility(View.GONE);
                readyToRecord = false;
            }
		}
		// Reklamdan sonra uygulamadan çıkıyoruz.
		else {
            // On any other back press an interstitial is shown, and the process exits from its
            // callback, so the app closes only once the ad SDK calls back.
            MobileCore.showInterstitial(MainActivity.this, new CallbackResponse() {
                @Override
                public void onConfirmation(MobileCore.AD_UNIT_TRIGGER adType, CallbackResponse.TYPE response) {
                    // System.exit ends the whole process, so no later lifecycle callbacks such as
                    // onDestroy can be relied on to run after it.
                    System.exit(0);
                }
            });
        }
	}

	// Efekt butonlarına basıldığında.
	@Override
	public void onClick(View v) {
		// Kayıt yapılmıyor ve ses yüklü.
		if(!recording && hasRecording) {
			// Efekt çalma butonu.
			if (v.getId() < 50) {
				// Başka bir efekte basıldı.
				if(v != playingView) {
					// A different effect was tapped while nothing was playing: mark playing, show
					// the stop icon, start the effect natively and schedule its automatic stop.
					if(!playing) {
						playing = true;
                        // Düğmeyi stop moduna alıyoruz.
						v.setBackgroundResource(R.drawable.stop);
						// The returned length becomes the delay before stopPlaybackTask resets the
						// button.
						playDelay = effectWith(v.getId());
						playingView = v;
						playingId = v.getId();
						playingParent = (ViewGroup) v.getParent();
                        // Several effects can never overlap in the UI, because every path that
                        // starts a new effect removes the pending stop first.
                        handler.postDelayed(stopPlaybackTask, playDelay);
					}
					else {
						// Switching effects mid-play: the old stop is cancelled and the old button
						// reset before the new effect starts. playing stays true throughout.
						handler.removeCallbacks(stopPlaybackTask);
                        playingView.setBackgroundResource(R.drawable.play);
						v.setBackgroundResource(R.drawable.stop);
						playDelay = effectWith(v.getId());
						playingView = v;
						playingId = v.getId();
						playingParent = (ViewGroup) v.getParent();
						handler.postDelayed(stopPlaybackTask, playDelay);
					}
				}
				else {
					// Aynı efekt çalıyorsa durduruyoruz.
					if(playing) {
						// Tapping the playing effect stops it at once. The pending callback is
						// removed so it cannot run later against cleared state.
						handler.removeCallbacks(stopPlaybackTask);
						stopPlaybackTask.run();
                        buttonStop();
						
					}
					// Yoksa yeniden çalıyoruz.
					else {
						// Tapping the last effect again after it finished plays it from the start.
						playing = true;
						v.setBackgroundResource(R.drawable.stop);
						playDelay = effectWith(v.getId());
						playingView = v;
						playingId = v.getId();
						playingParent = (ViewGroup) v.getParent();
						handler.postDelayed(stopPlaybackTask, playDelay);
					}
				}
			}
			// Diğer butonlar efekt diyaloğunu açar.
			else {
				// Ids of 50 and above open an EffectDialog for that effect. The save actions in
				// that dialog then reach this activity through the EffectHost methods.
				FragmentManager manager = getSupportFragmentManager();
				EffectDialog dialog = new EffectDialog();
				dialog.setEffectId(v.getId());
				dialog.show(manager, "MyDialog");
			}
		}
	}

	/**
	 * Forwarded so the drawer toggle icon adapts to the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Order matters here: views and animations are looked up before their listeners use them, and
	 * the native thread starts only after setStateCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the layout before any findViewById call below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Reads the display metrics once; the record screen margin is later computed from their
		// density.
		displayMetrics = new DisplayMetrics();
		((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		// Intents are built once and reused by the drawer.
		settingsIntent = new Intent(this,SettingsActivity.class);
        recordsIntent = new Intent(this,RecordsActivity.class);

        // The subject is URI-encoded so its spaces and dash survive in the mailto query.
        String uriText =
                "mailto:" + "feedback@soundlab.example" +
                        "?subject=" + Uri.encode("SoundLab - VoiceChanger");
        Uri uri = Uri.parse(uriText);
        feedbackIntent = new Intent(Intent.ACTION_SENDTO);
        feedbackIntent.setData(uri);


        // Opens this app's own store page using its package name.
        Uri uriUrl = Uri.parse("market://details?id=" + getPackageName());
        marketIntent = new Intent(Intent.ACTION_VIEW, uriUrl);

        // The screen stays on while the activity is visible, so long recordings are not cut by the
        // display timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The chronometer doubles as the tap-to-record label while idle and as the elapsed-time
        // display while recording.
        timer = findViewById(R.id.chronometer1);
        coverView = findViewById(R.id.cover);
        // The show animation leads to the record screen; only its end listener changes state.
        coverShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.asagiyayokolma);
        coverHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.yukarivarolma);
        // When the cover finishes animating, the record screen is set up and readyToRecord is set,
        // so taps start recording only after the animation ends.
        coverShowAnimation.setAnimationListener(new Animation.AnimationListener() {
        	@Override
        	public void onAnimationStart(Animation arg0) {}

        	@Override
        	public void onAnimationRepeat(Animation arg0) {}

        	@Override
			public void onAnimationEnd(Animation arg0) {
        		// The label is reset before it is shown because the chronometer may still display
        		// the last recording time.
        		timer.setText(R.string.taprecord);
        		timer.setVisibility(View.VISIBLE);
        		// Pushes the record button down by 200dp; with a density of 2.0 this is
        		// Math.round(400.0) = 400 pixels.
        		recordButtonParams.topMargin = Math.round(200*displayMetrics.density);
        		coverView.setVisibility(View.GONE);
        		recordButton.setLayoutParams(recordButtonParams);
        		// Until this point, taps on the content area are ignored.
        		readyToRecord = true;
			}
        });
        // Hides the cover view when this animation finishes.
        coverHideAnimation.setAnimationListener(new Animation.AnimationListener() {
        	@Override
        	public void onAnimationStart(Animation arg0) {}

        	@Override
        	public void onAnimationRepeat(Animation arg0) {}

        	@Override
			public void onAnimationEnd(Animation arg0) {
        		coverView.setVisibility(View.GONE);
			}
        });
        // The button's layout params are kept and changed in place; each change only takes effect
        // after setLayoutParams is called again.
        recordButton = findViewById(R.id.but1);
        // The cast requires the button's parent to be a LinearLayout.
        recordButtonParams = (LinearLayout.LayoutParams)recordButton.getLayoutParams();

        // The whole content area acts as a second record toggle, with the same start and stop
        // steps as the button.
        LinearLayout contentView = findViewById(R.id.content_frame);

        // Ekrana dokunulunca kaydı başlatıyor ya da durduruyoruz.
        contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored unless the record screen is showing.
				if(readyToRecord) {
		            if(!recording) {
		                // The .nomedia file keeps the Android media scanner from indexing the
		                // temporary recording. createNewFile is harmless when the file already
		                // exists.
		                File noMediaFile = new File(tempDir,".nomedia");
		                if(!tempDir.exists())tempDir.mkdirs();
		                try { noMediaFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
		                // A new recorder is created for each take and writes straight over the
		                // previous temp WAV.
		                recorder = AudioRecorder.getInstance(false);
		                recorder.setOutputFile(tempWavPath);
		                recorder.prepare();
		                recorder.start();
		                // A null format gives the chronometer's default MM:SS display, replacing
		                // the tap-to-record text.
		                timer.setFormat(null);
		                // The base is set to the current elapsed time so the display counts from
		                // 00:00.
		                timer.setBase(SystemClock.elapsedRealtime());
		                timer.start();
		                recording = true;
		            }
		            else {
		                // The timer is stopped before the recorder so the displayed time freezes
		                // at the end of the take.
		                timer.stop();
		                try {
			                recorder.stop();
			                recorder.release();
		                } catch (Exception e) {
		                	e.printStackTrace();
		                }
		                recording = false;
		                // The new file is checked and, if it exists, loaded natively before the
		                // effect list is shown.
		                refreshRecordState();
		                if(hasRecording) {
			                recordButtonParams.topMargin = 0;
			                recordButton.setLayoutParams(recordButtonParams);
			                timer.setVisibility(View.GONE);
			                readyToRecord = false;
		                }
		            }
				}
			}
        });

        // Butona dokunduğunda yapıyoruz.
        recordButton.setOnClickListener(new View.OnClickListener() {
			// The button has three roles: it opens the record screen from the effect list, starts
			// a recording, or stops one.
			@Override
			public void onClick(View v) {
				// Kayıt ekranı açık değilse açıyoruz.
				if(!readyToRecord) {
					// Çalıyorsa durduruyoruz.
                	if(playing) {
            			handler.removeCallbacks(stopPlaybackTask);
            			stopPlaybackTask.run();
                        buttonStop();
					}
                    // Playback has already been stopped above. The cover is made visible before
                    // its animation starts, and the animation's end listener switches the screen.
                    coverView.setVisibility(View.VISIBLE);
                    coverView.startAnimation(coverShowAnimation);

				}
				else if(!recording) {
	                // Same start sequence as the content-area tap: folder, .nomedia file, fresh
	                // recorder, chronometer reset.
	                File noMediaFile = new File(tempDir,".nomedia");
	                if(!tempDir.exists())tempDir.mkdirs();
	                try { noMediaFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
	                recorder = AudioRecorder.getInstance(false);
	                recorder.setOutputFile(tempWavPath);
	                recorder.prepare();
	                recorder.start();
	                timer.setFormat(null);
	                timer.setBase(SystemClock.elapsedRealtime());
	                timer.start();
	                recording = true;
				}
	            else {
	                // Same stop sequence as the content-area tap; the effect list appears only if
	                // a file was written.
	                timer.stop();
	                try {
		                recorder.stop();
		                recorder.release();
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
	                recording = false;
	                refreshRecordState();
	                if(hasRecording) {
		                recordButtonParams.topMargin = 0;
		                recordButton.setLayoutParams(recordButtonParams);
		                timer.setVisibility(View.GONE);
		                readyToRecord = false;
	                }
	            }
			}
        });

        // Araç çubuğu.
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Atadığımız değişkenler.
        drawerLayout = findViewById(R.id.drawer);
        // The drawer list uses the platform list id, and the drawer is opened and closed by this
        // view.
        drawerList = findViewById(android.R.id.list);
        effectList = findViewById(R.id.list2);
        
        // The names must be loaded before the adapter is created, because getEffectName also reads
        // this array.
        effectNames = getResources().getStringArray(R.array.effect_list);
        drawerTitles = getResources().getStringArray(R.array.drawer_list);
        
		// The adapter receives this activity as its EffectHost, so row buttons are routed to
		// onClick and the save methods.
		EffectsAdapter effectsAdapter = new EffectsAdapter(this, effectNames, effectIcons);
        effectList.setAdapter(effectsAdapter);
        
        IconListAdapter drawerAdapter = new IconListAdapter(this, drawerTitles, drawerIcons);
        drawerList.setAdapter(drawerAdapter);
        
        // Each handled position first stops playback, then opens its screen and closes the drawer.
        // Positions follow drawerTitles, and any position not listed here shows a toast with its
        // number.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Position 0 opens the records screen.
                if (position == 0)
                {
            		if(playing) {
            			handler.removeCallbacks(stopPlaybackTask);
            			stopPlaybackTask.run();
                        buttonStop();
            		}
            		startActivity(recordsIntent);
                    drawerLayout.closeDrawer(drawerList);
                }
                else if (position == 2)
                {
            		if(playing) {
            			handler.removeCallbacks(stopPlaybackTask);
            			stopPlaybackTask.run();
                        buttonStop();
            		}
                    startActivity(marketIntent);
                    drawerLayout.closeDrawer(drawerList);
                }
                else if (position == 3)
                {
                	if(playing) {
            			handler.removeCallbacks(stopPlaybackTask);
            			stopPlaybackTask.run();
                        buttonStop();

                    }
                    startActivity(settingsIntent);
                    drawerLayout.closeDrawer(drawerList);
                }
                else if (position == 4)
                {

                	if(playing) {
            			handler.removeCallbacks(stopPlaybackTask);
            			stopPlaybackTask.run();
                        buttonStop();

                    }
                    startActivity(feedbackIntent);
                    drawerLayout.closeDrawer(drawerList);
                }
                else if (position == 5)
                {
                	if(playing) {
            			handler.removeCallbacks(stopPlaybackTask);
            			stopPlaybackTask.run();
                        buttonStop();

                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AlertDialogCustom));
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.aboutlayout, null);
                    dialog.setView(dialogView);
                    dialog.setTitle(R.string.About);
                    dialog.setIcon(R.drawable.iconforvc3);
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                    drawerLayout.closeDrawer(drawerList);

                }
                else {
                    // Positions without a branch, including 1, only show this toast and close the
                    // drawer.
                    Toast.makeText(MainActivity.this, "Fail "+position, Toast.LENGTH_SHORT).show();
                    drawerLayout.closeDrawer(drawerList);
                }
            }
        });

        // Çekmece açılıp kapanınca menüyü yeniliyoruz.
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
			// Opening or closing the drawer rebuilds the options menu, so onCreateOptionsMenu can
			// hide the main menu while the drawer is open.
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Requests a menu rebuild; onCreateOptionsMenu runs again and checks the drawer
				// state.
				MainActivity.this.supportInvalidateOptionsMenu();
                syncState();
			}

            @Override
            public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				MainActivity.this.supportInvalidateOptionsMenu();
                syncState();
			}
        };

        // The toggle must listen to the drawer, or its icon will not follow drawer slides.
        drawerLayout.setDrawerListener(drawerToggle);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Syncs the toggle icon after the action bar is set; onPostCreate repeats this once
        // restored state is applied.
        drawerToggle.syncState();

        // FMOD ve native ses iş parçacığını başlatıyoruz.
		FMOD.init(this);
		// The native side must be in the create state before the audio thread starts running
		// main().
		setStateCreate();
		// The activity itself is the Runnable, so the thread executes run() below, and onDestroy
		// joins this same thread.
		fmodThread = new Thread(this,"VC Main");
		fmodThread.start();
		// Mobilecore start
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);

        // Açılışta geçiş reklamı gösteriyoruz.
        MobileCore.showInterstitial(MainActivity.this, null);

	}


	/**
	 * Called on creation and after each supportInvalidateOptionsMenu from the drawer toggle.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The main menu, including delete, is inflated only while the drawer is closed.
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		boolean retValue;
		if(!drawerOpen) {
			// Çekmece kapalıysa menüyü gösteriyoruz.
			getMenuInflater().inflate(R.menu.main, menu);
			retValue = true;
		}
		else {
			// With the drawer open, only the default menu handling runs.
			retValue = (super.onCreateOptionsMenu(menu));
		}
		return retValue;
	}

	/**
	 * Shutdown order: signal destroy to the native loop, wait for the audio thread to return from
	 * main(), and only then close FMOD so the thread has stopped using it.
	 */
	@Override
	protected void onDestroy() {
		// Called before join; join waits until main() returns.
		setStateDestroy();
		try {
			// An interrupt while waiting is ignored and shutdown continues.
			fmodThread.join();
		} 
		catch (InterruptedException e) {
		}
		// FMOD is closed last, after the audio thread has been joined.
		FMOD.close();
		super.onDestroy();
	}

	/**
	 * Back with the drawer open only closes the drawer. Returning true consumes the key, so
	 * onBackPressed is not reached for that press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Çekmece açıkken geri tuşu çekmeceyi kapatır.
		if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(drawerList)) {
			// Closes the drawer without passing the key on.
			drawerLayout.closeDrawer(drawerList);
			return true;
		}
		// Every other key goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The home button toggles the drawer; the delete item asks for confirmation before removing
	 * the current recording.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ana butona basılınca çekmeceyi açıp kapatıyoruz.
		boolean retValue = false;
		// android.R.id.home is the toolbar's navigation button.
		if (item.getItemId() == android.R.id.home) {
			if(drawerLayout.isDrawerOpen(drawerList)) {
				drawerLayout.closeDrawer(drawerList);
			}
			else {
				drawerLayout.openDrawer(drawerList);
			}
			retValue = true;
		}
		// delete butt, clicked
		else if(item.getItemId() == R.id.delete_recording) {
			// Çalıyorsa durduruyoruz.
    		if(playing) {
    			// Playback is stopped before deletion so the native side is not playing a
    			// recording that is about to be removed.
    			handler.removeCallbacks(stopPlaybackTask);
    			stopPlaybackTask.run();
                buttonStop();
    		}
    		// Kayıt varsa ve kayıt yapılmıyorsa soruyoruz.

    		if(hasRecording && !recording) {
	    		// The confirmation appears only when a recording exists and none is in progress;
	    		// otherwise the press does nothing beyond stopping playback.
	    		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AlertDialogCustom));

                dialog.setTitle(R.string.app_name);
	    		dialog.setIcon(R.drawable.iconforvc3);
	    		dialog.setMessage(R.string.deletecurrentsure);
	    		dialog.setCancelable(false);
	    		dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int id) {
	                    // Both the file and the native copy are removed.
	                    recordFile.delete();
	                    hasRecording = false;
						// Clears the recording held by the native side.
						deleteRecord();
		        		Toast.makeText(MainActivity.this, R.string.succesfully, Toast.LENGTH_SHORT).show();
	    		        // The file is checked again after the delete. If it is gone, the record
	    		        // screen is shown; if the delete failed and the file remains, the effect
	    		        // list stays.
	    		        refreshRecordState();
	    		        // Same record-screen setup as onResume when no recording exists.
	    		        if(!hasRecording) {
		    		        readyToRecord = true;
		    		        recordButtonParams.topMargin = Math.round(200*displayMetrics.density);
		    		        recordButton.setLayoutParams(recordButtonParams);
		    		        timer.setText(R.string.taprecord);
		    		        timer.setVisibility(View.VISIBLE);
	    		        }
	    		        else {
		    		        readyToRecord = false;
			                recordButtonParams.topMargin = 0;
			                recordButton.setLayoutParams(recordButtonParams);
			                timer.setVisibility(View.GONE);
	    		        }

	    		        }
	    		    });
	    		dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	    				}
	    		    });
	    		AlertDialog alertDialog = dialog.create();
	    		alertDialog.show();
    		}
    		// Olayı üst sınıfa da iletiyoruz.
    		retValue = super.onOptionsItemSelected(item);
		}
		else {
			// Items not handled here go to the default handling.
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

	/**
	 * Stops recording and playback whenever the activity leaves the foreground, so neither
	 * continues in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Same stop sequence as the record toggles, including the switch to the effect list when a
		// file was produced.
		if(recording) {
            timer.stop();
            try {
            recorder.stop();
            recorder.release();
            } catch (Exception e) {
            	e.printStackTrace();
            }
            recording = false;
            refreshRecordState();
            if(hasRecording) {
                recordButtonParams.topMargin = 0;
                recordButton.setLayoutParams(recordButtonParams);
                timer.setVisibility(View.GONE);
                readyToRecord = false;
            }
		}
		
		// Any pending automatic stop is cancelled and the stop runs at once.
		if(playing) {
			handler.removeCallbacks(stopPlaybackTask);
			stopPlaybackTask.run();
            buttonStop();

		}
	}
	
	/**
	 * Syncs the drawer toggle after any saved drawer state has been restored.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Updates the toggle icon to match whether the drawer is open.
		drawerToggle.syncState();
	}

	/**
	 * Picks the screen from disk on every resume, so a recording deleted or created elsewhere is
	 * reflected on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        // Reloads the recording into the native side whenever the file exists.
        refreshRecordState();
        // No recording: show the record screen with the lowered button and the tap-to-record
        // label.
        if(!hasRecording) {
        	// Ses yok, kayıt ekranını gösteriyoruz.
	        readyToRecord = true;
	        // Same 200dp margin as the cover animation's end listener.
	        recordButtonParams.topMargin = Math.round(200*displayMetrics.density);
	        recordButton.setLayoutParams(recordButtonParams);
	        timer.setText(R.string.taprecord);
	        timer.setVisibility(View.VISIBLE);
        }
        else {
        	// Kayıt var, efekt listesini gösteriyoruz.
        	readyToRecord = false;
	        // With a recording, the button goes back to the top and the timer is hidden.
	        recordButtonParams.topMargin = 0;
	        recordButton.setLayoutParams(recordButtonParams);
	        timer.setVisibility(View.GONE);
        }
	}

	/**
	 * Forwards the start state to the native side.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Called after super.onStart.
		setStateStart();
	}
	
	/**
	 * Forwards the stop state to the native side.
	 */
	@Override
	protected void onStop() {
		// Called before super.onStop.
		setStateStop();
		super.onStop();
	
	}

	// Native ses döngüsünü çalıştırır.
	@Override
	public void run() {
		// Runs on fmodThread. setShutdown is called before entering main(), which blocks this
		// thread until the native loop returns during onDestroy.
		setShutdown();
		// Runs the native loop; it returns only when the native side finishes.
		main();
	}
}
