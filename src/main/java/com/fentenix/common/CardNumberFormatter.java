/*
 * Keeps card-number input in an EditText grouped four characters to a space. A TextWatcher sorts
 * each change into a delete, append, single-character, paste or replace case. The digits array
 * mirrors the field one character per slot. Appends write into it directly, while the other cases
 * rebuild it through formatText and write the result back with setText. A deletion sets the
 * formatting flag, which makes a later append reformat the whole text.
 */
package com.fentenix.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Arrays;

/*
 * Formats the digits typed into an EditText in groups of four separated by spaces.
 */
public class CardNumberFormatter {
	private final String tag = CardNumberFormatter.class.getSimpleName();
	/**
	 * Set by each handler before it calls setText, reset to EDIT_STATE_DEFAULT in
	 * afterTextChanged, and checked only by the paste branch.
	 */
	private int editState=0;
	private static final int EDIT_STATE_DEFAULT=0;
	private static final int EDIT_STATE_INSERT=1;
	private static final int EDIT_STATE_ONECHAR=2;
	private static final int EDIT_STATE_PASTE_REPLACE=3;
	private static final int EDIT_STATE_DELETE=4;
	
	private boolean formatting = false;
	
	private boolean deletedSpace=false;

	/**
	 * The buffer mirrors the field text one char per slot; it grows to twice the text's length
	 * whenever the text comes near its end.
	 */
	private String[] digits = new String[64];

	public CardNumberFormatter(EditText et) {
		CardTextWatcher ctw = new CardTextWatcher(et);
		et.addTextChangedListener(ctw);
	}

	/**
	 * Strips spaces and refills the buffer with a space after every fourth character. For example,
	 * "12345" fills 1, 2, 3, 4, space, 5 and yields "1234 5".
	 */
	private String formatText(String number, boolean isDeleted) {
		clearDigits();
		String numStr = number.replaceAll(" ", "");
		int j = 0;
		int step = 0;
		String[] buf = digits;
		for (int i = 0; i < numStr.length(); i++) {
			buf[j++] = numStr.charAt(i) + "";
			step++;
			if (step % 4 == 0) {
				buf[j++] = " ";
				step = 0;
			}
		}
		return buildFormatted(isDeleted);
	}

	/**
	 * Joins slots up to the first null. On a deletion a trailing space is dropped and deletedSpace
	 * is set, so "12345678" gives "1234 5678" rather than "1234 5678 ".
	 */
	private String buildFormatted(boolean isDeleted) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digits.length; i++) {
			if (digits[i] != null) {
				sb.append(digits[i]);
			} else {
				if (isDeleted && digits[i - 1].equals(" ")) {
					deletedSpace=true;
					sb.deleteCharAt(i - 1);
				} else {
					deletedSpace=false;
				}
				break;
			}
		}
		return sb.toString();
	}

	private void clearDigits() {
		for (int j = 0; j < digits.length; j++) {
			digits[j] = null;
		}
	}

	private void setCursor(EditText el, int pos) {
		try {
			if (pos < 0) {
				el.setSelection(0);
			} else {
				el.setSelection(pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleDelete(EditText et, int start, int before, String input) {
		
		formatting = true;
		if (before == 0 && input.length() == 0) {
			// delete all
			clearDigits();
			setCursor(et, 0);
			formatting=false;
			return;
		}
		// The watcher passes 0 as before, so every non-empty deletion reaches this branch.
		if (before == 0) {
			
			editState=EDIT_STATE_DELETE;
			String result = formatText(input, true);
			// Deleting the trailing space of "1234 5678 " gives an input of length 9. The result
			// also loses its last digit, leaving "1234 567" with the cursor at 8.
			if(deletedSpace&&((input.length()+1)%5==0)){
				et.setText(result.subSequence(0, result.length()-1));
				int realStart=result.length()-1;
				start=realStart;
			}else if(((result.length()+1)%5==0)&&(start>result.length())){
				et.setText(result);
				start=result.length();
			}else{
				et.setText(result);
			}
			
			setCursor(et, start);
			
		}
	}

	private void handleInsert(EditText et, int start, String input) {
				
		editState=EDIT_STATE_INSERT;
		
		String result = null;
		// After a deletion, an append that makes the length a multiple of 5 reformats everything,
		// so "1234" plus "5" becomes "1234 5".
		if (formatting&&((input.length() % 5) == 0)) {
			formatting = false;
			result = formatText(input.toString(), false);
		} else if (((input.length() + 1) % 5) == 0) {
			digits[start] = "" + input.charAt(start);
			digits[start + 1] = " ";
			result = buildFormatted(false);
		} else {
			digits[start] = "" + input.charAt(start);
			return;
		}
		et.setText(result);
		setCursor(et, result.length());
	}

	private void handleReplace(EditText et, String input) {
			
		editState = EDIT_STATE_PASTE_REPLACE;
		
		String result = formatText(input.toString(), false);
		
		et.setText(result);
		setCursor(et, result.length());
	}

	private void handleOneChar(EditText et, int start, String input) {
		
		editState=EDIT_STATE_ONECHAR;
		
		et.setText(formatText(input.toString(), false));
		// When the new character lands at index 4, 9, 14 and so on, the reformatted text has a
		// space there and the cursor skips two. Typing "9" at index 4 of "1234 5678" gives "1234
		// 9567 8" with the cursor at 6.
		if ((((start - 4) % 5)) == 0) {
			setCursor(et, start + 2);
		} else {
			setCursor(et, start + 1);
		}
	}

	private void handlePaste(EditText et, String input) {
		
		editState=EDIT_STATE_PASTE_REPLACE;
		
		String result = formatText(input.toString(), false);
		
		et.setText(result);
		setCursor(et, result.length());
	}

	private class CardTextWatcher implements TextWatcher {
		private EditText editText;

		public CardTextWatcher(EditText et) {
			editText = et;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editState=EDIT_STATE_DEFAULT;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int after) {
			if (s.length() + 2 > digits.length) {
				digits = Arrays.copyOf(digits, s.length() * 2);
			}
			// Here after holds the count of new characters, so 0 means a pure deletion.
			if (after == 0) {
				handleDelete(editText, start, after, s.toString());
			} else if (s.length() == (start + 1)) {// 插入不影响原来光标处的数据
				handleInsert(editText, start, s.toString());
			} else if (after == 1) {// 替换光标处的数据
				handleOneChar(editText, start, s.toString());
			} else if (start == 0 && after > 1) {// 在输入框首部粘贴数据
				// The setText of a handler re-enters this callback with start 0 and the whole text
				// as new, and the non-default editState keeps that echo from being reformatted.
				if (editState == EDIT_STATE_DEFAULT) {
					handlePaste(editText, s.toString());
				}
			} else if (after > 1) {// 替换了多个
				handleReplace(editText, s.toString());
			}

		}
	}
}
