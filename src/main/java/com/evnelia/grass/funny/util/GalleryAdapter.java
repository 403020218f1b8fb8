/*
 * An ArrayAdapter over image files in which each row is a ContenedorImagenes inflated from
 * adapter_gallery. Picasso loads each file into its row asynchronously. The row's tag is set to
 * its position on every bind, so a recycled row reports the right index to the gallery activity.
 */
package com.evnelia.grass.funny.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.squareup.picasso.Picasso;
import com.evnelia.grass.funny.Galeria_Activity;
import com.evnelia.grass.funny.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends ArrayAdapter<File> implements View.OnClickListener{
	private Context context;
	private ArrayList<File> files;
	
	public GalleryAdapter(Context context,ArrayList<File> files){
		super(context,R.layout.adapter_gallery,files);
		this.context = context;
		this.files = files;
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		View row = convertView;
		LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The click listener and context-menu registration happen only when a row is first
		// inflated; recycled rows keep them.
		if(row == null){
			row = infl.inflate(R.layout.adapter_gallery, null);
			row.setTag(position);
			row.setOnClickListener(this);
			((Galeria_Activity)context).registerForContextMenu(row);
		}	
		
		// Casting assumes the adapter_gallery layout's root is a ContenedorImagenes.
		Picasso.with(context).load(files.get(position)).into((ContenedorImagenes)row);
		((ContenedorImagenes)row).setContext(context);
		// This runs on every call because convertView may have shown a different position before.
		row.setTag(position);
		return row;
	}

	@Override
	public void onClick(View v) {
	}
}
