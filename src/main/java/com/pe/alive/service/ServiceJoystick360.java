package com.pe.alive.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.pe.alive.R;
import com.pe.alive.activity.LoadingActivity;
import com.pe.alive.common.DrawerCallback;
import com.pe.alive.common.DrawerSlideCallback;
import com.pe.alive.common.FakeGpsDatabase;
import com.pe.alive.common.JoystickView;
import com.pe.alive.common.MapUtils;
import com.pe.alive.common.MockLocationProvider;
import com.pe.alive.entitie.MapMarker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceJoystick360 extends Service implements DrawerCallback, DrawerSlideCallback {

	private static final String TAG = "ServiceJoystick360";

	RelativeLayout joystickLayout;
	MockLocationProvider locationSender;	

	TimerTask pushTask;
	TimerTask playTask;
	TimerTask afkTask;
	Timer pushTimer;
	Timer playTimer;
	Timer afkTimer;

	WindowManager windowManager;
	float accuracy = 0;
	float bearing = 0;
	double playSpeed = 1;
	double afkSpeed = 1;
	double latitude = 0;
	double longitude = 0;
	double altitude = 0;
	int sendInterval;
	int autoMode;
	int runLevel;

	double lastLatitude;
	double lastLongitude;
	long lastActivityTime = System.currentTimeMillis();

	int touchStartX, touchStartY;
	int layoutStartX, layoutStartY;
	int joystickX, joystickY;
	int moveX, moveY;

	boolean jitterFlag;
	boolean jitterPhase;
	boolean rootMode;
	boolean rootMode2;


	PlayState state;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		if (startId == 1) {
			loadPreferences();
		}else{ return START_NOT_STICKY;}
		return super.onStartCommand(intent,flags,startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.d(TAG, "onTaskRemoved");
		super.onTaskRemoved(rootIntent);
		cancelPushTask();
		cancelPlayTask();
		cancelAfkTask();
		stopLocationSender();
		stopSelf();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		cancelPushTask();
		cancelPlayTask();
		cancelAfkTask();
		stopLocationSender();
		stopSelf();
		if (joystickLayout != null) {
			windowManager.removeView(joystickLayout);
		}
	}

	@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
	@SuppressWarnings("deprecation")
	private void loadPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		latitude = Float.parseFloat(prefs.getString("KEY_PREFS_LATITUDE", "0"));
		longitude = Float.parseFloat(prefs.getString("KEY_PREFS_LONGITUDE", "0"));
		accuracy = Float.parseFloat(prefs.getString("KEY_PREFS_ACCURACY", "0"));
		altitude = Float.parseFloat(prefs.getString("KEY_PREFS_ALTITUDE", "0"));
		bearing = Float.parseFloat(prefs.getString("KEY_PREFS_BEARING", "0"));
		moveX = prefs.getInt("MOVE_X", 0);
		moveY = prefs.getInt("MOVE_Y", 0);
		rootMode = prefs.getBoolean("KEY_PREFS_ROOT", false);
		rootMode2 = prefs.getBoolean("KEY_PREFS_ROOT2", false);
		sendInterval = Integer.parseInt(prefs.getString("KEY_PREFS_INTERVAL", "100"));
		int position_x = prefs.getInt("KEY_POSITION_X", 0);
		int position_y = prefs.getInt("KEY_POSITION_Y", 0);
		state = PlayState.STOP;
		this.locationSender = new MockLocationProvider(this, rootMode||rootMode2);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		joystickLayout = (RelativeLayout) inflater.inflate(R.layout.joystick_activity, null);
		ImageButton btnMode = (ImageButton) joystickLayout.findViewById(R.id.btnMode);
		final ImageButton btnAfk = (ImageButton) joystickLayout.findViewById(R.id.btnAFK);
		ImageButton btnGps = (ImageButton) joystickLayout.findViewById(R.id.btnGPS);
		ImageButton btnTeleport = (ImageButton) joystickLayout.findViewById(R.id.btnTeleport);
		ImageButton btnShare = (ImageButton) joystickLayout.findViewById(R.id.btnShare);
		JoystickView joystick = (JoystickView) joystickLayout.findViewById(R.id.joystickView);
		joystick.setDrawerCallback(this);
		joystick.setDrawerSlideCallback(this);
		
		if (rootMode||rootMode2) {
			btnGps.setVisibility(View.VISIBLE);
		}else{
			btnGps.setVisibility(View.GONE);
		}
		btnTeleport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.tabbed_dialog, null);
				TabHost tabHost = view.findViewById(R.id.tabhost);
				tabHost.setup();

				TabHost.TabSpec tab1 = tabHost.newTabSpec(getString(R.string.msgCoordenadas));
				tab1.setContent(R.id.ScrollView01);
				tab1.setIndicator(getString(R.string.msgCoordenadas));

				final EditText coordinatesInput = view.findViewById(R.id.txtCoordenadas);
				coordinatesInput.setHint(getString(R.string.msgLatitud) + ", " + getString(R.string.msgLongitud));
				coordinatesInput.setTextColor(Color.BLACK);
				coordinatesInput.setHintTextColor(Color.BLACK);

				TabHost.TabSpec tab2 = tabHost.newTabSpec(getString(R.string.msgFavorito));
				tab2.setContent(R.id.listViewFavorito);
				tab2.setIndicator(getString(R.string.msgFavorito));
				final ListView listView = view.findViewById(R.id.listViewFavorito);
				ColorDrawable divcolor = new ColorDrawable(ContextCompat.getColor(ServiceJoystick360.this, R.color.custom_theme_color_negro));
				listView.setDivider(divcolor);
				listView.setDividerHeight(1);

				tabHost.addTab(tab1);
				tabHost.addTab(tab2);

				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
					tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
					TextView tv = tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
					tv.setTextColor(Color.BLACK);
					tv.setTypeface(null, Typeface.BOLD);
				}

				final AlertDialog.Builder builder = new AlertDialog.Builder(ServiceJoystick360.this,
						android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
				builder.setView(view);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setPositiveButton(getString(R.string.msgAceptar), null);
				builder.setNegativeButton(getString(R.string.msgCancelar), null);
				final AlertDialog dialog = builder.create();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
				} else {
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(final DialogInterface di) {
						// Replace the default positive handler so invalid input keeps the dialog open
						Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
						b.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Animation shake = AnimationUtils.loadAnimation(ServiceJoystick360.this, R.anim.shake);
								if (coordinatesInput.getText().toString().equals("")) {
									coordinatesInput.requestFocus();
									coordinatesInput.startAnimation(shake);
									MapUtils.showCustomToast(ServiceJoystick360.this, getString(R.string.msgCoordenadasRequerido));
								}else{
									if (!coordinatesInput.getText().toString().contains(",")) {
										coordinatesInput.requestFocus();
										coordinatesInput.startAnimation(shake);
										MapUtils.showCustomToast(ServiceJoystick360.this, getString(R.string.msgCoordenadasInvalidas));
										return;
									}
									String query = coordinatesInput.getText().toString().replace(" ", "");
									if (!MapUtils.isValidCoordinate(query)) {
										MapUtils.showCustomToast(ServiceJoystick360.this, getString(R.string.msgCoordenadasInvalidas));
										return;
									}
									String[] separated = query.split(",");
									if (separated.length != 0) {
										latitude = Double.parseDouble(separated[0]);
										longitude = Double.parseDouble(separated[1]);
									}
									di.dismiss();
								}
							}
						});
					}
				});
				FakeGpsDatabase db = FakeGpsDatabase.open(ServiceJoystick360.this);
				List<MapMarker> fav = db.getFavorites();
				ArrayAdapter<MapMarker> adapter = new ArrayAdapter<>(ServiceJoystick360.this, R.layout.textview_listview , fav);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
						AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(ServiceJoystick360.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						confirmBuilder.setMessage(getString(R.string.msgSeleccionarUbicacion));
						confirmBuilder.setPositiveButton(getString(R.string.msgConfirmar), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface confirmdialog, int which) {
								confirmdialog.dismiss();
								MapMarker item = (MapMarker) parent.getAdapter().getItem(position);
								latitude = item.latitude;
								longitude = item.longitude;
								dialog.dismiss();

							}});
						confirmBuilder.setNegativeButton(getString(R.string.msgCancelar), null);
						AlertDialog alertDialog = confirmBuilder.create();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
						} else {
							alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						}
						alertDialog.show();
					}
				});
				dialog.show();
			}
		});
		btnGps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openLoading();
			}
		});
		btnAfk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (autoMode == 0) {
					autoMode = 1;
					btnAfk.setImageDrawable(getResources().getDrawable(R.drawable.ic_device_auto_on));
					startAfkTask();
				}else{
					autoMode = 0;
					btnAfk.setImageDrawable(getResources().getDrawable(R.drawable.ic_device_auto_off));
					cancelAfkTask();
				}
			}
		});
		btnMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (runLevel == 0) {
					runLevel = 1;
					playSpeed = 2;
					afkSpeed = 2;
					btnMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_run_two));
				}else if (runLevel == 1) {
					runLevel = 2;
					playSpeed = 3;
					afkSpeed = 3;
					btnMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_run_three));
				}else if (runLevel == 2) {
					runLevel = 3;
					playSpeed = 4;
					afkSpeed = 4;
					btnMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_run_four));
				}else if (runLevel == 3) {
					runLevel = 4;
					playSpeed = 5;
					afkSpeed = 5;
					btnMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_run_five));
				}else{
					runLevel = 0;
					playSpeed = 1;
					afkSpeed = 1;
					btnMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_run_one));
				}
			}
		});
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String linkMap = "http://www.google.com/maps/place/"+(float)latitude+","+(float)longitude;
				String linkVicinity = (float)latitude+", "+(float)longitude;
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, linkMap+"\n\n"+linkVicinity+"\n\nBy "+getString(R.string.app_name)+". https://play.google.com/store/apps/details?id="+getPackageName());
				Intent chooserIntent = Intent.createChooser(sharingIntent, getString(R.string.msgShare3));
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(chooserIntent);
			}
		});
		int layoutParamsType;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutParamsType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				layoutParamsType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
				PixelFormat.TRANSLUCENT
				);
		if (position_x != 0 || position_y != 0) {
			params.gravity = Gravity.TOP | Gravity.CENTER;
			params.x = position_x;
			params.y = position_y;
		} else {
			params.gravity = Gravity.TOP | Gravity.CENTER;
			params.x = 0;
			params.y = 100;
		}
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(joystickLayout, params);
		if (latitude!=0&&longitude!=0) {
			if (moveX!=0&&moveY!=0) {
				startAfkTask();
			}
			startPushTask();
			startPlayTask();
		}
		joystickLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) joystickLayout.getLayoutParams();
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartX = x;
					touchStartY = y;
					layoutStartX = layoutParams.x;
					layoutStartY = layoutParams.y;
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = x - touchStartX;
					int dy = y - touchStartY;
					int newX = layoutStartX + dx;
					int newY = layoutStartY + dy;

					layoutParams.x = newX;
					layoutParams.y = newY;

					windowManager.updateViewLayout(joystickLayout, layoutParams);
					break;
				default:
					return true;
				}
				saveWindowPosition();
				return true;
			}
		});
	}

	@Override
	public void onOpened() {
	}

	public void saveLocation(float lat, float lng, float acc, float alt, float bear) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("KEY_PREFS_LATITUDE", String.valueOf(lat));
		editor.putString("KEY_PREFS_LONGITUDE", String.valueOf(lng));
		editor.putString("KEY_PREFS_ACCURACY", String.valueOf(acc));
		editor.putString("KEY_PREFS_ALTITUDE", String.valueOf(alt));
		editor.putString("KEY_PREFS_BEARING", String.valueOf(bear));
		editor.putInt("MOVE_X", moveX);
		editor.putInt("MOVE_Y", moveY);
		editor.commit();
	}
	@Override
	public void onScrolled(int ux, int uy) {
		state = PlayState.PLAY;
		joystickX = ux;
		joystickY = uy;
		if (ux!=0&&uy!=0) {
			moveX = ux;
			moveY = uy;
		}
	}

	@Override
	public void onClosed() {
	}

	@Override
	public void onDragEnd() {
		if (rootMode||rootMode2) {
			openLoading();
		}
		state = PlayState.STOP;
	}

	public void startPushTask() {
		pushTask = new TimerTask() {
			@Override
			public void run() {
				if (rootMode||rootMode2) {
					checkIdle();
				}
				if (state == PlayState.STOP && autoMode == 0) {
					jitterPosition();
					locationSender.pushMockLocation(latitude, longitude, accuracy, altitude, bearing);
					saveLocation((float)latitude, (float)longitude, accuracy, (float)altitude, bearing);
					Log.d(TAG, "Push. "+latitude+" "+longitude+" "+altitude+" "+bearing);
					lastLatitude = latitude;
					lastLongitude = longitude;
				}            
			}
		};
		pushTimer = new Timer();
		pushTimer.schedule(pushTask, 0, !rootMode&&!rootMode2?sendInterval:30000);
	}

	public void checkIdle() {
		if (System.currentTimeMillis() - lastActivityTime > 30000)
		{
			openLoading();
		}
	}

	public void startPlayTask() {
		playTask = new TimerTask() {
			@Override
			public void run() {
				if (state == PlayState.PLAY) {
					movePlay();
					if (rootMode) {
						lastActivityTime = System.currentTimeMillis();
						locationSender.pushMockLocation(latitude, longitude, accuracy, altitude, bearing);
					}else if (rootMode2) {
						lastActivityTime = System.currentTimeMillis();
					}else{
						locationSender.pushMockLocation(latitude, longitude, accuracy, altitude, bearing);
					}
					saveLocation((float)latitude, (float)longitude, accuracy, (float)altitude, bearing);
					Log.d(TAG, "Push. "+latitude+" "+longitude+" "+altitude+" "+bearing);
					lastLatitude = latitude;
					lastLongitude = longitude;
				}
			}
		};
		playTimer = new Timer();
		playTimer.schedule(playTask, 0, 200);
	}

	public void startAfkTask() {
		// The task that loading may have started is replaced, not left running beside this one.
		cancelAfkTask();
		afkTask = new TimerTask() {
			@Override
			public void run() {
				if (state == PlayState.STOP && autoMode == 1) {
					moveAfk();
					if (!(rootMode&&rootMode2)) {
						locationSender.pushMockLocation(latitude, longitude, accuracy, altitude, bearing);
					}
					saveLocation((float)latitude, (float)longitude, accuracy, (float)altitude, bearing);
					Log.d(TAG, "Push AFK. "+latitude+" "+longitude+" "+altitude+" "+bearing);
					lastLatitude = latitude;
					lastLongitude = longitude;
				}
			}
		};
		afkTimer = new Timer();
		afkTimer.schedule(afkTask, 0, 500);
	}

	public void cancelPushTask() {
		if (pushTask != null) {
			pushTask.cancel();
		}
		if (pushTimer != null) {
			pushTimer.cancel();
		}		
	}

	public void cancelPlayTask() {
		if (playTask != null) {
			playTask.cancel();
		}
		if (playTimer != null) {
			playTimer.cancel();
		}		
	}

	public void cancelAfkTask() {
		if (afkTask != null) {
			afkTask.cancel();
		}
		if (afkTimer != null) {
			afkTimer.cancel();
		}
	}

	public void stopLocationSender() {
		if (locationSender != null) {
			locationSender.removeTestProviders();
		}
	}

	public void saveWindowPosition() {
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) joystickLayout.getLayoutParams();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("KEY_POSITION_X", layoutParams.x);
		editor.putInt("KEY_POSITION_Y", layoutParams.y);
		editor.commit();
	}

	// While standing still, nudge the position back and forth so the pushed location keeps changing
	public void jitterPosition() {
		if (latitude==lastLatitude || longitude==lastLongitude) {
			if (bearing < 0){
				bearing = (int) (bearing + 360);
			} else{
				bearing = (int) bearing;
			}
			LatLng offsetPosition = MapUtils.offsetLatLng(latitude, longitude, bearing, 
					(jitterPhase) ? 1e-05F : -1e-05F);
			latitude = offsetPosition.latitude;
			longitude = offsetPosition.longitude;
			jitterPhase = !jitterPhase;
			jitterFlag = !jitterFlag;
		}
	}

	public void movePlay() {
		int degrees = MapUtils.computeBearing(joystickX, joystickY);
		LatLng latLng = MapUtils.offsetLatLng(latitude, longitude, degrees, 
				((float)playSpeed)/1000);
		latitude = latLng.latitude;
		longitude = latLng.longitude;
		if (degrees > 180) {
			bearing = bearing - 360;
		}
		bearing = degrees ;
	}

	public void moveAfk() {
		int degrees = MapUtils.computeBearing(moveX, moveY);
		LatLng latLng = MapUtils.offsetLatLng(latitude, longitude, degrees, 
				((float)afkSpeed)/1000);
		latitude = latLng.latitude;
		longitude = latLng.longitude;
		if (degrees > 180) {
			bearing = degrees - 360;
		} else {
			bearing = degrees;
		}
	}

	public void openLoading(){
		lastActivityTime = System.currentTimeMillis();
		locationSender.pushMockLocation(latitude, longitude, accuracy, altitude, bearing);
		Intent dialogIntent = new Intent(this, LoadingActivity.class);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(dialogIntent);
	}
	private enum PlayState{STOP,PLAY}

}
