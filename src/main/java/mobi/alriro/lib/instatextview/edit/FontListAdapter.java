/*
 * Supplies the rows of a font picker list: each row shows the same sample text, taken from
 * AppNames.displayNameFor with the package name, drawn in one typeface from
 * InstaTextView.getTfList(). The row at selectedIndex is coloured font_select_color and the other
 * rows text_color. Tapping a row applies that typeface to the TextFixedView given through
 * setTextView, stores its index on that view's text drawer and moves the highlight. setTextView
 * must therefore be called before any row is tapped.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;

import java.util.List;

import mobi.alriro.lib.instatextview.textview.AppNames;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

/**
 * 字体列表适配器
 *         
 */
public class FontListAdapter extends BaseAdapter {

	private Context context;
	private List<Typeface> typefaces;
	private int selectedIndex = 0;
	private TextFixedView textView;
	private String sampleText;

	private static class FontViewHolder {
		public TextView nameView;
	}

	public FontListAdapter(Context context) {
		this.context = context;
		typefaces = InstaTextView.getTfList();
		
		sampleText = AppNames.displayNameFor(context.getPackageName());
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	public void setTextView(TextFixedView textView) {
		this.textView = textView;
	}

	@Override
	public int getCount() {
		return typefaces.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Typeface at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView nameView = null;
		// Rows are recycled: a new row keeps its TextView in a FontViewHolder stored as the row's
		// tag, and a reused convertView gets the TextView back from that tag without another
		// lookup.
		if (convertView == null) {
			LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.text_font_item_view, null);

			nameView = linearLayout.findViewById(R.id.font_name1);

			FontViewHolder viewHolder = new FontViewHolder();
			viewHolder.nameView = nameView;

			linearLayout.setTag(viewHolder);

			convertView = linearLayout;
		} else {
			FontViewHolder viewHolder = (FontViewHolder) convertView.getTag();
			nameView = viewHolder.nameView;
		}
		
		if(typefaces.size() > position){
			nameView.setText(sampleText);
			nameView.setTypeface(typefaces.get(position));
			// The row's position is stored as the TextView's tag; FontClickListener reads it back
			// to know which typeface was tapped.
			nameView.setTag(position);
			nameView.setOnClickListener(new FontClickListener());
		}
		
		// The colour is set on every bind, since a recycled row may still carry the highlight of
		// the row it showed before.
		if (selectedIndex == position) {
			nameView.setTextColor(context.getResources().getColor(
					R.color.font_select_color));
		} else {
			nameView.setTextColor(context.getResources().getColor(
					R.color.text_color));
		}
		
		return convertView;
	}

	private class FontClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			textView.setTextTypeface(InstaTextView.getTfList().get(
					index));
			textView.getTextDrawer().setTypefaceIndex(index);

			setSelectedIndex(index);
		}
	}

}
