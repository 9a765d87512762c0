/*
 * Collects registration details and answers its caller through result codes. The commit button has
 * two roles chosen by its label: when it reads "提交" it starts a CommitTask, and under any other
 * label it returns the username, password and agreement checkbox state with code 200. Cancel and
 * back return 404, and a touch that reaches the activity hides the soft keyboard.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rh.app.botaiandroid.R;

public class RegistrationActivity extends Activity implements View.OnClickListener {

	Button commitButton;
	private Button cancelButton;
	private ImageButton backButton;

	EditText usernameInput;
	EditText emailInput;
	EditText phoneInput;
	EditText nameInput;
	EditText passwordInput;
	private CheckBox agreeCheckBox;

	LinearLayout resultLayout;

	private InputMethodManager inputManager;

	/**
	 * All three buttons share this activity as their listener, and onClick tells them apart by
	 * view id.
	 */
	private void initViews() {
		commitButton = (Button) findViewById(R.id.btn_commit);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		backButton = (ImageButton) findViewById(R.id.backToMain);

		usernameInput = (EditText) findViewById(R.id.txtUsername);
		emailInput = (EditText) findViewById(R.id.txtEmail);
		phoneInput = (EditText) findViewById(R.id.txtPhone);
		nameInput = (EditText) findViewById(R.id.txtName);
		passwordInput = (EditText) findViewById(R.id.txtPassword);
		agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);

		resultLayout = (LinearLayout) findViewById(R.id.result);

		commitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// The branch depends on the button's current text, so changing that label string
			// changes which branch runs.
			if (commitButton.getText().toString().equals("提交")) {
				new CommitTask(this, this).execute();
			} else {
				Intent intent = new Intent();
				intent.putExtra("username", usernameInput.getText().toString());
				intent.putExtra("password", passwordInput.getText().toString());
				intent.putExtra("isCheck", agreeCheckBox.isChecked());
				// The caller gets the typed username and password plus the checkbox state under
				// these keys.
				setResult(200, intent);
				finish();
			}
			break;
		case R.id.btn_cancel:
		// Cancel and back fall through to the same 404 result.
		case R.id.backToMain:
			setResult(404);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches no child view consumes; when any view has focus, the keyboard is
		// hidden using nameInput's window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
			}
		}
		return super.onTouchEvent(event);
	}
}
