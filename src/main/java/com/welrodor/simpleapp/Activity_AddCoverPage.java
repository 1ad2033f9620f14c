/*
 * Collects fax cover page details from a form, draws them onto an A4-sized bitmap, writes that
 * bitmap as a JPEG and records the result. onCreate loads the preferences, builds the flag labels
 * and creates the output folder before initView wires up the form. The save button copies the
 * fields into a CoverPageDao and stores the sender fields, then calls initBitmap, which draws the
 * page and passes it to save. save sets the DAO's path only after a successful write, and the
 * click handler checks that path to decide whether to insert the record through mapp or clear the
 * application's cover page. The flag dialog keeps its choice in defualtFlagsIndex and in the flags
 * text view, and the drawing reads that text later.
 */
package com.welrodor.simpleapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obrevio.tools.Utils;
import com.welrodor.simpleapp.adpter.CoverPageDao;
import com.itextpdf.text.PageSize;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen for filling in and saving one cover page; a save attempt and the back key both finish it.
 */
public class Activity_AddCoverPage extends BaseActivity {
	
	private ImageView addcoverpage_title_back;
	private TextView addcoverpage_title_save;
	private EditText addcoverpage_recipient_name_edittext;
	private EditText addcoverpage_recipient_email_edittext;
	private EditText addcoverpage_recipient_phone_edittext;
	private EditText addcoverpage_recipient_subject_edittext;
	private EditText addcoverpage_sendername_edittext;
	private EditText addcoverpage_senderphone_edittext;
	private EditText addcoverpage_senderemail_edittext;
	private EditText addcoverpage_senderfax_edittext;
	private RelativeLayout addcoverpage_flags_relativelayout;
	private TextView addcoverpage_flags_showtext;
	private EditText addcoverpage_comments_edittext;
	
	private Context context;
	/**
	 * Preferences and editor are shared by initView, which reads the sender fields, and the save
	 * handler, which writes them.
	 */
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Localized labels in the order urgent, reply, review, recycle, comment; this order matches
	 * the dialog's item indices and the five circle positions drawn in initBitmap.
	 */
	private String[] strFlags;
	/**
	 * -1 means no flag is chosen; passed as the checked item to setSingleChoiceItems, where -1
	 * leaves every item unchecked.
	 */
	private int defualtFlagsIndex = -1;
	private MyApplication mapp;

    /**
     * Multiplies A4 point coordinates into bitmap pixels; with A4 at 595 by 842 points the canvas
     * becomes 1190 by 1684 pixels.
     */
    private static int SCALE = 2;
	
	/**
	 * Output folder under external storage, set in onCreate and read by save when it builds the
	 * file name.
	 */
	private String root_Path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Adds this screen to the list of activities kept by MyApplication.
		MyApplication.activityList.add(this);
		context=this;
		mapp=MyApplication.getApplication(context);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		// Private preferences hold the four sender fields, so the last sender typed is shown again
		// on the next visit.
		mySharedPreferences = getSharedPreferences("TopScanner",Activity.MODE_PRIVATE);  
		editor = mySharedPreferences.edit();
		setContentView(R.layout.activity_addcoverpage);
		// Built before initView so the flag dialog and the drawing code both have the labels
		// available.
		strFlags = new String[]{context.getResources().getString(R.string.urgent),
				context.getResources().getString(R.string.pleasereply),
				context.getResources().getString(R.string.forreview),
				context.getResources().getString(R.string.pleaserecycle),
				context.getResources().getString(R.string.pleasecommet)};
		
