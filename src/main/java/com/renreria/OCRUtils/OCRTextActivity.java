/*
 * Screen that loads OCR text from a file whose path arrives in the intent extra TXTDATAPATH. It
 * lets the user edit the text and save it back to the same path, and it can share the text either
 * as the file or as plain text. onCreate reads the extra, and initView then loads the file into
 * both a read-only TextView and a hidden EditText, so both start with the same content. The edit
 * and save buttons swap which of the two views and which of the two buttons is visible. The share
 * button opens a two-choice dialog, and each choice builds its own send intent.
 */
package com.renreria.OCRUtils;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obrevio.tools.Utils;
import com.studio.topscanner.R;
import com.flurry.android.FlurryAgent;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class OCRTextActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ocrtextactivity_back,ocrtextactivity_share,ocrtextactivity_edit,ocrtextactivity_save;
    private TextView ocrtextactivity_result_textview;
    private EditText ocrtextactivity_result_editview;
    private OCRTextActivity mActivity;
    private MyApplication mapp;
    /**
     * Starts empty, so a failed read still leaves a non-null string to display.
     */
    private String text = "";
    /**
     * Path taken from the TXTDATAPATH extra; reading, saving and file sharing all use this one
     * path.
     */
    private String textPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ocrtext);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no path to show, so the screen finishes.
        if (extras == null) {
            finish();
        } else {
            textPath = extras.getString("TXTDATAPATH");
        }
        MyApplication.activityList.add(this);
        mActivity = this;
        mapp = MyApplication.getApplication(mActivity);
        if (!mapp.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Records an analytics event naming this screen.
        FlurryAgent.logEvent("6_OCRTextActivity");
        initView();
    }

    private void initView() {
        ocrtextactivity_back = findViewById(R.id.ocrtextactivity_back);
        ocrtextactivity_edit = findViewById(R.id.ocrtextactivity_edit);
        ocrtextactivity_save = findViewById(R.id.ocrtextactivity_save);
        ocrtextactivity_share = findViewById(R.id.ocrtextactivity_share);
        ocrtextactivity_result_textview = findViewById(R.id.ocrtextactivity_result_textview);
        ocrtextactivity_result_editview = findViewById(R.id.ocrtextactivity_result_editview);
        // The activity itself handles clicks for all four buttons, and onClick dispatches on the
        // view id.
        ocrtextactivity_back.setOnClickListener(mActivity);
        ocrtextactivity_edit.setOnClickListener(mActivity);
        ocrtextactivity_save.setOnClickListener(mActivity);
        ocrtextactivity_share.setOnClickListener(mActivity);
        // Both views get the same text, so entering edit mode starts from exactly what is
        // displayed.
        text = ReadTxtFile(textPath);
        ocrtextactivity_result_textview.setText(text);
        ocrtextactivity_result_editview.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ocrtextactivity_back:
                finish();
                break;
            case R.id.ocrtextactivity_edit:
                ocrtextactivity_edit.setVisibility(View.GONE);
                ocrtextactivity_save.setVisibility(View.VISIBLE);
                ocrtextactivity_result_textview.setVisibility(View.GONE);
                ocrtextactivity_result_editview.setVisibility(View.VISIBLE);
                // Puts the cursor at the end of the label's text. The label never holds more
                // characters than the editor, because save copies the trimmed editor text into it.
                // For example, an editor holding "abc  " (5 chars) leaves the label as "abc", so
                // the cursor lands at 3, before the trailing spaces.
                ocrtextactivity_result_editview.setSelection(ocrtextactivity_result_textview.getText().length());
                ocrtextactivity_result_editview.requestFocus();
                // The keyboard is shown only after focus moves to the editor, so typing goes into
                // it.
                Utils.showKeyboard(ocrtextactivity_result_editview);

                break;
            case R.id.ocrtextactivity_save:
                ocrtextactivity_edit.setVisibility(View.VISIBLE);
                ocrtextactivity_save.setVisibility(View.GONE);
                ocrtextactivity_result_textview.setVisibility(View.VISIBLE);
                ocrtextactivity_result_editview.setVisibility(View.GONE);
                // The label shows trimmed text, but the next call passes the untrimmed editor
                // text. For example, an editor holding "hi \n" displays "hi" while "hi \n" is
                // written.
                ocrtextactivity_result_textview.setText(ocrtextactivity_result_editview.getText().toString().trim());
                ocrtextactivity_result_editview.clearFocus();
                Utils.closeKeyBoard(mActivity,ocrtextactivity_result_editview);
                // Writes to the same path that was read at start, so reopening this screen with
                // that path shows the saved edits.
                Utils.writeSDFile(ocrtextactivity_result_editview.getText().toString(), textPath);
                break;
            case R.id.ocrtextactivity_share:
                // The keyboard is closed whether or not editing was active.
                Utils.closeKeyBoard(mActivity,ocrtextactivity_result_editview);
                showTxtOrTextDialog();
                break;

        }
    }
    private void showTxtOrTextDialog() {
        // Inflated with no parent; the AlertDialog attaches the view through setView.
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.share_txt_or_text_dialog,null);
        TextView txt_tv = dialogView.findViewById(R.id.sharedialog_ocr_txt_textview);
        TextView text_tv = dialogView.findViewById(R.id.sharedialog_ocr_text_textview);
        final AlertDialog txtOrTextDialog = new AlertDialog.Builder(mActivity).setView(dialogView).create();

        txt_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtOrTextDialog != null){
                    txtOrTextDialog.cancel();
                }
                ArrayList<Uri> uriList = new ArrayList<Uri>();
                File f = new File(textPath);
                Uri uri;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    uri = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider",f);
                } else {
                    uri = Uri.fromFile(f);
                }
                uriList.add(uri);
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setType("application/text");
                // The receiving app sees the file name as the subject.
                intentShareFile.putExtra(Intent.EXTRA_SUBJECT, f.getName());
                intentShareFile.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
                startActivity(Intent.createChooser(intentShareFile, "Share TXT file"));
            }
        });
        text_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtOrTextDialog != null){
                    txtOrTextDialog.cancel();
                }
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the editor contents. These hold the latest typed text even when save has
                // not been pressed.
                sendIntent.putExtra(Intent.EXTRA_TEXT, ocrtextactivity_result_editview.getText().toString());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, mActivity.getResources().getString(R.string.share)));
            }
        });
        txtOrTextDialog.show();
    }

    /**
     * Reads the file line by line and rejoins the lines with a newline after each, so a file
     * without a trailing newline gains one: "a\nb" returns "a\nb\n". A directory returns an empty
     * string. A missing file shows a toast and returns empty, and a read error returns whatever
     * lines were read before it.
     */
    private String ReadTxtFile(String fileName){
        String res="";
        File file = new File(fileName);

        if (file.isDirectory()){
            Log.d("TestFile", "The File doesn't not exist.");
        }
        else{
            try {
                InputStream instream = new FileInputStream(file);
                // The reader decodes with the platform default charset.
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                // readLine strips each line terminator, including "\r\n", so lines are rejoined
                // with "\n" only.
                while(( line = buffreader.readLine()) != null){
                    res += line + "\n";
                }
                instream.close();
            }catch (FileNotFoundException e) {
                Toast.makeText(mActivity,"The File doesn't not exist.",Toast.LENGTH_SHORT).show();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}
