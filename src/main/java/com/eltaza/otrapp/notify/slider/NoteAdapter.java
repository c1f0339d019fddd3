/*
 * Binds SliderItem objects to the slider's list rows, reusing inflated rows through a
 * RowViewHolder kept in each view's tag. Every bind attaches a click listener for that position's
 * item to the row container and each of its direct children, so a tap anywhere in the row runs the
 * item's action or starts its intent.
 */
package com.eltaza.otrapp.notify.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.eltaza.fernsehfee.plugin.R;

import java.util.ArrayList;

public final class NoteAdapter extends ArrayAdapter<SliderItem> {
	private Context context;
	NoteSlider slider = null;
	
    public NoteAdapter(Context context, NoteSlider slider, ArrayList<SliderItem> items) {
        super(context, R.layout.download_row, R.id.row_text, items);
        this.context = context;
        this.slider = slider;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
       RowViewHolder holder = null;
       
       if (convertView == null)
       {
    	   // A row is inflated only when the list offers no recycled view; the new holder caches
    	   // the text view and container lookups for later binds.
    	   convertView = LayoutInflater.from(context).inflate(R.layout.note_row, null);
    	   holder = new RowViewHolder(convertView);
    	   convertView.setTag(holder);
       }
       else
       {
    	   holder = (RowViewHolder)convertView.getTag();
       }
       
       // get the item for this position
       SliderItem item = getItem(position);
       
       // actions for the row container and all child elements in row
       LinearLayout rowContainer = (LinearLayout)convertView.findViewById(R.id.row_container);
       // A fresh listener per bind is needed, since a recycled row would otherwise keep the
       // listener of the item it showed before.
       RowClickListener listener = new RowClickListener(this, item);
       rowContainer.setOnClickListener(listener);
	   for (int i = 0; i < rowContainer.getChildCount(); i++)
	   {
		   View child = rowContainer.getChildAt(i);
		   child.setOnClickListener(listener);
	   }
	   
	   // add the text to the row
	   holder.getTextView().setText(item.getText());
	   if (item.getIcon() != null)
	   {
		   holder.getContainer().setBackgroundDrawable(item.getIcon());
	   }
	   
	   // return the view
	   return convertView;
    }
}
