/*
 * Inserts a space after every fourth character while the user edits an EditText, rewriting both
 * the text and the cursor after each change. The constructor attaches a text watcher whose
 * onTextChanged sorts each change into a deletion, an append at the end, a single character typed
 * mid-text, or a multi-character change, and passes it to a handler. Most handlers regroup the
 * whole text through groupDigits, which fills the shared cells buffer and joins it with buildText.
 * Because each handler calls setText, the watcher is re-entered with the already formatted text,
 * and the inputState and updating fields carry state across these calls.
 */
package com.fentenix.openid.channel.device;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Arrays;

public class CardNumberFormatter {
    private final String tag = CardNumberFormatter.class.getSimpleName();
    /**
     * Each handler sets this before calling setText, and afterTextChanged resets it to 0. Only the
     * reformat branch of onTextChanged reads it.
     */
    private int inputState = 0;// 0 键盘输入 ；1 尾部插入 ；2 中间插入 ；3 粘贴 ；4 删除
    /**
     * Set by handleDeletion. The next append that sees a text length divisible by 5 clears it and
     * regroups the whole text instead of patching cells.
     */
    private boolean updating = false;
    /**
     * Written by buildText in remove mode and read by handleDeletion right after groupDigits: true
     * when a trailing separator space was dropped.
     */
    private boolean deletedSpace = false;
    /**
     * Holds one entry per output character, either a digit or a separator space. The first null
     * marks the end, and onTextChanged grows the array when the text nears its length.
     */
    private String[] cells = new String[64];

    public CardNumberFormatter(EditText editText) {
        editText.addTextChangedListener(new SpacingTextWatcher(editText));
    }

    /**
     * 格式化输入作格式处理
     *
     * @param str
     * @return
     */
    private String groupDigits(String str, boolean isRemove) {
        // buildText stops at the first null, so stale entries from a longer earlier text would
        // otherwise be appended.
        clearCells();
        str = str.replaceAll(" ", "");// 过滤所有空格
        int j = 0;
        int count = 0;
        // For "123456789" the cells become 1,2,3,4,space,5,6,7,8,space,9, which gives "1234 5678
        // 9". A length that is a multiple of four ends with a trailing space, so "12345678" gives
        // "1234 5678 ".
        for (int i = 0; i < str.length(); i++) {
            cells[j++] = "" + str.charAt(i);
            count++;
            if (count % 4 == 0) {
                cells[j++] = " ";
                count = 0;
            }
        }
        return buildText(isRemove);
    }

