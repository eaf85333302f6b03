// A stand-in for the emojicon library's EmojiconEditText (an EditText that takes emoji), written from the project's callers.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A plain EditText here, while the library's EmojiconEditText draws emoji as its own images.
 */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
