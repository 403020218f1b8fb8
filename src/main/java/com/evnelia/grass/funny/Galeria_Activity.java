/*
 * Lists the images saved under GrassDraw/Save in a grid and offers view, share and delete through
 * a long-press context menu. onCreate reads the folder once into files and hands that list to
 * GalleryAdapter. Building the context menu stores the pressed item's position in selectedIndex,
 * and each menu action then works on files.get(selectedIndex), so the menu has to be created
 * before any action runs. Deleting removes the file from disk and from the list, then asks the
 * adapter to refresh the grid.
 */
package com.evnelia.grass.funny;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evnelia.grass.funny.util.GalleryAdapter;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;

public class Galeria_Activity extends Anuncios{
	
	private GridView gridView=null;
	private GalleryAdapter adapter;
	private ArrayList<File> files;
	private String folderPath;
	private int selectedIndex;
	LinearLayout bannerSlot;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.galeria_layout);
		gridView=(GridView)findViewById(R.id.gvGaleria);
		bannerSlot=(LinearLayout)findViewById(R.id.hueco_banner);		
		showBanner(bannerSlot);
		folderPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/GrassDraw/Save/";		
		File[] contentFiles=new File(folderPath).listFiles();
		// la carpeta puede no existir todavia
		if (contentFiles==null){
			contentFiles=new File[0];
			}
		files=new ArrayList<File>();
		
		//seleccionar solo archivos
		for (int i=0; i < contentFiles.length; i++){			
			// An entry whose check throws is skipped instead of stopping the listing; subfolders
			// are left out as well.
			try {
					if (contentFiles[i].isFile()){
						files.add(contentFiles[i]);
						}
				} catch (Exception e) {} 
			}		
		adapter=new GalleryAdapter(this, files);
		gridView.setAdapter(adapter);  
		}
	//menu contextual
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		// The pressed view's tag must be an Integer position into files; it overwrites the index
		// from any earlier press, so the chosen action always uses the last pressed item.
		menu.setHeaderTitle("Choose Action");
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.menu,menu);
		//recibir postion de imagen click (del adapter) en el GridView
		selectedIndex=(Integer)v.getTag();
		super.onCreateContextMenu(menu, v, menuInfo);
    	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean returnValue=true;
		switch(item.getItemId()){
			case R.id.opc1:				
				viewFile();	
				break;
			case R.id.opc2:				
				doShare();
				break;
			case R.id.opc4:				
				showDeleteDialog();
				break;
			// Unknown items fall through to the Activity's default handling, and its result is
			// returned.
			default:returnValue=super.onContextItemSelected(item);
			}
		return returnValue;
		}
	private void doShare(){
		Intent i=new Intent(Intent.ACTION_SEND);
        // Sends a file URI of the saved image and lets the user pick the target app.
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(selectedIndex)));
        i.setType("image/*");
        startActivity(Intent.createChooser(i, "Send..."));
		}
	private void viewFile(){
		 Intent i=new Intent();
	     i.setAction(android.content.Intent.ACTION_VIEW);	     
	     i.setDataAndType(Uri.fromFile(files.get(selectedIndex)), "image/*");
	     startActivity(i);
		}
	public void showDeleteDialog(){
	    AlertDialog.Builder builderDelete=new AlertDialog.Builder(this); 
	    builderDelete.setTitle("Remove...");
	    builderDelete.setMessage("Do you want remove this file?");
	    
	    builderDelete.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The disk file is deleted before the list entry is removed, since removing first
			// would shift the next file into selectedIndex.
			files.get(selectedIndex).delete();
			files.remove(selectedIndex);
			adapter.notifyDataSetChanged();
			}
		});
	    builderDelete.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
           dialog.dismiss();
	    	}
	    });
		builderDelete.show();  
		}
	/**
	 * Lets code outside this class set which position the next menu action works on.
	 */
	public void setSelectedIndex(int selectedIndex){
        this.selectedIndex=selectedIndex;
    	}
	@Override
	public void onBackPressed() {
		// Back always goes to the main screen and finishes this one.
		startActivity(new Intent(this,Principal_Activity.class));	
		overridePendingTransition(0,0);
		finish();		
		}
	@Override
	protected void onStart() {
		super.onStart();
		// Get an Analytics tracker to report app starts & uncaught exceptions etc.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        EasyTracker.getInstance(this).activityStop(this);
    	}
}
