/*
 * Drives the download wizard on the UI thread and sends network and checking work to background
 * threads. Those threads hand their results back through runOnUiThread or
 * StreamingBase.reportStatus. onCreate starts the request for part sizes at once, and setSizes
 * fills the option labels and the totals when the request answers. The option flags, not the boxes
 * themselves, decide both totalSize and which parts startStep skips. A StreamingBase that is kept
 * after a cancel lets step 4 go on from the parts it already has, and resetState is the only place
 * in this file that drops a started download and clears the choices.
 */
package com.evrivo.pons.school_english;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrivo.ui.ThemeActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Wizard that loads the dictionary base from the download server. Step 1 the kind of install,
 * 2 what is loaded and where, 3 the optional parts with their sizes, 4 the storage; Next on
 * step 4 starts the download. Ends with RESULT_OK once the loaded base opens.
 */
public class LoadBase extends ThemeActivity {
    /** Indexes in StartThread.PARTS of the optional parts; the others are always loaded. */
    static final int FIRST_OPTION = 3, SECOND_OPTION = 4;

    /**
     * Holds the most recently created wizard and is assigned in onCreate.
     */
    static LoadBase instance;
    final Handler handler = new LoadBaseHandler();
    /**
     * The wizard step: showSecondStep sets 2, showThirdStep sets 3, and resetState sets 1.
     */
    int state = 1;
    /**
     * Set by selectType to 1 (full) or 2 (custom); it stays 0 until a type is chosen.
     */
    int selectedType;
    View firstStepView, secondStepView, nextButton;
    private View overviewView, optionsView, progressView, buttonsView, cancelButton;
    TextView titleView;
    private TextView sizeText, storageText, statusText;
    private ProgressBar progressBar;
    private RadioGroup typeGroup;
    private CheckBox firstOption, secondOption;
    /**
     * Computed by selectType and shown by showSecondStep, so a type must be chosen before Next.
     */
    CharSequence secondStepTitle;
    /**
     * updatingChecks is true only while resetState unticks both boxes. The two flags are what
     * setSizes and startStep read.
     */
    boolean updatingChecks, firstOptionChecked, secondOptionChecked;
    /** Size of the part each option adds; baseSize is that of the parts always loaded. */
    final long[] firstOptionSizes = new long[1], secondOptionSizes = new long[1];
    /**
     * totalSize is baseSize plus the sizes of the ticked options. It is shown in kilobytes,
     * compared with free space, and passed to the download.
     */
    long baseSize, totalSize;
    String errorMessage;
    /**
     * Not null once a download has started and until resetState or a check step drops it.
     */
    private StreamingBase streaming;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.load_base);
        firstStepView = findViewById(R.id.load_first_step);
        secondStepView = findViewById(R.id.load_second_step);
        overviewView = findViewById(R.id.load_overview);
        optionsView = findViewById(R.id.load_options);
        progressView = findViewById(R.id.load_progress);
        buttonsView = findViewById(R.id.load_buttons);
        cancelButton = findViewById(R.id.load_cancel);
        nextButton = findViewById(R.id.load_next);
        titleView = (TextView) findViewById(R.id.load_title);
        sizeText = (TextView) findViewById(R.id.load_size);
        storageText = (TextView) findViewById(R.id.load_storage);
        statusText = (TextView) findViewById(R.id.load_status);
        progressBar = (ProgressBar) findViewById(R.id.load_bar);
        typeGroup = (RadioGroup) findViewById(R.id.load_types);
        firstOption = (CheckBox) findViewById(R.id.load_option_first);
        secondOption = (CheckBox) findViewById(R.id.load_option_second);
        ((CompoundButton) findViewById(R.id.load_type_full)).setOnCheckedChangeListener(new FullTypeCheckListener(this));
        ((CompoundButton) findViewById(R.id.load_type_custom)).setOnCheckedChangeListener(new EnableOnCheckListener(this));
        firstOption.setOnCheckedChangeListener(new ToggleCheckListener(this));
        secondOption.setOnCheckedChangeListener(new SecondOptionCheckListener(this));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecondStep();
            }
        });
        findViewById(R.id.load_back).setOnClickListener(new StateClickListener(this));
        findViewById(R.id.load_forward).setOnClickListener(new StorageClickListener(this));
        findViewById(R.id.load_change_kind).setOnClickListener(new ShowListClickListener(this));
        findViewById(R.id.load_refresh_sizes).setOnClickListener(new ClickActionListener(this));
        findViewById(R.id.load_check_storage).setOnClickListener(new RefreshClickListener(this));
        // Sizes are requested right away so that the totals are known before the option step.
        refreshList(this);
        // The notice (dialog 1) is shown only until the user has accepted it; the preference is
        // stored by its OK listener.
        if (!Start.getPreferences(this).getBoolean("load.accepted", false)) showDialog(1);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog here is non-cancelable except the notice, which overrides this.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);
        switch (id) {
            case 0:
                return builder.setMessage(R.string.load_stop)
                        .setPositiveButton(R.string.load_start_over, new ResetDialogListener(this))
                        .setNegativeButton(R.string.load_go_on, new DismissDialogListener(this)).create();
            case 1:
                CheckBox box = new CheckBox(this);
                box.setText(R.string.load_notice_again);
                return builder.setCancelable(true).setMessage(R.string.load_notice).setView(box)
                        .setPositiveButton(android.R.string.ok, new AcceptLoadDialogListener(box, Start.getPreferences(this), this))
                        .setOnCancelListener(new CancelDialogListener(this)).create();
            case 2:
                // A managed dialog is built once per id, so the message is read from errorMessage
                // the first time dialog 2 is created; null falls back to the generic no-answer
                // text.
                return builder.setTitle(R.string.load_error)
                        .setMessage(errorMessage == null ? getString(R.string.load_no_answer) : errorMessage)
                        .setPositiveButton(android.R.string.ok, new DismissDialogsListener(this)).create();
            case 3:
                return builder.setMessage(R.string.load_not_mounted)
                        .setPositiveButton(android.R.string.ok, new DismissNotMountedListener(this)).create();
            // Any id other than 0 to 3 gives the no-space message.
            default:
                return builder.setMessage(R.string.load_no_space)
                        .setPositiveButton(android.R.string.ok, new ResetStateDialogListener(this)).create();
        }
    }

    /** Back during the download asks whether to stop and start over. */
    @Override
    public void onBackPressed() {
        // A visible progress view means a download is running.
        if (progressView.getVisibility() == View.VISIBLE) showDialog(0);
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops a running download when the screen goes away.
        if (streaming != null) streaming.cancel();
        super.onDestroy();
    }

    /** Type 1 loads every part, type 2 the optional parts the user ticks. */
    void selectType(int type) {
        selectedType = type;
        secondStepTitle = getText(type == 1 ? R.string.load_type_full : R.string.load_type_custom);
        firstOption.setEnabled(type == 2);
        secondOption.setEnabled(type == 2);
        // Full ticks both options. Custom leaves their state as it was and only enables them.
        if (type == 1) {
            firstOption.setChecked(true);
            secondOption.setChecked(true);
        }
    }

    void showFirstStep() {
        secondStepView.setVisibility(View.GONE);
        firstStepView.setVisibility(View.VISIBLE);
    }

    private void showSecondStep() {
        firstStepView.setVisibility(View.GONE);
        secondStepView.setVisibility(View.VISIBLE);
        hideOptions(this);
        titleView.setText(secondStepTitle);
        showStorage(this);
        state = 2;
    }

    void showThirdStep() {
        overviewView.setVisibility(View.GONE);
        optionsView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.load_options_title);
        state = 3;
    }

    /** 4 starts (or after a cancel goes on with) the download; 3 checks the loaded base. */
    void startStep(int step) {
        if (step == 4) {
            // After a cancel, the same StreamingBase and its cancel listener are reused; only the
            // first start creates them.
            boolean goingOn = streaming != null;
            if (!goingOn) {
                streaming = new StreamingBase(this, statusText, progressBar);
                cancelButton.setOnClickListener(new StreamingCancelListener(streaming));
            }
            // The skip list holds the parts already done plus any unticked option. For example,
            // done {0, 1} with the first option unticked gives {0, 1, 3}.
            ArrayList<Integer> skip = new ArrayList<Integer>(streaming.done);
            if (!firstOptionChecked) skip.add(FIRST_OPTION);
            if (!secondOptionChecked) skip.add(SECOND_OPTION);
            overviewView.setVisibility(View.GONE);
            buttonsView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            statusText.setText(R.string.load_connecting);
            // Going on passes MODE_APPEND, and a fresh start passes MODE_PRIVATE.
            streaming.start(partUrls(), skip, totalSize, goingOn ? MODE_APPEND : MODE_PRIVATE);
        } else {
            // Any step other than 4 drops the StreamingBase, so a later step 4 begins a new one.
            streaming = null;
            statusText.setText(R.string.load_checking);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String version = new UpdateBase(LoadBase.this).getVersion();
                    // The loaded base fails the check when its version cannot be read or is older
                    // than base_version; the result goes out as status 2 with a message, or status
                    // 3.
                    if (version == null || UpdateBase.isOlder(version, getString(R.string.base_version))) {
                        StreamingBase.reportStatus(2, getString(R.string.load_bad_base));
                    } else {
                        StreamingBase.reportStatus(3, "");
                    }
                }
            }).start();
        }
    }

    void onLoadFinished() {
        setResult(RESULT_OK);
        finish();
    }

    void updateSizeText() {
        sizeText.setText(getString(R.string.load_size, kilobytes(totalSize)));
    }

    /**
     * URLs follow the order of StartThread.PARTS, so FIRST_OPTION and SECOND_OPTION index the same
     * parts here and in the size array.
     */
    private String[] partUrls() {
        String[] urls = new String[StartThread.PARTS.length];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = getString(R.string.download_url) + StartThread.PARTS[i] + ".prc";
        }
        return urls;
    }

    private void setSizes(long[] sizes) {
        // Starts from the negated option sizes so that the loop's sum leaves only the parts that
        // are always loaded. With sizes {100, 200, 300, 40, 60}, baseSize is 600, and with only
        // the first option ticked totalSize is 640.
        baseSize = -sizes[FIRST_OPTION] - sizes[SECOND_OPTION];
        for (long size : sizes) baseSize += size;
        firstOptionSizes[0] = sizes[FIRST_OPTION];
        secondOptionSizes[0] = sizes[SECOND_OPTION];
        firstOption.setText(getString(R.string.load_option_first, kilobytes(sizes[FIRST_OPTION])));
        secondOption.setText(getString(R.string.load_option_second, kilobytes(sizes[SECOND_OPTION])));
        totalSize = baseSize + (firstOptionChecked ? sizes[FIRST_OPTION] : 0) + (secondOptionChecked ? sizes[SECOND_OPTION] : 0);
        updateSizeText();
    }

    private static long kilobytes(long bytes) {
        // Rounds up: 1 byte gives 1 kB, 1025 bytes give 2, and 0 gives 0.
        return (bytes + 1023) / 1024;
    }

    /** Asks the download server for the size of each part. */
    static void refreshList(final LoadBase loadBase) {
        final String[] urls = loadBase.partUrls();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any failing part stops the loop, so sizes are applied only when every part
                // answered.
                final long[] sizes = new long[urls.length];
                try {
                    for (int i = 0; i < urls.length; i++) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(urls[i]).openConnection();
                        // HEAD returns only the headers, which is enough to read the length.
                        connection.setRequestMethod("HEAD");
                        int code = connection.getResponseCode();
                        String length = connection.getHeaderField("Content-Length");
                        // The code and header are read first, so disconnecting here loses nothing.
                        connection.disconnect();
                        if (code != HttpURLConnection.HTTP_OK) throw new IOException(urls[i] + ": HTTP " + code);
                        // A missing Content-Length makes parseLong throw, which ends in dialog 2
                        // with the exception's message.
                        sizes[i] = Long.parseLong(length);
                    }
                    // Views may only be touched on the UI thread, so the results are posted there.
                    loadBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadBase.setSizes(sizes);
                        }
                    });
                } catch (final Exception e) {
                    loadBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadBase.errorMessage = e.getMessage();
                            loadBase.showDialog(2);
                        }
                    });
                }
            }
        }).start();
    }

    static void hideProgress(LoadBase loadBase) {
        loadBase.progressView.setVisibility(View.GONE);
        loadBase.overviewView.setVisibility(View.VISIBLE);
        loadBase.buttonsView.setVisibility(View.VISIBLE);
    }

    /** Shows where the base goes and the free space there. */
    static void showStorage(LoadBase loadBase) {
        // getBaseDir returns null when no storage is available, which the null check turns into
        // the no-storage text.
        File dir = StartThread.getBaseDir(loadBase);
        loadBase.storageText.setText(dir == null ? loadBase.getString(R.string.load_no_storage)
                : loadBase.getString(R.string.load_storage, dir.getPath(), kilobytes(dir.getUsableSpace())));
    }

    /** Stops the download, forgets what it loaded and the choices, and goes back to step 1. */
    static void resetState(LoadBase loadBase) {
        if (loadBase.streaming != null) loadBase.streaming.cancel();
        loadBase.streaming = null;
        loadBase.updatingChecks = true;
        loadBase.firstOption.setChecked(false);
        loadBase.secondOption.setChecked(false);
        loadBase.updatingChecks = false;
        loadBase.firstOptionChecked = loadBase.secondOptionChecked = false;
        // With both options now unticked, the total falls back to the parts that are always
        // loaded.
        loadBase.totalSize = loadBase.baseSize;
        loadBase.updateSizeText();
        // Clearing the type and disabling Next forces a type to be chosen again before step 2.
        loadBase.typeGroup.clearCheck();
        loadBase.nextButton.setEnabled(false);
        loadBase.state = 1;
        loadBase.showFirstStep();
    }

    /** Leaves the optional parts (step 3) for the overview of steps 2 and 4. */
    static void hideOptions(LoadBase loadBase) {
        loadBase.optionsView.setVisibility(View.GONE);
        loadBase.overviewView.setVisibility(View.VISIBLE);
    }

    static boolean isStorageReady(LoadBase loadBase) {
        File dir = StartThread.getBaseDir(loadBase);
        // The free space must be strictly greater than the bytes to load; an exact fit fails.
        return dir != null && dir.getUsableSpace() > loadBase.totalSize;
    }
}
