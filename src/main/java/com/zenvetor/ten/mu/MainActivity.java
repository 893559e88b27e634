/*
 * Main screen that builds two API services and requests storage permissions on Android M and up.
 * It sends the init request with a StartupCallback once permission is granted, or at once on older
 * versions. Search text from the action bar, or a picked song, goes through showSearch, which adds
 * a SearchFragment over the tabs or reruns it in place. Download and list-change callbacks go to
 * tab pages by index. The back key either pops the search fragment or may show a recommendation
 * dialog before finishing.
 */
package com.zenvetor.ten.mu;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.startup.DismissListener;
import app.startup.StartupCallback;
import app.config.AppConfig;
import app.download.DownloadedFragment;
import app.download.PopularListFragment;
import app.download.SearchFragment;
import app.download.MainTabFragment;
import app.download.TabPagerFragment;
import app.download.TaskManagerFragment;
import app.network.ApiService;
import app.network.RetrofitProvider;

import com.zenvetor.ten.mu.model.AppInitData;
import com.zenvetor.ten.mu.model.Countrys;

public class MainActivity extends BaseActivity implements TaskManagerFragment.TaskChangeListener,
        SearchFragment.DownloadCallback, PopularListFragment.OnSongSelectedListener,
        TabPagerFragment.PageSelectedListener {

	/**
	 * Static and shared across instances. This class only reads it; search, the country picker and
	 * the back-key recommendation all check it for null first.
	 */
	public static AppInitData initData;

	/**
	 * Request code returned to onRequestPermissionsResult, used there to recognise the storage
	 * permission request.
	 */
	public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;

	/**
	 * Released in onStop when set; a null value means there is nothing to release.
	 */
	public StopCallback stopCallback;

	public Context appContext;
	public MainTabFragment mainTabFragment;
	public ApiService apiService;
	public ApiService gsonApiService;
	public SearchFragment searchFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		appContext = MainActivity.this;

		RetrofitProvider provider = new RetrofitProvider();
		// Both services come from one provider; only the boolean flag differs, false here and true
		// for gsonApiService.
		apiService = provider.createRetrofit(null, false).create(ApiService.class);
		gsonApiService = provider.createRetrofit(null, true).create(ApiService.class);

		// From Android M, storage permissions are granted at runtime, so the init request waits
		// for the user's answer in onRequestPermissionsResult. Earlier versions grant them at
		// install and send the request right away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			androidx.core.app.ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
										  Manifest.permission.READ_EXTERNAL_STORAGE },
					MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		} else {
			apiService.getInit().enqueue(new StartupCallback(this));
		}
	}

	@Override
	public void onBackPressed() {
		// The search fragment is found by its tag. While it exists, back only pops the back stack
		// and the activity stays open.
		Fragment frag = getSupportFragmentManager().findFragmentByTag(AppConfig.searchFragmentKey);
		if (frag != null) {
			androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
			fm.popBackStack();
		} else {

			try {
				if (initData != null) {

					// Falls back to an empty string when the locale lookup throws, so the
					// comparison below never sees null.
					String language = "";
					try {
						language = appContext.getResources()
												 .getConfiguration().locale
												 .getLanguage();
					} catch (Exception e1) {
					}

					// The recommendation applies when its country is "all" or equals the device
					// language code, e.g. "de" for a German locale.
					if ("all".equals(initData.getRecomendContry())
								|| language.equals(initData.getRecomendContry())) {
						if (initData.isRecomend()) {
							String packageName = initData.getRecomendUrl();
							// A null launch intent means the recommended package is not installed.
							// Only then is the dialog shown; otherwise control falls through to
							// finish.
							if (getPackageManager()
										.getLaunchIntentForPackage(packageName) == null) {
								DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								};

								DialogInterface.OnClickListener installListener = new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										openMarket(MainActivity.this,
												initData.getRecomendUrl());
										finish();
									}
								};
								// The positive button only closes the dialog and finishes. The
								// negative button opens the market page for the package and
								// finishes. The dialog is cancelable, so dismissing it without a
								// button leaves the activity running.
								AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(appContext);
								dlgBuilder.setMessage(initData.getRecomendMent());
								dlgBuilder.setCancelable(true);
								dlgBuilder.setPositiveButton(appContext.getString(R.string.msg7),
										closeListener);
								dlgBuilder.setNegativeButton(appContext.getString(R.string.msg8),
										installListener);
								dlgBuilder.create().show();
								// Returning skips the finish below, keeping the activity alive
								// while the dialog is up.
								return;
							}
						}
					}
				}
				finish();
			} catch (Exception e) {
				finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_simple_item, menu);

		// SearchView구성
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				navigateTo(MainActivity.this, query);
				// Returning false lets the SearchView also carry out its default submit handling.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The init request is sent only when the first requested permission is now granted and the
		// request code matches.
		if (permissions.length > 0
				&& androidx.core.content.ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
				apiService.getInit().enqueue(new StartupCallback(this));
				break;
			}
		}

	}

	// Opens the search fragment, or reruns the search in the one already shown
	public final void showSearch(String query) {
		// The search sources come with the init data, so nothing opens before it.
		if (initData == null) {
			return;
		}
		// With the fragment already added, a non-empty query resets it to page 0, sets the title,
		// clears old results and runs a new SearchTask. An empty query changes nothing.
		if (getSupportFragmentManager().findFragmentByTag(AppConfig.searchFragmentKey) != null) {
			if (searchFragment != null) {
				if (!"".equals(query)) {
					searchFragment.query = query;
					searchFragment.page = 0;
					((AppCompatActivity) searchFragment.getActivity()).getSupportActionBar().setTitle(searchFragment.query);
					searchFragment.results.clear();
					searchFragment.new SearchTask().execute(new String[0]);
				}
			}
		} else {
			// Otherwise a new fragment is made with pull-to-refresh off and the query as an
			// argument. It is added with slide animations under the search tag and pushed on the
			// back stack, so back removes it.
			searchFragment = new SearchFragment();
			Bundle args = new Bundle();
			args.putBoolean(AppConfig.allowPullRefreshKey, false);
			args.putString(AppConfig.searchNameKey, query);
			searchFragment.setArguments(args);

			androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
			androidx.fragment.app.FragmentTransaction ft = fm
					.beginTransaction();
			ft.setCustomAnimations(R.animator.enter_from_right,
					R.animator.exit_to_left,
					R.animator.enter_from_left,
					R.animator.exit_to_right);
			ft.add(R.id.fragment_container, searchFragment, AppConfig.searchFragmentKey);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * Static entry point used by the search view's submit handler.
	 */
	public static void navigateTo(MainActivity act, String query) {
		act.showSearch(query);
	}

	@Override
	public void onSongPicked(String song) {
		showSearch(song);
	}

	@Override
	public void onDownload(String url, String fileName) {
		try {
			// Page index 3 must hold a TaskManagerFragment; any other type is ignored, and
			// exceptions are only printed.
			Fragment f = mainTabFragment.getPageFragment(3);
			if (f instanceof TaskManagerFragment) {
				TaskManagerFragment taskManagerFragment = (TaskManagerFragment) f;
				// The task is added before startLoading, so the reload already includes it.
				taskManagerFragment.addTask(url, fileName);
				taskManagerFragment.startLoading();
				Toast.makeText(appContext, R.string.down_start,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onListChanged() {
		try {
			// A change in the task list reloads page 2 when that page is a DownloadedFragment.
			Fragment f = mainTabFragment.getPageFragment(2);
			if (f instanceof DownloadedFragment) {
				DownloadedFragment downloadedFragment = (DownloadedFragment) f;
				downloadedFragment.startLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPageSelected(int pageNumber) {
	}


	/**
	 * release runs before super.onStop.
	 */
	@Override
	public void onStop() {
		if (stopCallback != null) {
			stopCallback.release();
		}
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_rate) {
			// Opens the market details page for this app's own package name.
			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse(new StringBuilder("market://details?id=").append(
							getPackageName()).toString()));
			startActivity(goToMarket);
			return true;
		} else if (item.getItemId() == R.id.action_share_app) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			// The shared text is the store link built from this app's package name.
			sendIntent.putExtra(
					Intent.EXTRA_TEXT,
					"https://play.google.com/store/apps/details?id="
							+ getPackageName());
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "share"));
			return true;
		} else if (item.getItemId() == R.id.action_contry && initData != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					appContext);
			builder.setTitle("Choose an Country");
			String[] countrysStrArray = initData.getCountrysStrArray();
			DialogInterface.OnClickListener countryListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Page 0 must be a PopularListFragment. The chosen country code is formatted
					// into its chart URL, stored under the country key, and the page is reloaded.
					Fragment f = mainTabFragment.getPageFragment(0);
					if (f instanceof PopularListFragment) {
						PopularListFragment popularFragment = (PopularListFragment) f;
						// The item position indexes the country list, so getCountrysStrArray must
						// name countries in the same order as getCountrys.
						Countrys countrys = initData.getCountrys().get(which);
						popularFragment.baseUrl = String.format(AppConfig.chartUrlFormat,
								countrys.getCountryCd());
						SharedPreferences.Editor editor = popularFragment.getActivity()
								.getSharedPreferences(AppConfig.countryKey, Context.MODE_PRIVATE).edit();
						editor.putString(AppConfig.countryKey, popularFragment.baseUrl);
						// commit writes synchronously, so the chosen URL is stored before
						// startLoading runs.
						editor.commit();
						Toast.makeText(popularFragment.getContext(), R.string.msg27,
								Toast.LENGTH_LONG).show();
						popularFragment.startLoading();
					}
				}
			};
			builder.setItems(countrysStrArray,
					countryListener);

			builder.create().show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * Opens the market details page for the given package and finishes the activity.
	 */
	public static void openMarket(MainActivity act, String packageName) {
		String link = "market://details?id=" +packageName;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(link));
		act.startActivity(i);
		act.finish();
	}

	/**
	 * Callback that onStop invokes through release whenever stopCallback is set.
	 */
	public static interface StopCallback {
		void release();
	}
	
	/**
	 * Shows a message dialog with one button wired to a DismissListener for the activity.
	 * setCancelable(false) keeps back or an outside tap from closing it.
	 */
	public static void showMessageDialog(MainActivity act) {
		Context ctx = act.appContext;
		DialogInterface.OnClickListener dismissListener = new DismissListener(
				act);
		String btnOK = act.appContext.getString(R.string.msg1);
		String message = act.appContext.getString(R.string.msg4);

		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(ctx);
		dlgBuilder.setMessage(message);
		dlgBuilder.setCancelable(false);
		dlgBuilder.setPositiveButton(btnOK,
				dismissListener);
		dlgBuilder.create().show();
	}
}
