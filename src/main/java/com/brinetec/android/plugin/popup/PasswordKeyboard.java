/*
 * Shows a full-screen popup holding a digit keypad whose keys are shuffled each time it is built,
 * a password field and a card validity-date picker. show2 keeps at most one instance in a static
 * field and dismiss clears it, so a new keyboard is built only after the previous one is
 * dismissed. The constructor calls setupKeyboard, which looks up views by resource name and
 * attaches listener objects. Those listeners receive this keyboard and act on its package-visible
 * fields such as passwordField, maxLength and highlighted. Below API 11 the validity date is
 * chosen with year and month spinners; otherwise a TextView click opens the chooser.
 */
package com.brinetec.android.plugin.popup;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public final class PasswordKeyboard extends PopupWindow {

	/**
	 * Shared between show2 and dismiss; it is non-null while a keyboard is on screen, and show2
	 * then returns it instead of building another.
	 */
	private static PasswordKeyboard instance;
	BrinetecPluginLoadingActivity activity;	// 上下文环境
	private View rootView;
	// 1:竖屏；其他：横屏
	private int orientation;
    EditText passwordField;
    // 字段提示信息
    String hint;
    // 错误提示信息
    String errorMessage;
    // 密码键盘回调
    KeyboardCallback callback;
    KeyboardListener keyListener;
    private Button confirmButton;
    private List yearItems = new ArrayList();
    
    List allMonths = new ArrayList();
    List remainingMonths = new ArrayList();
    
	// 密码最大输入长度
    int maxLength = 0;
    // 键盘宽度
    int keyboardWidth = 0;
    // 密码框是否显示为非默认背景
    boolean highlighted;
    
    Calendar calendar;
	// 密码框及有效期的背景布局
	LinearLayout editTextLayout, validBgLayout;
	// 选择有效期的左边布局
	private LinearLayout spinnerLayout;
	// 选择有效期的TextView
	TextView validTextView;
	
    private PasswordKeyboard(BrinetecPluginLoadingActivity activity, 
    		View window, int keyboardWidth, int maxLength, int orientation, KeyboardListener keyListener) {
        // The popup fills the parent in both directions and is created non-focusable.
        super(window, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, false);
        this.activity = activity;
        this.rootView = window;
        this.orientation = orientation;
        
        this.maxLength = maxLength;
        this.keyboardWidth = keyboardWidth;
        this.keyListener = keyListener;
        // Must run after rootView is set, because every view lookup in setupKeyboard goes through
        // rootView.
        setupKeyboard();
    }

	private View findView(String id) {
		return com.brinetec.android.plugin.util.ResourceUtil.findView(rootView, activity, id);
	}
    
	/**
	 * 在密码键盘上显示一个提示信息
	 * @param msg
	 */
	public final void showMessage(String msg, String bg) {
		// Only an id above 0 replaces the background; the toast is shown either way.
		int backgroundId = com.brinetec.android.plugin.util.ResourceUtil.getResourceId(activity, bg, "drawable");
		if (backgroundId > 0 && editTextLayout != null) {
			editTextLayout.setBackgroundResource(backgroundId);
		}
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}
	
    /**
     * 点击按钮的监听器
     */
    private View.OnClickListener digitClickListener = new KeyboardClickListener(this);
    
    public static PasswordKeyboard show2(BrinetecPluginLoadingActivity activity, 
    		View focus, int w, int maxLen, int orientation, KeyboardListener keyListener) {
    	// The portrait layout is used only when orientation equals
    	// Configuration.ORIENTATION_PORTRAIT; any other value picks the landscape layout.
    	View layout = orientation == Configuration.ORIENTATION_PORTRAIT ? 
    			com.brinetec.android.plugin.util.ResourceUtil.inflateLayout(activity, "brinetec_plugin_credit_keyboard") : 
    			com.brinetec.android.plugin.util.ResourceUtil.inflateLayout(activity, "brinetec_plugin_credit_keyboard_land");
    	// When a keyboard is already showing, the freshly inflated layout and the new arguments
    	// are not used and the existing instance is returned.
    	if (instance == null) {
    		instance = new PasswordKeyboard(activity, layout, w, maxLen, orientation, keyListener);
    		instance.setBackgroundDrawable(new BitmapDrawable());
    		instance.update();
        	instance.showAtLocation(focus, Gravity.BOTTOM, 0, 0);
    		instance.keyListener = keyListener;
    	}
    	return instance;
    }
    
    /**
     * 设置键盘按钮
     */
    private void setupKeyboard() {
    	Button clearBtn = (Button) findView("brinetec_digit_clear");
    	clearBtn.setOnClickListener(new ClearClickListener(this));
      
      // This is a partial Fisher–Yates draw. Each pass picks one of the digits not yet taken,
      // records it, and moves the last untaken digit into its slot, so arrayToJumble ends as a
      // permutation of 0–9 with no repeats. For example, if the first pick is index 3,
      // arrayToJumble[0] is 3 and digits[3] becomes 9, and the next pick comes from indices 0–8.
      // runTimes must not exceed the ten digits, or nextInt would get a bound of 0 and throw.
      int[] digits = { 0,1,2,3,4,5,6,7,8,9 };
      int arrayLength = digits.length;
      int runTimes = 10;
      int[] arrayToJumble = new int[runTimes];
      Random generator = new Random();
      for (int i = 0; i < arrayToJumble.length; i++) {
          int number = generator.nextInt(arrayLength - i);
          arrayToJumble[i] = digits[number];
          digits[number] = digits[arrayLength - 1 - i];
      }
        
        // Button brinetec_digit_i shows the i-th shuffled digit, so KeyboardClickListener appends
        // a key's label, not the number in its id.
        for (int i = 0; i <= 9; i++) {
            ((Button) findView("brinetec_digit_" + i)).setOnClickListener(digitClickListener);
            ((Button) findView("brinetec_digit_" + i)).setText(String.valueOf(arrayToJumble[i]));
        }
        
        // 取密码输入框的boder
		int keyboard_editText_Id = com.brinetec.android.plugin.util.ResourceUtil.getResourceId(activity, "brinetec_keyboard_editText", "id");
		int ckb_vailbg_Id = com.brinetec.android.plugin.util.ResourceUtil.getResourceId(activity, "brinetec_ckb_vailbg", "id");
		editTextLayout = (LinearLayout) rootView.findViewById(keyboard_editText_Id);
		validBgLayout = (LinearLayout) rootView.findViewById(ckb_vailbg_Id);
		
		int keyborad_cancel_id = com.brinetec.android.plugin.util.ResourceUtil.getResourceId(activity, "brinetec_keyborad_cancel", "id");
		// The cancel button is wired only when its id resolves to a non-zero value, so a layout
		// without that id skips this step.
		if (keyborad_cancel_id != 0) {
			// 隐藏键盘
			View btnHideKeyboard = rootView.findViewById(keyborad_cancel_id);
			btnHideKeyboard.setOnClickListener(new KeyboardCancelListener(this));
		}
		
		int spinnerLayoutId = com.brinetec.android.plugin.util.ResourceUtil.getResourceId(activity, "brinetec_plugin_ckb_spinnerlayout", "id");
		spinnerLayout = (LinearLayout) rootView.findViewById(spinnerLayoutId);
		
		// 选择有效期，单击事件
		int resId = com.brinetec.android.plugin.util.ResourceUtil.getResourceId(activity, "brinetec_ckb_vail", "id");
		validTextView = (TextView) rootView.findViewById(resId);
        // API 11 以下用年月下拉框选择有效期，否则点击TextView选择
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        	spinnerLayout.setVisibility(View.VISIBLE);
        	validTextView.setVisibility(View.GONE);
			Spinner spinnerMonth = (Spinner) rootView.findViewById(com.brinetec.android.plugin.util.ResourceUtil.getResourceId(activity, "brinetec_cqpAuth_month_edit", "id"));
			Spinner spinnerYear = (Spinner) rootView.findViewById(com.brinetec.android.plugin.util.ResourceUtil.getResourceId(activity, "brinetec_cqpAuth_year_edit", "id"));
			// 获取当前的时间
			calendar = Calendar.getInstance();
			int currentMonth = calendar.get(Calendar.MONTH) + 1;
			int currentYear = calendar.get(Calendar.YEAR);
			// Years run from the current year through 20 years ahead, which is 21 entries, each
			// with a leading space and the 年 suffix.
			for (int year = currentYear; year <= currentYear + 20; year++) {
				yearItems.add(" " + year + "年");
			}
			// Calendar.MONTH is zero-based, hence the +1. remainingMonths holds only the months
			// left in the current year, so when the current month is 10 it holds 10, 11 and 12.
			// allMonths always holds 1 to 12.
			for (int i = currentMonth; i <= 12; i++) {
				remainingMonths.add(" " + i + "月");
			}
			for (int i = 1; i <= 12; i++) {
				allMonths.add(" " + i + "月");
			}
			ArrayAdapter yearSpinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, yearItems);
			yearSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerYear.setAdapter(yearSpinnerAdapter);
			// 年份选择监听
			spinnerYear.setOnItemSelectedListener(new YearSelectedListener(this, yearSpinnerAdapter, spinnerMonth));
        } else {
        	spinnerLayout.setVisibility(View.GONE);
        	validTextView.setVisibility(View.VISIBLE);
        	ValidityDateCallback dateCallback = new ValidityDateCallback(this);
			validTextView.setOnClickListener(new ValidityClickListener(this, dateCallback));
        }

		passwordField = (EditText) findView("brinetec_keyboard_password");
		passwordField.setTextColor(Color.BLACK);
		passwordField.setOnClickListener(new PasswordFieldClickListener(this));
	    confirmButton = (Button) findView("brinetec_confirm_keyboard");
	    confirmButton.setOnClickListener(new ConfirmClickListener(this));
	    
    }
    
    /**
     * 关闭这个PopupWindow并清除实例
     */
    public final void dismiss() {
        // The static instance is cleared once the window closes, so the next show2 builds a fresh
        // keyboard with a new digit order.
        super.dismiss();
        instance = null;
    }
}
