/*
 * Painting screen: the user draws strokes on a ClasePintar canvas over one of two backgrounds and
 * places picture items on top, then the layer is captured to GrassDraw/Temp/Temp2.jpg and
 * Final_Activity is opened. Adding an item puts a ZoomableImageView on itemsLayer and a matching
 * PlacedItem in items, then waits for doOk_add, which locks the items and pushes undo code 2, or
 * doOk_no, which removes the newest one. doDeshacer pops undoStack, doBorrar clears everything
 * during an animation, and the dropdown buttons close other panels before opening their own. Sound
 * players are created in onResume and released in onPause when sound is on.
 */
package com.evnelia.grass.funny;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnelia.grass.funny.util.ClasePintar;
import com.evnelia.grass.funny.util.ViewSnapshot;
import com.evnelia.grass.funny.util.ZoomableImageView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Pintar_Activity extends Anuncios implements ClasePintar.SizeListener{
	
	LinearLayout brushPanel, objectsPanel, bannerSlot, interfacePanel, secondaryInterfacePanel, backgroundLayer, instructionsPanel;
	/**
	 * Public and static, so it can be reached without an instance; each onCreate replaces it with
	 * the new instance's layer.
	 */
	public static FrameLayout itemsLayer;
	FrameLayout eraseLayer;
	ImageView animImage,showImage;
	/**
	 * Cleared while saveDrawing captures the views and set back to true afterwards; public and
	 * static, so it can be read without an instance.
	 */
	public static boolean canDraw=true;
	ViewSnapshot screenCapture;
	Bitmap background, savedBitmap; 	
	/**
	 * Undo action codes: 1 undoes a canvas stroke, 2 removes a confirmed item. Only 2 is pushed in
	 * this class. The list is static; onCreate empties it, as it renews items, so no entry outlives
	 * its instance.
	 */
	public static ArrayList<Integer> undoStack=new ArrayList<Integer>();
	/**
	 * Each entry pairs an added item view with its tag; doOk_no matches tags here, and doBorrar
	 * empties the list.
	 */
	public static ArrayList<PlacedItem> items;
	/**
	 * Read in onCreate from the "sound" preference (default true); every player call is guarded by
	 * it, because the players exist only when it is true.
	 */
	static boolean soundEnabled;
	private int screenHeight,screenWidth;
	public int paintType;
	/**
	 * Looping player, static so resumeMusic and pauseMusic can reach it without an instance; it is
	 * null between onPause and the next onResume.
	 */
	static MediaPlayer mowerSound;
	MediaPlayer rainSound;
	SharedPreferences prefs;
	boolean showEnabled;
	Animation rotateAnim;
	/**
	 * itemCount only grows, so tags "1", "2", "3" never repeat within one instance; itemResId is
	 * set by the doItem methods just before addItem reads it.
	 */
	int itemCount=0,itemResId=0; // itemCount para agregar a cada item un tag(String) con su propia referencia
	AnimationDrawable animation;
	ClasePintar paintView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pintar_layout);
		brushPanel=(LinearLayout)findViewById(R.id.l_desp_pincel);
		objectsPanel=(LinearLayout)findViewById(R.id.l_desp_objetos1);
		bannerSlot=(LinearLayout)findViewById(R.id.hueco_banner);
		backgroundLayer=(LinearLayout)findViewById(R.id.l_general);
		interfacePanel=(LinearLayout)findViewById(R.id.l_interfaz);
		secondaryInterfacePanel=(LinearLayout)findViewById(R.id.l_interfaz2);
		instructionsPanel=(LinearLayout)findViewById(R.id.l_instru);
		showImage=(ImageView)findViewById(R.id.iv_show);
		itemsLayer=(FrameLayout)findViewById(R.id.f_items);	
		eraseLayer=(FrameLayout)findViewById(R.id.f_borrar);
		//lienzo pintable
		paintView=(ClasePintar)findViewById(R.id.clasePintar1);
		paintView.setListener(this);
		paintView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//fin lienzo pintable
		items=new ArrayList<PlacedItem>();		
		undoStack.clear();
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		// The "mostrar" preference (default false): when true, adding an item skips the
		// instructions panel and shows the confirm bar directly.
		showEnabled=prefs.getBoolean("mostrar", false);		
		eraseLayer.setEnabled(true);
		Display screen=((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		screenHeight=screen.getHeight();
		screenWidth=screen.getWidth();
		soundEnabled=prefs.getBoolean("sound",true);
		showBanner(bannerSlot);
		//cargar el fondo
		loadBackground();
		hidePanels();		
		}
	private void loadBackground() {
		Drawable bgDrawable=null;
		// Only types 1 and 2 pick a background; the same drawable is set on backgroundLayer and
		// its bitmap is kept in background, which onSizeReady later passes to the canvas together
		// with paintType.
		paintType=getIntent().getIntExtra("tipo", 1);
		switch (paintType) {
		case 1:             	
			bgDrawable=getResources().getDrawable(R.drawable.fondo1_capa_superior);
			backgroundLayer.setBackgroundResource(R.drawable.fondo1_capa_superior);
			break;
		case 2:	
			bgDrawable=getResources().getDrawable(R.drawable.fondo2_capa_superior);
			backgroundLayer.setBackgroundResource(R.drawable.fondo2_capa_superior);
			break;
			}
		//transformar desde drawable a bitmap
		background=((BitmapDrawable)bgDrawable).getBitmap();
		}		
	private void hidePanels() {
		brushPanel.setVisibility(View.INVISIBLE);	
		objectsPanel.setVisibility(View.INVISIBLE);	
		instructionsPanel.setVisibility(View.INVISIBLE);				
		}
	public void doCloseDesp(View v){		
		hidePanels();
		}	
	public void doBorrar(View v) {
		//borrar el dibujo con animacion y efecto sonoro
		animImage=(ImageView)findViewById(R.id.iv_anim);
		animImage.setImageResource(R.anim.anim);
		// eraseLayer stays disabled from here until the 4000 ms step re-enables it.
		eraseLayer.setEnabled(false);
		animImage.setVisibility(View.VISIBLE);
		animation=(AnimationDrawable)animImage.getDrawable();
    	animation.start();
    	if (soundEnabled){
	    	// rainSound exists only when soundEnabled, since onResume creates it under the same
	    	// check.
	    	rainSound.start();
	    	}
    	//rotar imagen animada
    	rotateAnim=AnimationUtils.loadAnimation(this, R.anim.girar);
		animImage.startAnimation(rotateAnim);		
		//borrar los dibujos del lienzo
		new Handler().postDelayed(new Runnable(){
			public void run(){
				for (int i=1; i < itemsLayer.getChildCount(); i++){
					itemsLayer.getChildAt(i).setVisibility(View.GONE);					
					}
				items.clear();
				paintView.clear();
				}
			}, 3500);
		//terminar animacion
		new Handler().postDelayed(new Runnable() {
		    public void run() {	
		    	animation.stop();
				eraseLayer.setEnabled(true);
				animImage.setVisibility(View.INVISIBLE);	
			    }
			}, 4000);	
   		}

	public void doDeshacer(View v){		
		// Works only on the newest entry: code 1 undoes the last canvas stroke and code 2 removes
		// the newest child of itemsLayer; either way that one entry is popped.
		if (Pintar_Activity.undoStack.size()>0){						
			int top = Pintar_Activity.undoStack.size()-1;
			//deshacer el ultimo dibujo en el lienzo
			if (Pintar_Activity.undoStack.get(top)==1) {				
				paintView.undo();				
				Pintar_Activity.undoStack.remove(top);				
				}
			//deshacer el elemento agregado 
			else if (Pintar_Activity.undoStack.get(top)==2) {				
				itemsLayer.removeViewAt(itemsLayer.getChildCount()-1);
				Pintar_Activity.undoStack.remove(top);				
				}
			}
		}	
	public void doPincel(View v){		
		// Toggle: a second tap on the same button closes all panels, while a tap with another
		// panel open switches to this one.
		if (brushPanel.getVisibility()==View.INVISIBLE) {
			hidePanels();
			brushPanel.setVisibility(View.VISIBLE);
			}
		else{
			hidePanels();			
			}
		}
	public void doPincel1(View v){
		// Each brush button passes its own mode code, 2 to 5 in button order, and closes the
		// panel.
		paintView.setBrushMode(2);
		hidePanels();
		}
	public void doPincel2(View v){
		paintView.setBrushMode(3);
		hidePanels();
		}
	public void doPincel3(View v){
		paintView.setBrushMode(4);
		hidePanels();
		}
	public void doPincel4(View v){
		paintView.setBrushMode(5);
		hidePanels();
		}
	public void doObjetos(View v){
		if (objectsPanel.getVisibility()==View.INVISIBLE) {
			hidePanels();
			objectsPanel.setVisibility(View.VISIBLE);
			} 
		else {
			hidePanels();			
			}
		}
	public void doItem1(View v){		
		// Looks the drawable up by name; getIdentifier returns 0 when no drawable has that name.
		itemResId=getResources().getIdentifier("gnomo", "drawable", getPackageName());
		addItem();
		}
	public void doItem2(View v){		
		itemResId=getResources().getIdentifier("mariposa", "drawable", getPackageName());
		addItem();
		}
	public void doItem3(View v){		
		itemResId=getResources().getIdentifier("hojas", "drawable", getPackageName());
		addItem();
		}
	public void doItem4(View v){		
		itemResId=getResources().getIdentifier("rana", "drawable", getPackageName());
		addItem();
		}
	public void doItem5(View v){		
		itemResId=getResources().getIdentifier("balon", "drawable", getPackageName());
		addItem();
		}
	public void doItem6(View v){		
		itemResId=getResources().getIdentifier("margarita", "drawable", getPackageName());
		addItem();
		}
	public void doItem7(View v){		
		itemResId=getResources().getIdentifier("mariquita", "drawable", getPackageName());
		addItem();
		}
	public void doItem8(View v){		
		itemResId=getResources().getIdentifier("hierbas", "drawable", getPackageName());
		addItem();
		}
	public void doItem9(View v){
		itemResId=getResources().getIdentifier("arbol", "drawable", getPackageName());
		addItem();
		}
	public void doItem10(View v){
		itemResId=getResources().getIdentifier("arbusto", "drawable", getPackageName());
		addItem();
		}
	public void doItem11(View v){
		itemResId=getResources().getIdentifier("setas", "drawable", getPackageName());
		addItem();
		}
	public void doItem12(View v){
		itemResId=getResources().getIdentifier("piedra", "drawable", getPackageName());
		addItem();
		}
	public void doOkShow(View v) {
		instructionsPanel.setVisibility(View.INVISIBLE);
		secondaryInterfacePanel.setVisibility(View.VISIBLE);
		}	
	public void doShow(View v) {
		        if(!showEnabled){
		        	showImage.setVisibility(View.VISIBLE);
		        	prefs.edit().putBoolean("mostrar", true).commit();
		        	showEnabled=true;
		        	}
	            else {
	            	showImage.setVisibility(View.INVISIBLE);
	            	prefs.edit().putBoolean("mostrar", false).commit();
	            	showEnabled=false;
	            	}
		}	
	/**
	 * Hides the main toolbar until the item is confirmed or rejected; without "mostrar" the
	 * instructions panel comes first, and doOkShow then reveals the confirm bar.
	 */
	public void addItem() {
		hidePanels();
		interfacePanel.setVisibility(View.GONE);
		if (!showEnabled) {
			instructionsPanel.setVisibility(View.VISIBLE);
			showImage.setVisibility(View.INVISIBLE);
			}
		else {
			secondaryInterfacePanel.setVisibility(View.VISIBLE);
			}
		Bitmap itemBitmap=BitmapFactory.decodeResource(getResources(), itemResId);
		//crear un nuevo objeto del tipo ImageView y asignar el recurso bitmap como imagen.
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity=Gravity.TOP;
		ZoomableImageView itemImage=new ZoomableImageView(this, itemBitmap);
		// The view's tag and PlacedItem.tag share one string so doOk_no can find this entry again;
		// the third item added, for example, gets "3".
		itemCount+=1; //itemCount para poder asignarle un Tag, y se identifique con su propia secuencia.
		itemImage.setTag(String.valueOf(itemCount));
		//agregar item al canvas (donde se dibuja)
		itemsLayer.addView(itemImage,params);
		//agreagar a un Objeto la imagen agregada, y su tag; para borrar
		PlacedItem placedItem=new PlacedItem();
		placedItem.alpha=255;
		placedItem.tag=String.valueOf(itemCount);
		placedItem.view=itemImage;
		items.add(placedItem);		
    	}
	public void doOk_add(View v){	
		interfacePanel.setVisibility(View.VISIBLE);
		secondaryInterfacePanel.setVisibility(View.GONE);		
		// Disables the layer and every child from index 1, so all items placed so far are
		// disabled, then pushes one undo entry of code 2 for the confirmed item.
		itemsLayer.setEnabled(false);
		//desactivar la capacidad de clic de todos los items agregados
		for (int i=1; i<itemsLayer.getChildCount();i++){
			itemsLayer.getChildAt(i).setEnabled(false);
			}
		undoStack.add(2);	
		}
	public void doOk_no(View v){		
		String tagItem;
		interfacePanel.setVisibility(View.VISIBLE);
		secondaryInterfacePanel.setVisibility(View.GONE);		
		// Only the newest child is considered; it is removed together with its PlacedItem when an
		// entry with the same tag exists, otherwise nothing changes.
		int numEliminar=itemsLayer.getChildCount();		
		if (numEliminar>0) {
		ZoomableImageView itemImageToDelete=(ZoomableImageView)itemsLayer.getChildAt((numEliminar-1));
		for (int i=0; i<items.size(); i++ ){
			tagItem=(String)(itemImageToDelete.getTag());
			if (tagItem.equals(items.get(i).getTag())){
				items.remove(i);
				itemsLayer.removeViewAt(numEliminar-1);
				break;
				}
			}
		}	
	}	
	public void doSave(View v) {		
		saveDrawing();		
		}
	private void saveDrawing() {
		//crear la imagen capturando datos de las views
		interfacePanel.setVisibility(View.INVISIBLE);
		// The toolbar was hidden just above so it stays out of the capture; it is made visible
		// again only in the mounted-storage branch.
		canDraw=false;
		
		paintView.invalidate();
		screenCapture=new ViewSnapshot(this, itemsLayer);
		savedBitmap=screenCapture.capture();
		
		// Any width above 1500 halves both sides, e.g. a 1920x1080 capture becomes 960x540.
		if (savedBitmap.getWidth()>1900 || savedBitmap.getWidth()>1500){						
			savedBitmap=Bitmap.createScaledBitmap(savedBitmap, (int)(savedBitmap.getWidth()*0.5f), (int)(savedBitmap.getHeight()*0.5f), true);		
		}
		
		// Writes to the path Final_Activity.loadPhoto reads; a failed write is only logged and the
		// next screen still opens.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){			
			File path=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/GrassDraw/Temp/");
			path.mkdirs();
			File file2=new File(path,"Temp2.jpg");				
			FileOutputStream fileOutState2;
			try {
				fileOutState2=new FileOutputStream(file2);
				savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutState2);
				fileOutState2.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						}
			itemsLayer.destroyDrawingCache();			
			itemsLayer.setDrawingCacheEnabled(false);
			interfacePanel.setVisibility(View.VISIBLE);			
			}
		canDraw=true;
	    //fin guardar imagen	
		Intent i=new Intent(this,Final_Activity.class);
		// Final_Activity hands this type back on its back press so this screen reopens with the
		// same background.
		i.putExtra("tipo", paintType);
		startActivity(i);
		overridePendingTransition(0,0);
		finish();
		}
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this,Principal_Activity.class));
		overridePendingTransition(0,0);
		finish();				
		}
	@Override
	public void onSizeReady() {
		// Called back by the canvas registered in onCreate; passes the background bitmap and type
		// that loadBackground set.
		paintView.setBackground(background, paintType);		
		}
	@Override
	protected void onResume() {
		super.onResume();
		if (soundEnabled){
			// New players are made on every resume, because onPause releases and nulls both; when
			// sound is off neither is created.
			rainSound=MediaPlayer.create(this,R.raw.aspers);
			mowerSound=MediaPlayer.create(this,R.raw.cortacesped);    	
			mowerSound.setLooping(true);
			}
		}
	/**
	 * Static so it can be called without an instance; it touches mowerSound only when sound is on.
	 */
	public static void resumeMusic(){	
		if (soundEnabled){
			mowerSound.start();
			}		
		}	
	public static void pauseMusic(){
		if (soundEnabled){
			mowerSound.pause();
			}
		}	
	@Override
    protected void onPause(){
    	super.onPause();
    	if (soundEnabled){
	    	// Stops and releases both players and clears the references, so onResume must recreate
	    	// them before they are used again.
	    	rainSound.stop();
		    rainSound.release();
			rainSound=null;	
			mowerSound.stop();
		    mowerSound.release();
		    mowerSound=null;
		    }		
    	}
	@Override
	protected void onStart() {
	   super.onStart();
	   //Get an Analytics tracker to report app starts & uncaught exceptions etc.
	   EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        EasyTracker.getInstance(this).activityStop(this);
    }
	
	/**
	 * Record of one added item: its view, the tag string shared with that view and an alpha set to
	 * 255; only the tag has a getter, which doOk_no uses.
	 */
	public class PlacedItem{
		private int alpha;
		private String tag;
		private ZoomableImageView view;
		
		public String getTag() {
			return tag;
			}    	
	    }	
	}
