// A stand-in for the emojicon library's EmojiconsPopup (an emoji keyboard shown over the soft keyboard), written from the project's callers.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Offers one emoji grid and a delete button, whereas the library's popup pages through emoji
 * categories and a recents tab.
 */
public class EmojiconsPopup extends PopupWindow {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	public interface OnSoftKeyboardOpenCloseListener {
		void onKeyboardOpen(int keyBoardHeight);

		void onKeyboardClose();
	}

	EmojiconGridView.OnEmojiconClickedListener onEmojiconClickedListener;
	private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;
	private OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;
	private final View rootView;
	private boolean isOpened = false;
	private boolean pendingOpen = false;
	private int keyBoardHeight = 0;

	public EmojiconsPopup(View rootView, Context context) {
		super(context);
		this.rootView = rootView;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button backspace = new Button(context);
		backspace.setText("\u232B Del");
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEmojiconBackspaceClickedListener != null) {
					onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
				}
			}
		});
		layout.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(new EmojiconGridView(context, this), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(layout);
		setBackgroundDrawable(new ColorDrawable(Color.rgb(236, 239, 241)));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight((int) (250 * context.getResources().getDisplayMetrics().density));
		setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/** Watches the root view's layout: when the visible part shrinks by more than a quarter of the screen the soft keyboard is taken as open, and the popup takes its height. */
	public void setSizeForSoftKeyboard() {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int screenHeight = rootView.getRootView().getHeight();
				int heightDifference = screenHeight - r.bottom;
				if (heightDifference > screenHeight / 4) {
					keyBoardHeight = heightDifference;
					setHeight(keyBoardHeight);
					if (!isOpened && onSoftKeyboardOpenCloseListener != null) {
						onSoftKeyboardOpenCloseListener.onKeyboardOpen(keyBoardHeight);
					}
					isOpened = true;
					if (pendingOpen) {
						showAtBottom();
						pendingOpen = false;
					}
				} else {
					if (isOpened && onSoftKeyboardOpenCloseListener != null) {
						onSoftKeyboardOpenCloseListener.onKeyboardClose();
					}
					isOpened = false;
				}
			}
		});
	}

	public boolean isKeyBoardOpen() {
		return isOpened;
	}

	public void showAtBottom() {
		showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/** Shows the popup now if the keyboard is open, else as soon as it opens. */
	public void showAtBottomPending() {
		if (isKeyBoardOpen()) {
			showAtBottom();
		} else {
			pendingOpen = true;
		}
	}

	public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
		this.onEmojiconClickedListener = listener;
	}

	public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
		this.onEmojiconBackspaceClickedListener = listener;
	}

	public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
		this.onSoftKeyboardOpenCloseListener = listener;
	}
}
