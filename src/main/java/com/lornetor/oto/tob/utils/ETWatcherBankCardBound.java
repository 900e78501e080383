/*
 * TextWatcher that works in one of two modes picked by inputType. In TYPE_OTHER mode it mirrors
 * the trimmed text into tvChange and, when a regex pattern is set, reverts any edit whose whole
 * text fails to match to the text captured in beforeTextChanged. In TYPE_BANKCARDNO mode the three
 * callbacks cooperate: beforeTextChanged counts existing spaces, onTextChanged copies the new text
 * into buffer and decides whether to reformat, and afterTextChanged regroups digits in fours and
 * puts the cursor back.
 */
package com.lornetor.oto.tob.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)  
public class ETWatcherBankCardBound implements TextWatcher {  
	
	private String contentBefore;
	private Context context;
	private TextView tvChange;//跟随其他输入内容变化而变化的输入内容
	private EditText edit;//输入内容监听变化的输入内容
	
	private int inputType = TYPE_OTHER;// 最终结果类型
	public static final int TYPE_BANKCARDNO = 0x1; // 银行卡号
	public static final int TYPE_OTHER = 0x2; // 其他情况都是返回原数据
	private String toastMsg;//提示信息  目前暂不使用
	private String pattern;
	
	int beforeTextLength = 0;  
    int onTextLength = 0;   
    boolean bankNoChange = false;  
    int location = 0;  
    private char[] tempChar;  
    private StringBuffer buffer = new StringBuffer();  
    int konggeNumberB = 0;  
    
    /**
     * The revert in onTextChanged calls setText, which fires this watcher again; the flag keeps
     * that nested call from validating once more.
     */
    public boolean isChanged=false;//正在恢复为修改前的内容时为true，避免重复校验
    public ETWatcherBankCardBound(Context c,int inputType,String pattern,EditText edit,
    		TextView tvChange,String toastMsg){
    	this.context=c;
    	this.inputType=inputType;
    	this.pattern=pattern;
    	this.edit=edit;
    	this.tvChange=tvChange;
    	this.toastMsg=toastMsg;
    }
	@Override
	public void afterTextChanged(Editable s) {
		if (inputType==TYPE_OTHER) {
			if (tvChange!=null) {
				tvChange.setText(edit.getText().toString().trim());
			}
		}else if (inputType==TYPE_BANKCARDNO) {
			if (bankNoChange) {  
				  location = edit.getSelectionEnd();  
			       int index = 0;  
			       // First strips every space so grouping always starts from bare characters.
			       while (index < buffer.length()) {  
			        if (buffer.charAt(index) == ' ') {  
			            buffer.deleteCharAt(index);  
			        } else {  
			         index++;  
			        }  
			       }  
	
			       index = 0;  
			       int konggeNumberC = 0;  
			       while (index < buffer.length()) {  
			        // Inserting at these indexes yields groups of four, e.g. 17 digits become
			        // "1234 5678 9012 3456 7"; each inserted space shifts later characters, which
			        // is why the checks are 4, 9, 14, 19 rather than multiples of 4.
			        if ((index == 4 || index == 9 || index == 14|| index == 19)) { 
			            buffer.insert(index, ' ');  
			            konggeNumberC++;  
			           }   
			           index++;  
			        }  
	
			        // Moves the cursor past newly added spaces: typing the fifth digit of "1234"
			        // gives B=0 and C=1, so the cursor goes from 5 to 6, after the space.
			        if (konggeNumberC > konggeNumberB) {  
			            location += (konggeNumberC - konggeNumberB);  
			        }  
	
			        tempChar = new char[buffer.length()];  
			        buffer.getChars(0, buffer.length(), tempChar, 0);  
			        String str = buffer.toString();  
			        if (location > str.length()) {  
			            location = str.length();  
			        } else if (location < 0) {  
			            location = 0;  
			        }  
			        // setText fires the watcher again; bankNoChange is still true at that point,
			        // so the nested onTextChanged resets it to false and the nested
			        // afterTextChanged does nothing, which stops the recursion.
			        edit.setText(str);  
			        Editable etable = edit.getText();  
			        Selection.setSelection(etable, location);  
			        bankNoChange = false; 
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (inputType==TYPE_OTHER) {
			contentBefore = s.toString();
            if (isChanged) {
            }
		}else if (inputType==TYPE_BANKCARDNO) {
			beforeTextLength = s.length();  
	        // buffer is emptied on every change so onTextChanged can append a fresh copy of the
	        // text.
	        if (buffer.length() > 0) {  
	            buffer.delete(0, buffer.length());  
	        }  
	        konggeNumberB = 0;  
	        for (int i = 0; i < s.length(); i++) {  
	            if (s.charAt(i) == ' ') {  
	               konggeNumberB++;  
	           }  
	        }  
		}
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (inputType==TYPE_OTHER) {
            if (!isChanged) {
                if (!StringUtils.isNull(pattern)) {
                    if (!StringUtils.isNull(s.toString())) {
                        Pattern p = Pattern.compile(pattern);
                        Matcher match = p.matcher(s.toString());
                        boolean b = match.matches();
                        if (!b) {
                            isChanged = true;
                            // Restores the text saved in beforeTextChanged and puts the cursor at
                            // its end.
                            edit.setText(contentBefore);
                            Selection.setSelection(edit.getText(), edit.getText().toString().length());
                            isChanged = false;
                        }
                    }
                }
            }
		}else if (inputType==TYPE_BANKCARDNO) {
			onTextLength = s.length();  
	        buffer.append(s.toString());  
	        // Reformats only when the length changed, the text has at least 4 characters, and no
	        // reformat is already in progress.
	        if (onTextLength != beforeTextLength && onTextLength > 3 && !bankNoChange) {  
	           bankNoChange = true;  
	        } else {  
	           bankNoChange = false;  
	        }  
		}
	}
	/**
	 * A disabled view is also made unclickable and drawn at half opacity.
	 */
	public void setButtonEnable(View view, boolean isEnable) {
        view.setEnabled(isEnable);
        view.setClickable(isEnable);
        if (isEnable) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.5f);
        }
    }
}
