// A stand-in for the emojicon library's EmojiconGridView (the grid of emoji in the popup), written from the project's callers.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

/**
 * Shows one grid of fixed emoji drawn as text, whereas the library's grids each show one category
 * drawn as images.
 */
public class EmojiconGridView extends GridView {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	/** A short fixed set of Unicode emoji (code points). */
	static final int[] EMOJI = { 0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
			0x1F60A, 0x1F60B, 0x1F60D, 0x1F60E, 0x1F618, 0x1F61C, 0x1F61D, 0x1F622, 0x1F62D, 0x1F620,
			0x1F621, 0x1F631, 0x1F634, 0x1F637, 0x1F914, 0x1F60F, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F,
			0x1F4AA, 0x1F44B, 0x2764, 0x1F494, 0x1F525, 0x2B50, 0x1F389, 0x1F381, 0x1F382, 0x1F339,
			0x2600, 0x1F319 };

	public EmojiconGridView(Context context, final EmojiconsPopup popup) {
		super(context);
		Emojicon[] data = new Emojicon[EMOJI.length];
		for (int i = 0; i < EMOJI.length; i++) {
			data[i] = Emojicon.fromCodePoint(EMOJI[i]);
		}
		setNumColumns(7);
		setBackgroundColor(Color.rgb(236, 239, 241));
		setAdapter(new ArrayAdapter<Emojicon>(context, 0, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(28);
				tv.setTextColor(Color.BLACK);
				tv.setText(getItem(position).getEmoji());
				return tv;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popup.onEmojiconClickedListener != null) {
					popup.onEmojiconClickedListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
				}
			}
		});
	}
}
