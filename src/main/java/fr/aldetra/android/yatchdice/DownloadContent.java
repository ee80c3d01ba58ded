/*
 * Downloads a fixed list of dice images, one after another, from a remote folder chosen by screen
 * size into the app's files directory, then returns a result to the caller. onCreate picks the
 * folder, binds the buttons, installs a listener and builds paired remote and local path lists,
 * and the start button calls downloadFile(-1). Each file runs on a new FileDownloader whose
 * onComplete starts the next file until the list ends or an error has been recorded. Every exit
 * goes through finishDownload, which returns RESULT_OK with a cancelled flag.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import fr.aldetra.android.yatchdice.core.FileDownloader;
import fr.aldetra.android.yatchdice.core.FileDownloader.DownloadListener;
import fr.aldetra.android.yatchdice.ui.DiceImages;
import fr.aldetra.android.yatchdice.ui.SwarmIdStore;

import java.util.ArrayList;
import java.util.List;

public class DownloadContent extends Activity {
    private static final String remoteSite = "http://content.example/yatchdice/";
    private static final String[] folder = new String[] { "drawable-hdpi/", "drawable-ldpi/","drawable-mdpi/","drawable-xlarge/" };
    /**
     * Static, so the folder index is shared by all instances and a later screen keeps the last
     * detected value; 0 selects drawable-hdpi/.
     */
    private static int adaptativeDownload = 0;

    private FileDownloader downloadTask = new FileDownloader();
    private List<String> remoteFiles = new ArrayList<String>();
    private List<String> localFiles = new ArrayList<String>();

    private ProgressBar filesProgressBar;
    private ProgressBar fileProgressBar;

    private Button startDownloadBtn;
    private Button cancelBtn;

    private SwarmIdStore downloadStorage;
	private fr.aldetra.android.yatchdice.ui.ThemeManager themeHelper;
    /**
     * Read from the FromNewGame extra and handed back unchanged in the result.
     */
    private boolean fromNewGame = false;
    /**
     * Set by the listener's onError and cleared only when a run starts with downloadFile(-1).
     */
    private boolean errorHappened = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		themeHelper = new fr.aldetra.android.yatchdice.ui.ThemeManager(this);
    	super.setTheme(themeHelper.getCurrentId());
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(params);
        this.fromNewGame = getIntent().getBooleanExtra("FromNewGame", false);
        setContentView(R.layout.download);
        downloadStorage = new SwarmIdStore(this);

        // detectScreenDensity must run before buildFileLists, whose URLs read the folder index,
        // and bindViews must run before any download, since the listener updates the progress
        // bars.
        detectScreenDensity();
        bindViews();
		startDownload();
        buildFileLists();
    }

    @Override
    public void onDestroy() {
        // Cancels only the downloader currently held in downloadTask.
        downloadTask.cancel(true);
        super.onDestroy();
    }

    private void startDownload() {
        this.downloadTask = new FileDownloader();
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                DownloadContent.this.fileProgressBar.setProgress(progress);
            }

            @Override
            public void onComplete(int index) {
                // onError only records the failure; the toast and the cancelled result come here,
                // on the next onComplete.
                if (DownloadContent.this.errorHappened) {
                	Toast.makeText(DownloadContent.this.getApplicationContext(), DownloadContent.this.getString(R.string.ERRORDOWNLOAD), Toast.LENGTH_LONG).show();
                	finishDownload(true);
                	return;
                }
                if (index + 1 < DownloadContent.this.remoteFiles.size())
                    DownloadContent.this.downloadFile(index);
                else
                	finishDownload(false);
            }

			@Override
			public void onError() {
				DownloadContent.this.errorHappened = true;
			}
        };
        this.downloadTask.setListener(listener);
    }

    /**
     * index is the last finished file and index + 1 is the one fetched, so -1 starts the list at
     * file 0 and clears any earlier error.
     */
    private void downloadFile(int index) {
        if (index == -1)
        	this.errorHappened = false;
        if (this.errorHappened)
        	return;
        this.filesProgressBar.setMax(this.remoteFiles.size());
        this.filesProgressBar.setProgress(index);
        this.fileProgressBar.setProgress(0);

        // A fresh downloader and listener are built for every file rather than reusing the
        // previous one.
        startDownload();
        // At least one file must be listed, since get(0) is read without a check.
        this.downloadTask.configure(this.remoteFiles.get(index + 1), this.localFiles.get(index + 1), index + 1);
        this.downloadTask.execute(new String[] { "" });
    }

    private void buildFileLists() {
        String folderRemote;
        String folderLocal;
        // The base URL is built once, and each image name is appended to both it and the files
        // directory, keeping the two lists index-aligned.
        folderRemote = buildUrl("dice/");
        folderLocal = getFilesDir().getAbsolutePath() + "/";
        this.remoteFiles.clear();
        this.localFiles.clear();
        DiceImages diceUI = new DiceImages(this);
		List<String> imageNames = diceUI.getImageNames();
        for (int i = 0; i < imageNames.size(); i++) {
            this.remoteFiles.add(folderRemote + imageNames.get(i));
            this.localFiles.add(folderLocal + imageNames.get(i));
        }
    }

    private void bindViews() {
        this.filesProgressBar = (ProgressBar) findViewById(R.id.DPBFiles);
        this.fileProgressBar = (ProgressBar) findViewById(R.id.DPBFile);

        this.startDownloadBtn = (Button) findViewById(R.id.DBtnStartDL);
        this.startDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadContent.this.downloadFile(-1);
            }
        });
        this.cancelBtn = (Button) findViewById(R.id.DBtnCancel);
        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               	finishDownload(true);
            }
        });
    }

    public void finishDownload(boolean cancelled) {
        Intent intent = new Intent();
        intent.putExtra("cancelled", cancelled);
        intent.putExtra("FromNewGame", this.fromNewGame);
        // The result is RESULT_OK even on cancel, so callers must read the cancelled extra.
        // Inside a parent activity the result goes to the parent.
        if (getParent() == null)
            setResult(Activity.RESULT_OK, intent);
        else
            getParent().setResult(Activity.RESULT_OK, intent);
        finish();
    }



    /**
     * Appends the filename and then the density folder to remoteSite, so buildUrl("dice/") with
     * index 2 ends in dice/drawable-mdpi/.
     */
    public String buildUrl(String filename) {
        return remoteSite.concat(filename).concat(folder[adaptativeDownload]);
    }

    // Picks the remote image folder from the screen size class
    private void detectScreenDensity() {
    	// Each size class sets the folder index (small and large 1, normal and undefined 2, xlarge
    	// 3); any other value leaves the static index as it was.
    	if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
        	adaptativeDownload = 1;

    	if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        	adaptativeDownload = 2;

    	if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
        	adaptativeDownload = 1;

    	if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        	adaptativeDownload = 3;

        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_UNDEFINED)
        	adaptativeDownload = 2;

        YahtzeeGlobal.logDebug("Density : " + String.valueOf(adaptativeDownload));
    }
}