    /***
     * 从字符中构建数据
     *
     * @return
     */
    private String buildText(boolean isRemove) {
        StringBuffer s = new StringBuffer();
        int i;
        // Copies cells up to the first null. In remove mode, if the last copied entry is a space
        // it is deleted and deletedSpace is set, so "1234 " becomes "1234". In every other case
        // deletedSpace is cleared.
        for (i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
                s.append(cells[i]);
            } else {
                if (isRemove) {
                    if (cells[i - 1].equals(" ")) {
                        deletedSpace = true;
                        s.deleteCharAt(i - 1);
                        break;
                    }
                }
                deletedSpace = false;
                break;
            }
        }
        return s.toString();
    }

    /**
     * 清理
     */
    private void clearCells() {
        for (int i = 0; i < cells.length; i++) {
            cells[i] = null;
        }
    }

    /**
     * 安全的设置索引
     *
     * @param editText
     * @param index
     */
    private void setSafeSelection(EditText editText, int index) {
        // Negative indexes are clamped to 0. Any exception from setSelection, such as an index
        // past the text end, is printed and ignored.
        try {
            if (index < 0) {
                editText.setSelection(0);
            } else {
                editText.setSelection(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行删除操作
     *
     * @param editText
     */
    private void handleDeletion(EditText editText, int start, int count, String s) {
        updating = true;
        if ((count == 0) && (s.length() == 0)) {// 删完了清空索引
            clearCells();
            setSafeSelection(editText, 0);
            updating = false;
            return;
        } else if (count == 0) {
            inputState = 4;
            String formatted = groupDigits(s, true);// 格式删除后的文本
            // 此处按删除前的文本长度判断
            if (deletedSpace && ((s.length() + 1) % 5 == 0)) {
                editText.setText(formatted.subSequence(0, formatted.length() - 1));
                start = formatted.length() - 1;
            } else if ((formatted.length() + 1) % 5 == 0 && start > formatted.length()) {
                editText.setText(formatted);
                start = formatted.length();
            } else {
                editText.setText(formatted);
            }

            setSafeSelection(editText, start);
        }
    }

    /**
     * 执行插入操作默认从尾部插入
     */
    private void handleInsert(EditText editText, int start, String s) {
        inputState = 1;
        if (updating && (s.length() % 5 == 0)) {
            updating = false;
            s = groupDigits(s, false);
            editText.setText(s);// 一次性设置文本
        } else {
            // The character just typed is stored at start. When the length plus one is divisible
            // by 5, it completed a group: typing the fourth digit into "123" stores "4" at index 3
            // and a space at index 4, sets "1234 " and moves the cursor to 5.
            if ((s.length() + 1) % 5 == 0) {
                cells[start] = "" + s.charAt(start);
                cells[start + 1] = " ";// 附加空格
                s = buildText(false);// 重新构建字符串
                editText.setText(s);// 一次性设置文本
            } else {
                // The text stays as typed, and only cells is updated so that later rebuilds stay
                // in step with it.
                cells[start] = "" + s.charAt(start);
                return;
            }
        }
        setSafeSelection(editText, s.length());
    }

    /**
     * 执行粘贴操作
     *
     * @param editText
     */
    private void handlePaste(EditText editText, String s) {
        // The whole text is regrouped and the cursor goes to the end, whatever the paste position.
        inputState = 3;
        s = groupDigits(s, false);
        editText.setText(s);
        setSafeSelection(editText, s.length());
    }

    /**
     * 执行中间插入操作
     *
     * @param editText
     */
    private void handleMidInsert(EditText editText, int start, String s) {
        inputState = 2;
        s = groupDigits(s, false);
        editText.setText(s);
        // Indexes 4, 9, 14… are separator positions. Inserting "9" at 4 in "1234 5678" gives "1234
        // 9567 8", and start+2=6 puts the cursor just after the "9".
        if ((start - 4) % 5 == 0) {// 当前输入是空格位置
            setSafeSelection(editText, start + 2);// 将光标移动到下一个索引
        } else {
            setSafeSelection(editText, start + 1);// 将光标移动到下一个索引
        }
    }

    /**
     * 执行重新格式化
     *
     * @param editText
     */
    private void handleReformat(EditText editText, String s) {
        inputState = 3;// 按粘贴作处理
        s = groupDigits(s, false);
        editText.setText(s);
        setSafeSelection(editText, s.length());
    }

    /**
     * Classifies each change from its start, removed-length and inserted-count values and calls
     * the matching handler.
     */
    private class SpacingTextWatcher implements TextWatcher {
        private EditText editText;

        public SpacingTextWatcher(EditText editText) {
            super();
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            inputState = 0;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Keeps at least two spare slots, because handleInsert writes cells[start] and
            // cells[start+1].
            if (s.length() + 2 > cells.length) {// 文本超出缓冲时扩容
                cells = Arrays.copyOf(cells, s.length() * 2);
            }
            // 删除逻辑处理
            if (count == 0) {// 删除
                handleDeletion(editText, start, count, s.toString());
                return;// 删除不能再继续处理下面的逻辑
            }

            // A change ending at the last character is treated as typing at the end.
            if (s.length() == start + 1) {// 尾部插入
                handleInsert(editText, start, s.toString());
            } else if (count == 1) {// 中间插入
                handleMidInsert(editText, start, s.toString());
            } else if (start == 0 && count > 1) {// 可能修改粘贴，可能粘贴加重新设置格式
                // Handlers set a non-zero inputState before calling setText. The nested
                // onTextChanged that setText causes starts at 0 with a count above 1, so this
                // check stops it from regrouping again.
                if (inputState == 0) {
                    handleReformat(editText, s.toString());
                }
            } else if (count > 1) {
                handlePaste(editText, s.toString());// 粘贴
            }
        }

    }
}
