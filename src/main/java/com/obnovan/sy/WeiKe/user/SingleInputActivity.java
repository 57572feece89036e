/*
 * Shows a one-field edit screen whose title and starting text come from the launching Intent's
 * "who" and "value" extras, and hands the edited text back to the caller. Back returns
 * RESULT_CANCELED with no data. Save returns result code 1 with the text under "result", but only
 * when the field is non-empty; otherwise it shows a toast and stays open.
 */
package com.obnovan.sy.WeiKe.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.view.MyToast;

public class SingleInputActivity extends Activity {
	private EditText editText;
	private Button back;
	private Button confirm;
	private TextView top_title;
	public View.OnClickListener listener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			String et=editText.getText().toString();
			switch(v.getId()){

			case R.id.top_btn_back:
				setResult(RESULT_CANCELED, null);
				finish();
				break;
			case R.id.save:
				// An empty field keeps the screen open, so the caller gets code 1 only with at
				// least one character.
				if(et!=null&&et.length()>=1){
					Intent intent=new Intent();
					intent.putExtra("result", editText.getText().toString());
					setResult(1, intent);
					finish();}
				else 
					MyToast.getInstance(SingleInputActivity.this, "请输入内容！");
				break;	
			}

		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singleinput);
		initview();
	}
	
	public void initview(){
		back = (Button) findViewById(R.id.top_btn_back);
		confirm = (Button) findViewById(R.id.save);
		top_title = (TextView) findViewById(R.id.top_txt_name);
		// The launching Intent must carry extras, since getExtras() is dereferenced directly here
		// and again for "value".
		top_title.setText(this.getIntent().getExtras().getString("who"));
		
		editText = (EditText) findViewById(R.id.et);
		editText.setText(this.getIntent().getExtras().getString("value"));

		// 监听函数
		back.setOnClickListener(listener);
		confirm.setOnClickListener(listener);
	}
	
	
}
