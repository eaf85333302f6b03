/*
 * Binds menu labels to icons by position for a menu list. The base adapter is sized by the menu
 * list, so the icon list needs at least as many entries. Rows are reused through the ViewHolder
 * stored as the view tag.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaDex.PassoTime.R;

import java.util.ArrayList;

public class Manu_List_Page_Adpater extends ArrayAdapter<String>
{
	Context c;

	
	LayoutInflater mLayoutInfalter;
	ArrayList<Integer> icons;
	ArrayList<String> menus;
	ViewHolder holder;
	public Manu_List_Page_Adpater(Context context, ArrayList<String> menu, ArrayList<Integer> icon)
	{
		
		super(context, R.layout.menu_user_items,menu);
		
		c=context;
		
		mLayoutInfalter=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menus=menu;
		icons=icon;
		
	}
	public View getView(int position , View converview, ViewGroup g)
	{
		// A new holder is kept only for freshly inflated rows; recycled rows use the holder from
		// their tag.
		holder=new ViewHolder();
		if(converview==null)
		{
			converview=mLayoutInfalter.inflate(R.layout.menu_user_items, null);
			holder.txtmenu=(TextView)converview.findViewById(R.id.textView1);
			holder.imgicon=(ImageView)converview.findViewById(R.id.imageView1);
			converview.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)converview.getTag();
		}
		
			holder.txtmenu.setText(menus.get(position));
			// Icons are drawable resource ids, and each is set on every bind so recycled rows show
			// the right icon.
			holder.imgicon.setImageResource(icons.get(position));
		
		
		return converview;
	}

	public class ViewHolder
	{
		TextView txtmenu;
		ImageView imgicon;
	}
	
}
