/*
 * Feeds a list view with one info row followed by every dictionary word. Position 0 always shows a
 * label chosen from the brand name and device language. Position n shows the word at dictionary
 * index n-1. Rows are inflated once and then reused through a ListItemHolder stored in each view's
 * tag.
 */
package com.evrivo.pons.school_english;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrivo.engine.sldExceptionResource;

import java.util.Locale;

final class DictionaryListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	private Dictionary dictionary;
	private String infoLabel;
	private int count;

	final Start activity;

	public DictionaryListAdapter(Start start, Context context, Dictionary dict)
	{
		activity = start;

		this.context = context;
		this.dictionary = dict;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		boolean infoItem = false;
		// The count is read once here. A dictionary of 10 words gives 11 rows, positions 0 to 10.
		this.count = this.dictionary.getWordCount() + 1; // All records plus "Software Info" metadata record

		String publisher = this.context.getString(R.string.brand_name);
		
		// Two brands use the fixed label only when the device language is German. A third brand
		// uses it in every locale, and all others take the localized resource string.
		if (publisher.equals("Mondadori") || publisher.equals("Berlitz"))
			infoItem = Locale.getDefault().getLanguage().equals("de");
		infoItem |= (publisher.equals("Langenscheidt"));

		this.infoLabel = infoItem ? "Software-Info" : activity.getString(R.string.info_row_label);
	}

	public int getCount()
	{
		return count;
	}

	public Object getItem(int index)
	{
		String word = null;
		// When the engine throws for a word index, this returns null, and getView then shows an
		// empty row.
		if (index == 0)
		{
			word = this.infoLabel;
		}
		else
		{
			try
			{
				word = this.dictionary.getWord(index - 1).toString();
			}
			catch (sldExceptionResource e)
			{
				e.printStackTrace();
			}
		}
		return word;
	}
	
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		String word = (String)this.getItem(position);
		View line = null;

		if (null == convertView)
		{
			line = this.inflater.inflate(android.R.layout.simple_list_item_1, null);
			TextView text = (TextView)line.findViewById(android.R.id.text1);
			line.setTag(new ListItemHolder(this, text));
		}
		else
		{
			line = convertView;
		}

		ListItemHolder holder = (ListItemHolder)line.getTag();		
		// The appearance is applied before the color, because a text appearance style carries its
		// own text color. Black is forced afterwards.
		holder.textView.setTextAppearance(this.context, android.R.style.TextAppearance_Large);
		holder.textView.setText(word);		
		holder.textView.setTypeface(Utils.getTypeface(this.context));
		holder.textView.setTextColor(0xFF000000);

		return line;
	}

	
}
