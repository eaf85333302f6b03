// A stand-in for the emojicon library's Emojicon (one emoji character), written from the project's callers.
package github.ankushsachdeva.emojicon.emoji;

/**
 * Holds only the text, while the library's Emojicon can also carry an icon resource.
 */
public class Emojicon {

	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public static Emojicon fromCodePoint(int codePoint) {
		return new Emojicon(new String(Character.toChars(codePoint)));
	}

	public String getEmoji() {
		return emoji;
	}
}