		// Creating the folder here lets save open a file inside it; the mkdirs result is not
		// checked, so a failure here only shows up later as a failed write in save.
		root_Path =Environment.getExternalStorageDirectory() + "/TopScanner/CoverPage/";
		File rootpath = new File(root_Path);
		if (!rootpath.exists()) {
			rootpath.mkdirs(); 
		}  
		initView();
	}
	
	private void initView(){
		addcoverpage_title_back=findViewById(R.id.addcoverpage_title_back);
		addcoverpage_title_save=findViewById(R.id.addcoverpage_title_save);
		addcoverpage_recipient_name_edittext=findViewById(R.id.addcoverpage_recipient_name_edittext);
		addcoverpage_recipient_email_edittext=findViewById(R.id.addcoverpage_recipient_email_edittext);
		addcoverpage_recipient_phone_edittext=findViewById(R.id.addcoverpage_recipient_phone_edittext);
		addcoverpage_recipient_subject_edittext=findViewById(R.id.addcoverpage_recipient_subject_edittext);
		addcoverpage_sendername_edittext=findViewById(R.id.addcoverpage_sendername_edittext);
		addcoverpage_senderphone_edittext=findViewById(R.id.addcoverpage_senderphone_edittext);
		addcoverpage_senderemail_edittext=findViewById(R.id.addcoverpage_senderemail_edittext);
		addcoverpage_senderfax_edittext=findViewById(R.id.addcoverpage_senderfax_edittext);
		// The recipient name is prefilled from the application object; the sender fields come from
		// preferences, with an empty string when nothing is stored yet.
		addcoverpage_recipient_name_edittext.setText(mapp.getRecipient());
		addcoverpage_sendername_edittext.setText(mySharedPreferences.getString("SENDER_NAME",""));
		addcoverpage_senderphone_edittext.setText(mySharedPreferences.getString("SENDER_PHONE",""));
		addcoverpage_senderemail_edittext.setText(mySharedPreferences.getString("SENDER_EMAIL",""));
		addcoverpage_senderfax_edittext.setText(mySharedPreferences.getString("SENDER_FAX",""));
		addcoverpage_flags_relativelayout=findViewById(R.id.addcoverpage_flags_relativelayout);
		addcoverpage_flags_showtext=findViewById(R.id.addcoverpage_flags_showtext);
		addcoverpage_comments_edittext=findViewById(R.id.addcoverpage_comments_edittext);
		addcoverpage_flags_relativelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reopens the chooser with the current selection already checked.
				showFlagsFormat(defualtFlagsIndex);
			}
		});
		addcoverpage_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity_AddCoverPage.this.finish();
			}
		});
		addcoverpage_title_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All DAO fields must be filled before initBitmap runs, because the drawing reads
				// them from cdao.
				final CoverPageDao cdao=new CoverPageDao();
				cdao.setName(addcoverpage_sendername_edittext.getText().toString().trim());
				cdao.setPhone(addcoverpage_senderphone_edittext.getText().toString().trim());
				cdao.setEmail(addcoverpage_senderemail_edittext.getText().toString().trim());
				cdao.setFaxnumber(addcoverpage_senderfax_edittext.getText().toString().trim());
				// The sender values are written with commit, which stores them synchronously, so
				// they are kept even if drawing or writing the file fails afterwards.
				editor.putString("SENDER_NAME", addcoverpage_sendername_edittext.getText().toString().trim());
				editor.putString("SENDER_PHONE", addcoverpage_senderphone_edittext.getText().toString().trim());
				editor.putString("SENDER_EMAIL", addcoverpage_senderemail_edittext.getText().toString().trim());
				editor.putString("SENDER_FAX", addcoverpage_senderfax_edittext.getText().toString().trim());
				editor.commit();
				cdao.setRecipientname(addcoverpage_recipient_name_edittext.getText().toString().trim());
				cdao.setRecipientemail(addcoverpage_recipient_email_edittext.getText().toString().trim());
				cdao.setRecipientphone(addcoverpage_recipient_phone_edittext.getText().toString().trim());
				cdao.setSubject(addcoverpage_recipient_subject_edittext.getText().toString().trim());
				// The flag is stored as its displayed label, or as an empty string when none is
				// chosen or after a reset; initBitmap compares this text with the same resource
				// strings.
				cdao.setFlags(addcoverpage_flags_showtext.getText().toString().trim());
				cdao.setComments(addcoverpage_comments_edittext.getText().toString().trim());
				// Creation date formatted with dateToString, so month names follow the default
				// locale.
				cdao.setCoverpage_createdate(dateToString(new Date()));
				// Drawing and writing happen synchronously in this click; on success save fills in
				// coverpage_path.
				initBitmap(cdao);
				// A null path means no file was written, so no row is inserted and the
				// application's cover page is set to null.
				if (cdao.getCoverpage_path() != null) {
					// The insert returns a Long id, which is narrowed to int for the uuid.
					cdao.setUuid((int) mapp.getDateBaseUtil_fax().insertCoverPageData(cdao).longValue());
					mapp.setCoverPageDao(cdao);
				} else {
					mapp.setCoverPageDao(null);
					Toast.makeText(context, context.getResources().getString(R.string.dataerror),
							Toast.LENGTH_SHORT).show();
				}
				// Finishes in both branches, so the user always goes back to the previous screen
				// after a save attempt.
				Activity_AddCoverPage.this.finish();
			}
		});
	}
	
	/**
	 * Shows the flag chooser; index preselects an item, and -1 preselects none.
	 */
	public void showFlagsFormat(final int index){
		  AlertDialog.Builder builder  = new AlertDialog.Builder(context);
		  builder.setSingleChoiceItems(strFlags, index,new DialogInterface.OnClickListener(){

		           public void onClick(DialogInterface dialog, int which) {
                       // Tapping an item closes the dialog at once and applies the choice, so no
                       // confirm button is needed.
                       dialog.cancel();
                       defualtFlagsIndex=which;
                       addcoverpage_flags_showtext.setText(strFlags[which]);
		           }
		           
		       })
		       .setPositiveButton(context.getResources().getString(R.string.reset), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
		               dialog.cancel();
		               // Reset returns to the no-flag state, which initBitmap draws as five
		               // outlined circles.
		               defualtFlagsIndex=-1;
		               addcoverpage_flags_showtext.setText("");
		           }
		       })
		       .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		           // Cancel leaves both the index and the shown text unchanged.
		           public void onClick(DialogInterface dialog, int whichButton) {
		               dialog.cancel();
		           }
		       });
		  Dialog dialog=builder.create();
		  // Tapping outside the dialog dismisses it without changing the choice, the same as
		  // Cancel.
		  dialog.setCanceledOnTouchOutside(true);
		  dialog.show();
	}
	
	/**
	 * Builds a new formatter on each call; it gives day, short month name and year, using the
	 * default locale.
	 */
	public static String dateToString(Date time) {
        return new SimpleDateFormat("dd MMM, yyyy").format(time);
    }
	
	/**
	 * Draws from top to bottom: the title and a rule, date and page count, the optional recipient
	 * and sender rows, an optional second rule, the subject and wrapped comments, then the flag
	 * row at the bottom, and finally hands the bitmap to save. start_y is counted in A4 points,
	 * and every y value is multiplied by SCALE when drawn.
	 */
	private void initBitmap(CoverPageDao cdao){
		 //开辟内存空间作为画布  
        Bitmap bitmap = Bitmap.createBitmap((int)(PageSize.A4.getWidth()*SCALE),
  		     (int)(PageSize.A4.getHeight()*SCALE), Bitmap.Config.ARGB_8888);    
        // 设置Bitmap为画布  
        Canvas canvas = new Canvas(bitmap); 
        // 画布清空  
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,  
        		 Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));  
        // A new bitmap starts transparent, so it is filled white first; JPEG has no alpha channel
        // to carry transparency.
        canvas.drawColor(Color.WHITE); 
        //写字
        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG); 
        paint.setAntiAlias(true);//去除锯齿
        // Title text is 80 times 2, which gives 160 pixels.
        paint.setTextSize(80*SCALE);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(ContextCompat.getColor(context,R.color.black)); 
        canvas.drawText("FAX", PageSize.A4.getWidth()-paint.measureText("FAX")/2,140*SCALE, paint);
        // Rule from x 104 to 1104 pixels at y 340, drawn 3 pixels thick by getTextPaint_line.
        canvas.drawLine(52*SCALE, 170*SCALE, 552*SCALE, 170*SCALE, getTextPaint_line());
        // Extra offset, in points, between the comments label row and the top of the wrapped
        // comment text.
        int start_height=0;
        // The first row's baseline is at 202 points, which is 404 pixels.
        int start_y=202;
        Timestamp timestampe = new Timestamp(System.currentTimeMillis());
		// This timestamp includes the hour and minute, unlike the date-only value stored by
		// dateToString.
		SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy, HH:mm"); 
		String timestampeString =format.format(timestampe);
		// Labels sit at x 90 points (180 pixels) in 34-pixel bold type, and values at x 165 points
		// (330 pixels) in 40-pixel regular type.
		canvas.drawText("Date: ", 90*SCALE, start_y*SCALE, getTextPaint()); 
        canvas.drawText(timestampeString, 165*SCALE, start_y*SCALE, getTextPaint1()); 
        // Rows inside a group are 30 points apart, and a new group (To, From) starts 40 points
        // down; for example Date is at 202, Pages at 232, To at 272 and Email at 302.
        start_y=start_y+30;
        // The +1 is applied before the string is joined, so with a numeric total the cover page
        // itself is added to the count.
        String strpage=mapp.getTotalpage()+1+" "+context.getResources().getString(R.string.pages);
        canvas.drawText("Pages: ", 88*SCALE, start_y*SCALE, getTextPaint()); 
        canvas.drawText(strpage, 165*SCALE, start_y*SCALE, getTextPaint1()); 
        // Each optional row is drawn only when its value is non-empty, and a skipped row does not
        // move start_y, so the rows after it move up.
        if(cdao.getRecipientname()!=null&&!cdao.getRecipientname().equals("")){
        	start_y=start_y+40;
    		canvas.drawText("To: ", 90*SCALE, start_y*SCALE, getTextPaint()); 
            canvas.drawText(cdao.getRecipientname(), 165*SCALE, start_y*SCALE, getTextPaint1()); 
        }
        if(cdao.getRecipientemail()!=null&&!cdao.getRecipientemail().equals("")){
        	start_y=start_y+30;
    		canvas.drawText("Email: ", 90*SCALE, start_y*SCALE, getTextPaint()); 
            canvas.drawText(cdao.getRecipientemail(), 165*SCALE, start_y*SCALE, getTextPaint1()); 
        }
        if(cdao.getRecipientphone()!=null&&!cdao.getRecipientphone().equals("")){
        	start_y=start_y+30;
    		canvas.drawText("Phone: ", 90*SCALE, start_y*SCALE, getTextPaint()); 
            canvas.drawText(cdao.getRecipientphone(), 165*SCALE, start_y*SCALE, getTextPaint1()); 
        }
        if(cdao.getRecipientfax()!=null&&!cdao.getRecipientfax().equals("")){
        	start_y=start_y+30;
    		canvas.drawText("Phone: ", 90*SCALE, start_y*SCALE, getTextPaint()); 
            canvas.drawText(cdao.getRecipientfax(), 165*SCALE, start_y*SCALE, getTextPaint1()); 
        }
        if(cdao.getName()!=null&&!cdao.getName().equals("")){
        	start_y=start_y+40;
    		canvas.drawText("From: ", 90*SCALE, start_y*SCALE, getTextPaint()); 
            canvas.drawText(cdao.getName(), 165*SCALE, start_y*SCALE, getTextPaint1()); 
        }
        if(cdao.getPhone()!=null&&!cdao.getPhone().equals("")){
        	start_y=start_y+30;
    		canvas.drawText("Phone: ", 90*SCALE, start_y*SCALE, getTextPaint()); 
            canvas.drawText(cdao.getPhone(), 165*SCALE, start_y*SCALE, getTextPaint1()); 
        }
        if(cdao.getEmail()!=null&&!cdao.getEmail().equals("")){
        	start_y=start_y+30;
    		canvas.drawText("Email: ", 90*SCALE, start_y*SCALE, getTextPaint()); 
            canvas.drawText(cdao.getEmail(), 165*SCALE, start_y*SCALE, getTextPaint1()); 
        }
        if(cdao.getFaxnumber()!=null&&!cdao.getFaxnumber().equals("")){
        	start_y=start_y+30;
    		canvas.drawText("Fax: ", 90*SCALE, start_y*SCALE, getTextPaint()); 
            canvas.drawText(cdao.getFaxnumber(), 165*SCALE, start_y*SCALE, getTextPaint1()); 
        }
        // The rule between the header and the body is drawn only when there is a subject or a
        // comment, 20 points below the last header row.
        if((cdao.getSubject()!=null&&!cdao.getSubject().equals(""))||(cdao.getComments()!=null&&!cdao.getComments().equals(""))){
        	start_y=start_y+20;
        	canvas.drawLine(52*SCALE, start_y*SCALE, 552*SCALE, start_y*SCALE, getTextPaint_line());
        }
        if(cdao.getSubject()!=null&&!cdao.getSubject().equals("")){
        	start_y=start_y+30;
    		canvas.drawText("Subject: ", 90*SCALE, start_y*SCALE, getTextPaint()); 
            canvas.drawText(cdao.getSubject(), 165*SCALE, start_y*SCALE, getTextPaint1()); 
        }
        // This size is 40 pixels and is not multiplied by SCALE, so the comment body matches the
        // 40-pixel value text.
        TextPaint paint1 = new TextPaint();
		paint1.setTextSize(40.0f);
		paint1.setColor(ContextCompat.getColor(context,R.color.black)); 
		if(cdao.getComments()!=null&&!cdao.getComments().equals("")){
			 // The label baseline is 30 points below the current row, and the body starts 40
			 // points below it, so the first line of the body sits under the label.
			 canvas.drawText("Comments: ", 90*SCALE, (start_y+30)*SCALE, getTextPaint()); 
			 start_height=40;
		        // Wraps the comments to 1190 minus 300, which is 890 pixels; together with the
		        // 180-pixel left offset, this leaves about 120 pixels of right margin.
		        StaticLayout sl = new StaticLayout(cdao.getComments(), paint1,(int) (PageSize.A4.getWidth()*2-300),
		        		Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		        // save and restore undo the translate, so the flag row below is drawn in page
		        // coordinates again.
		        canvas.save();
		        canvas.translate(90*SCALE,(start_y+start_height)*SCALE);
		        sl.draw(canvas);
		        canvas.restore();
        }
        // filled circle marks the chosen flag, outlined circles the others
        Paint paint2 = new Paint();
  		paint2.setStrokeWidth(14);//画笔宽度
  		paint2.setColor(ContextCompat.getColor(context,R.color.black)); 
  		Paint paint3 = new Paint();
  		// Outline-only paint with a 2-pixel stroke for the circles that are not selected; paint2
  		// keeps the default fill style.
  		paint3.setStyle(Paint.Style.STROKE);  
  		paint3.setAntiAlias(true);
  		paint3.setStrokeWidth(2);//画笔宽度
  		paint3.setColor(ContextCompat.getColor(context,R.color.black)); 
  		// Stays empty when no flag is set, which sends the match below to the last branch.
  		String flagstr="";
  		if(cdao.getFlags()!=null&&!cdao.getFlags().equals("")){
  			flagstr=cdao.getFlags();
  		}
  		// The circle centres are at x 50, then 50 plus 1/5, 2/5, 3/5 and 4/5 of 1090 with small
  		// shifts, giving 50, 208, 436, 644 and 922 pixels, all at y 1684 minus 120, which is 1564;
  		// the branches differ only in which circle gets the filled paint2.
  		if(flagstr.equals(context.getResources().getString(R.string.urgent))){
        	canvas.drawCircle(50, PageSize.A4.getHeight()*SCALE-120, 14, paint2);
			 
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)1/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)2/5-50, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)3/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)4/5, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
		}else if(flagstr.equals(context.getResources().getString(R.string.pleasereply))){
			canvas.drawCircle(50, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)1/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint2);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)2/5-50, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)3/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)4/5, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
		}else if(flagstr.equals(context.getResources().getString(R.string.forreview))){
			canvas.drawCircle(50, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)1/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)2/5-50, PageSize.A4.getHeight()*SCALE-120, 14, paint2);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)3/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)4/5, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
		}else if(flagstr.equals(context.getResources().getString(R.string.pleaserecycle))){
			canvas.drawCircle(50, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)1/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)2/5-50, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)3/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint2);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)4/5, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
		}else if(flagstr.equals(context.getResources().getString(R.string.pleasecommet))){
			canvas.drawCircle(50, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)1/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)2/5-50, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)3/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)4/5, PageSize.A4.getHeight()*SCALE-120, 14, paint2);
		}else{
			canvas.drawCircle(50, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)1/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)2/5-50, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)3/5-60, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
			 canvas.drawCircle(50+(PageSize.A4.getWidth()*SCALE-100)*(float)4/5, PageSize.A4.getHeight()*SCALE-120, 14, paint3);
		}
        // Each label starts 20 pixels right of its circle centre, with the baseline 10 pixels
        // below it in 28-pixel type; the first label is at (70, 1574).
        canvas.drawText(context.getResources().getString(R.string.urgent), 70, PageSize.A4.getHeight()*SCALE-120+10, getTextPaint3()); 
        canvas.drawText(context.getResources().getString(R.string.pleasereply), 70+(PageSize.A4.getWidth()*SCALE-100)*(float)1/5-60, PageSize.A4.getHeight()*SCALE-120+10, getTextPaint3()); 
        canvas.drawText(context.getResources().getString(R.string.forreview), 70+(PageSize.A4.getWidth()*SCALE-100)*(float)2/5-50, PageSize.A4.getHeight()*SCALE-120+10, getTextPaint3()); 
        canvas.drawText(context.getResources().getString(R.string.pleaserecycle), 70+(PageSize.A4.getWidth()*SCALE-100)*(float)3/5-60, PageSize.A4.getHeight()*SCALE-120+10, getTextPaint3()); 
        canvas.drawText(context.getResources().getString(R.string.pleasecommet), 70+(PageSize.A4.getWidth()*SCALE-100)*(float)4/5, PageSize.A4.getHeight()*SCALE-120+10, getTextPaint3()); 
        // 保存画布 
        canvas.save(); 
        canvas.restore(); 
        // If writing fails, cdao's path stays null, and the click handler reacts to that.
        save(bitmap,cdao);
	}
	
	/**
	 * Bold sans-serif at 34 pixels for field labels; every call builds a new Paint.
	 */
	private Paint getTextPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        Typeface font;
        paint.setAntiAlias(true);//去除锯齿
        paint.setTextSize(17*SCALE);
        paint.setStrokeWidth(5);//画笔宽度
        font =Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(font);
        paint.setColor(ContextCompat.getColor(context,R.color.black)); 
        return paint;
    }
	
	/**
	 * Regular default typeface at 40 pixels for field values.
	 */
	private Paint getTextPaint1() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setAntiAlias(true);//去除锯齿
        paint.setTextSize(20*SCALE);
        paint.setStrokeWidth(4);//画笔宽度
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(ContextCompat.getColor(context,R.color.black)); 
        return paint;
    }
	/**
	 * Regular type at 28 pixels for the labels next to the flag circles.
	 */
	private Paint getTextPaint3() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setAntiAlias(true);//去除锯齿
        paint.setTextSize(14*SCALE);
        paint.setStrokeWidth(4);//画笔宽度
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(ContextCompat.getColor(context,R.color.black)); 
        return paint;
    }
	/**
	 * The 3-pixel stroke width sets the thickness of the rules drawn with drawLine.
	 */
	private Paint getTextPaint_line() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setAntiAlias(true);//去除锯齿
        paint.setTextSize(20*SCALE);
        paint.setStrokeWidth(3);//画笔宽度
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(ContextCompat.getColor(context,R.color.black)); 
        return paint;
    }
	 /**
	  * Writes the bitmap as a JPEG at quality 100 into root_Path, named after the current second,
	  * and records the path in cdao only after the compress, flush and close calls all succeed.
	  */
	 public void save(Bitmap bm,CoverPageDao cdao){ 
		 if(Utils.isExistSDCard()){
				Timestamp timestampe = new Timestamp(System.currentTimeMillis());
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss"); 
				// The pattern yyyyMMddHHmmss is 14 characters, so the substring keeps all of it;
				// two saves in the same second get the same name, and the second write replaces
				// the first file.
				String timestampeString =format.format(timestampe).substring(0,14);
				String tmpStr=root_Path+"/"+timestampeString+"_CoverPage.jpg";
				File file=new File(tmpStr);
				BufferedOutputStream bos = null;

				try {
					bos = new BufferedOutputStream(new FileOutputStream(file));
					bm.compress(Bitmap.CompressFormat.JPEG, 100, bos); 
					bos.flush();
					bos.close();
					// The path is set last, so any exception above leaves it null and the caller
					// shows the data error message.
					cdao.setCoverpage_path(tmpStr);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// closed after a failure too
					try {
						if (bos != null) bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		 }else {
				// Without storage the path stays null, so after this message the click handler
				// also shows its data error message and clears the application's cover page.
				Toast.makeText(context, getResources().getString(R.string.sdcardnotready), Toast.LENGTH_SHORT).show();
		}
			
	     
	   }
	
	/**
	 * The back key finishes the screen without saving; every other key gets the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Only passes the change on; onCreate locks the orientation to portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
