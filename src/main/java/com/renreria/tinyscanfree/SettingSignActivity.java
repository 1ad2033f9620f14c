/*
 * Lets the user draw a signature in landscape and save it as simplescan_sign.png in a SignPng
 * folder, with pen colour, stroke width and pen or pencil mode kept in the "TopScanner"
 * preferences. onCreate picks and creates the folder, then initView binds the toolbar, restores
 * the three stored settings into sign_view and, when a saved signature already exists, shows it as
 * a preview with only reset offered. onClick handles the toolbar: reset returns to drawing, done
 * saves and finishes with RESULT_OK, and each settings dialog stores the chosen index and applies
 * it at once. The index-to-value tables in initView and in the dialogs must stay in step with each
 * other and with the dialog labels.
 */
package com.renreria.tinyscanfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obrevio.tools.BitmapTools;
import com.studio.topscanner.R;
import com.renreria.Pen_code.LinePathView11;

import java.io.File;
import java.io.IOException;

public class SettingSignActivity extends BaseActivity implements View.OnClickListener {

	private LinePathView11 sign_view;
	private ImageView sign_back, sign_done, sign_reset, sign_showview;
	private ImageView sign_clear,sign_color,sign_PaintWidth,sign_pen_or_pencil;
	/**
	 * Ends with a slash so file names can be appended directly; onCreate reassigns it before
	 * anything reads or writes a signature.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/TopScanner/SignPng/";
	private Context context;
	/**
	 * Supplies the SD card list used to pick the folder and the flag that decides which class the
	 * done result intent names.
	 */
	private MyApplication mapp;
	private SharedPreferences preferences;
	/**
	 * One editor is shared by all three dialogs; each change is written with commit, which saves
	 * synchronously before the setting is applied.
	 */
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_settingsign);
		MyApplication.activityList.add(this);
		context = this;
		preferences = getSharedPreferences("TopScanner", Activity.MODE_PRIVATE);
		editor = preferences.edit();
		mapp = MyApplication.getApplication(context);
		// file and nomedia are built from the path field's initial value, primary external
		// storage; file is built again below from the chosen path, so that folder exists too.
		File file = new File(path);
		File nomedia = new File(path + ".nomedia");
		nomedia.mkdirs();

		// Use the selected SD card while it is listed
		if (preferences.getInt("SDCARD_PATH", 0) >0&&mapp.getSdcard_list().size()>preferences.getInt("SDCARD_PATH", 0)) {
			// Example: with three entries listed and a stored index of 2, the third entry is used;
			// a stored index of 0, or 3 with the same list, falls through to primary external
			// storage.
			path = mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + "/Android/data/com.fastscanner.img2pdf/files/TopScanner/SignPng/";
		}else {
			path = Environment.getExternalStorageDirectory() + "/TopScanner/SignPng/";
		}

		// Rebuilt from the chosen path, so the folder the signature is saved in exists before
		// drawing starts.
		file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		
		// Must run after path is final, because initView checks for an existing signature file
		// there.
		initView();
	}

	private void initView() {

		sign_back = findViewById(R.id.sign_back);
		sign_view = findViewById(R.id.sign_view);
		sign_view.setVisibility(View.VISIBLE);
		sign_done = findViewById(R.id.sign_done);
		sign_reset = findViewById(R.id.sign_reset);
		sign_showview = findViewById(R.id.sign_showview);
		sign_showview.setVisibility(View.GONE);
		
        sign_clear=findViewById(R.id.sign_clear);
		sign_color=findViewById(R.id.sign_color);
		sign_PaintWidth=findViewById(R.id.sign_PaintWidth);
		sign_pen_or_pencil=findViewById(R.id.sign_pen_or_pencil);

		sign_back.setOnClickListener(this);
		sign_done.setOnClickListener(this);
		sign_reset.setOnClickListener(this);
		
		sign_clear.setOnClickListener(this);
		sign_color.setOnClickListener(this);
		sign_PaintWidth.setOnClickListener(this);
		sign_pen_or_pencil.setOnClickListener(this);
		

		// Each long-click listener only shows a toast naming the icon and returns false, so the
		// long press is not consumed and releasing the finger still delivers the normal click to
		// onClick.
		sign_done.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(context,getResources().getString(R.string.done),Toast.LENGTH_SHORT).show();
	        	return false;
			}
		});

		sign_reset.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(context,getResources().getString(R.string.reset) , Toast.LENGTH_SHORT).show();
	        	return false;
			}
		});
        
		sign_clear.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(context,getResources().getString(R.string.clear) , Toast.LENGTH_SHORT).show();
	        	return false;
			}
		});

		sign_color.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(context,getResources().getString(R.string.color), Toast.LENGTH_SHORT).show();
	        	return false;
			}
		});

		sign_PaintWidth.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(context,getResources().getString(R.string.fontwidth), Toast.LENGTH_SHORT).show();
	        	return false;
			}
		});
		
		// Index 0 maps to setCanvasCode(false) and 1 to true, the same mapping as the dialog,
		// whose labels are Pencil then Pen; any other stored value skips both setCanvasCode and
		// init.
		if(preferences.getInt("sign_pen_or_pencil_index", 0)==0){
			sign_view.setCanvasCode(false);
			sign_view.init(context);
		}else if(preferences.getInt("sign_pen_or_pencil_index", 0)==1){
			sign_view.setCanvasCode(true);
			sign_view.init(context);
		}

		// Defaults to 0, black; an index outside 0 to 5 leaves the pen colour unchanged. The order
		// must match colorArr in the colour dialog.
		int colorId=preferences.getInt("sign_color_index", 0);

		switch (colorId) {
		case 0:
			sign_view.setPenColor(ContextCompat.getColor(context, R.color.black));
			break;
		case 1:
			sign_view.setPenColor(ContextCompat.getColor(context, R.color.red));
			break;
		case 2:
			sign_view.setPenColor(ContextCompat.getColor(context, R.color.blue));
			break;
		case 3:
			sign_view.setPenColor(ContextCompat.getColor(context, R.color.green));
			break;
		case 4:
			sign_view.setPenColor(ContextCompat.getColor(context, R.color.purple));
			break;
		case 5:
			sign_view.setPenColor(ContextCompat.getColor(context, R.color.yellow));
			break;

		default:
			break;
		}

		

		
		// Defaults to index 1, a width of 10; for example a stored 5 gives 45. The table matches
		// widthArr, and an index above 9 leaves the width unchanged.
		int paintWidth=preferences.getInt("sign_paintwidth_index", 1);
		switch (paintWidth) {
		case 0:
			sign_view.setPaintWidth(6);
			break;
		case 1:
			sign_view.setPaintWidth(10);
			break;
		case 2:
			sign_view.setPaintWidth(20);
			break;
		case 3:
			sign_view.setPaintWidth(30);
			break;
		case 4:
			sign_view.setPaintWidth(40);
			break;
		case 5:
			sign_view.setPaintWidth(45);
			break;
		case 6:
			sign_view.setPaintWidth(50);
			break;
		case 7:
			sign_view.setPaintWidth(60);
			break;
		case 8:
			sign_view.setPaintWidth(70);
			break;
		case 9:
			sign_view.setPaintWidth(80);
			break;

		default:
			break;
		}

		// With a saved signature the screen opens in preview mode: drawing and all settings icons
		// are hidden, and reset, plus the back icon, is the only way on.
		File file = new File(path + "simplescan_sign.png");
		if (file.exists()) {
			sign_showview.setVisibility(View.VISIBLE);
			sign_clear.setVisibility(View.GONE);
			sign_color.setVisibility(View.GONE);

			sign_view.setVisibility(View.GONE);
			sign_PaintWidth.setVisibility(View.GONE);
			sign_pen_or_pencil.setVisibility(View.GONE);

			sign_done.setVisibility(View.GONE);
			sign_reset.setVisibility(View.VISIBLE);
			sign_showview.setImageBitmap(BitmapTools.getSDCardImg(path + "simplescan_sign.png"));
		}
	}

	
	@Override
    protected void onDestroy() {
		
        super.onDestroy();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back finishes without calling setResult, the same as the back icon, so no signature
	    // result is reported.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	  finish();
	    	  return true; 
	    }
	    return super.onKeyDown(keyCode,event);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_back:

			finish();

			break;
		// Only swaps visibility back to drawing mode; neither the saved file nor the canvas is
		// cleared, and the file is replaced only when done later saves successfully.
		case R.id.sign_reset:
			sign_showview.setVisibility(View.GONE);
			sign_view.setVisibility(View.VISIBLE);
			sign_clear.setVisibility(View.VISIBLE);
			sign_color.setVisibility(View.VISIBLE);
			sign_PaintWidth.setVisibility(View.VISIBLE);
			sign_pen_or_pencil.setVisibility(View.VISIBLE);
			sign_done.setVisibility(View.VISIBLE);
			sign_reset.setVisibility(View.GONE);
			break;
		case R.id.sign_clear:
			sign_view.clear();
			break;
		case R.id.sign_color:{
	        // Label order is the index order stored under sign_color_index, so inserting a colour
	        // means updating both switch tables too.
	        String[] colorArr=new String[]{context.getResources().getString(R.string.black),context.getResources().getString(R.string.red),context.getResources().getString(R.string.blue),context.getResources().getString(R.string.green),context.getResources().getString(R.string.purple),context.getResources().getString(R.string.yellow)};
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);

			// The stored index is preselected; picking an item saves and applies it, then closes.
			// Cancel or a touch outside closes without changing the setting.
			dialog.setSingleChoiceItems(colorArr, preferences.getInt("sign_color_index", 0),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							
							editor.putInt("sign_color_index", item);
							editor.commit();
							
							switch (item) {
							case 0:
								sign_view.setPenColor(ContextCompat.getColor(context, R.color.black));
								break;
							case 1:
								sign_view.setPenColor(ContextCompat.getColor(context, R.color.red));
								break;
							case 2:
								sign_view.setPenColor(ContextCompat.getColor(context, R.color.blue));
								break;
							case 3:
								sign_view.setPenColor(ContextCompat.getColor(context, R.color.green));
								break;
							case 4:
								sign_view.setPenColor(ContextCompat.getColor(context, R.color.purple));
								break;
							case 5:
								sign_view.setPenColor(ContextCompat.getColor(context, R.color.yellow));
								break;

							default:
								break;
							}
							
							dialog.cancel();

						}
					}).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Action for 'NO' Button

					dialog.cancel();
				}
			});

			AlertDialog alert = dialog.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
			break;
		case R.id.sign_done:
			// A canvas that was never touched is not saved; the user gets the nosignature toast
			// and the screen stays open.
			if (sign_view.getTouched()) {
				try {
					// Always writes the same file name, replacing any earlier signature in the
					// chosen folder.
					sign_view.save(path + "simplescan_sign.png", true, 10);
					Intent intent;
					// The flag from the application object only chooses which class the result
					// intent names; the intent carries no extras, so only RESULT_OK and that
					// component are returned.
					if(mapp.getIs_EditPhoto_or_ImageSign_jinruSignpage()==true){
						intent=new Intent(SettingSignActivity.this, Activity_EditPhoto.class);
					}else{
						intent=new Intent(SettingSignActivity.this, ImageSignActivity.class);
					}
					setResult(RESULT_OK,intent);
					finish();

				} catch (IOException e) {
					// When the save fails, no result is set, a toast says so and the screen stays
					// open.
					e.printStackTrace();
					Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
				}

				
			} else {
				Toast.makeText(context, getResources().getString(R.string.nosignature), Toast.LENGTH_SHORT).show();
			}
			
			break;
			
			
			
		case R.id.sign_pen_or_pencil:{
        // Index 0 is Pencil and maps to setCanvasCode(false); index 1 is Pen and maps to true,
        // matching initView.
        String[] penArr=new String[]{"Pencil","Pen"};
    	AlertDialog.Builder dialog = new AlertDialog.Builder(context);

    	// As with colour, the stored index is preselected, and choosing commits it, reapplies the
    	// mode through setCanvasCode and init, then closes.
    	dialog.setSingleChoiceItems(penArr, preferences.getInt("sign_pen_or_pencil_index", 0), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				
				editor.putInt("sign_pen_or_pencil_index", item);
				editor.commit();
				
				if(item==0){
				sign_view.setCanvasCode(false);
				sign_view.init(context);
				}else if(item==1){
				sign_view.setCanvasCode(true);
				sign_view.init(context);
				}
				
				dialog.cancel();

			}
		}).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int id) {
    		// Action for 'NO' Button

    		dialog.cancel();
    	}
    	});

    	AlertDialog alert = dialog.create();
    	alert.setCanceledOnTouchOutside(true);
    	alert.show();
	}
		break;
			
			
			case R.id.sign_PaintWidth:{
	        // Labels are the actual widths, in the same order as the setPaintWidth switch below
	        // and in initView.
	        String[] widthArr=new String[]{"6","10","20","30","40","45","50","60","70","80"};
	    	AlertDialog.Builder dialog = new AlertDialog.Builder(context);

	    	// Preselects index 1 when nothing is stored, the same default initView uses, so the
	    	// dialog shows 10 as the current width.
	    	dialog.setSingleChoiceItems(widthArr, preferences.getInt("sign_paintwidth_index", 1), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					
					editor.putInt("sign_paintwidth_index", item);
					editor.commit();
					
					switch (item) {
					case 0:
						sign_view.setPaintWidth(6);
						break;
					case 1:
						sign_view.setPaintWidth(10);
						break;
					case 2:
						sign_view.setPaintWidth(20);
						break;
					case 3:
						sign_view.setPaintWidth(30);
						break;
					case 4:
						sign_view.setPaintWidth(40);
						break;
					case 5:
						sign_view.setPaintWidth(45);
						break;
					case 6:
						sign_view.setPaintWidth(50);
						break;
					case 7:
						sign_view.setPaintWidth(60);
						break;
					case 8:
						sign_view.setPaintWidth(70);
						break;
					case 9:
						sign_view.setPaintWidth(80);
						break;

					default:
						break;
					}
					
					dialog.cancel();

				}
			}).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int id) {
	    		// Action for 'NO' Button

	    		dialog.cancel();
	    	}
	    	});

	    	AlertDialog alert = dialog.create();
	    	alert.setCanceledOnTouchOutside(true);
	    	alert.show();
		}
			break;

		// Ids with no case, such as sign_showview, which has no click listener, are ignored.
		default:
			break;
		}

	}

}
