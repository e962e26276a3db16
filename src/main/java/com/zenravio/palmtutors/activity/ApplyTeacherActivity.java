package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.httphelp.ToastUtil;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.ApplyTeacherBean;
import com.zenravio.palmtutors.model.ApplyTeacherModel;
import com.zenravio.palmtutors.presenter.ApplyTeacherPresenter;

/**
 * 申请成为老师: the application form (basic data, bound phone, teaching details and a .doc/.docx
 * résumé chosen with SelectFileActivity).
 * Extra start: "1" a new application (the bound phone is filled in); "2" an application under
 * review, shown read-only; anything else reopens the last application for changes. In the last
 * two cases the form is filled from the server.
 */
public class ApplyTeacherActivity extends Activity implements ApplyTeacherModel, View.OnClickListener {
	static final int SELECT_RESUME = 1;

	ApplyTeacherPresenter presenter;
	String start;
	View layout_title;
	ImageView btn_back;
	TextView titlename, resume, submit;
	EditText name, nikename, birthday, degree, Teachingage, teachingexp, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_applyteacher);
		start = getIntent().getStringExtra("start");
		presenter = new ApplyTeacherPresenter(this, this);
		initview();
		if ("1".equals(start)) {
			presenter.getPhone();
		} else {
			presenter.getdata();
		}
	}

	public void initview() {
		layout_title = findViewById(R.id.layout_title);
		titlename = (TextView) layout_title.findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.ApplyTeacher));
		btn_back = (ImageView) layout_title.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		name = (EditText) findViewById(R.id.name);
		nikename = (EditText) findViewById(R.id.nikename);
		birthday = (EditText) findViewById(R.id.birthday);
		degree = (EditText) findViewById(R.id.degree);
		phone = (EditText) findViewById(R.id.phone);
		Teachingage = (EditText) findViewById(R.id.Teachingage);
		teachingexp = (EditText) findViewById(R.id.teachingexp);
		resume = (TextView) findViewById(R.id.resume);
		submit = (TextView) findViewById(R.id.submit);
		// The phone is the one bound in the verification step and is not typed here.
		phone.setEnabled(false);
		if ("2".equals(start)) {
			EditText[] fields = {name, nikename, birthday, degree, Teachingage, teachingexp};
			for (EditText field : fields) {
				field.setEnabled(false);
			}
			submit.setVisibility(View.GONE);
		} else {
			resume.setOnClickListener(this);
			submit.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		}
		if (v == resume) {
			Intent intent = new Intent(this, SelectFileActivity.class);
			startActivityForResult(intent, SELECT_RESUME);
		}
		if (v == submit) {
			ApplyTeacherBean bean = new ApplyTeacherBean();
			bean.setName(name.getText().toString().trim());
			bean.setNikename(nikename.getText().toString().trim());
			bean.setBirthday(birthday.getText().toString().trim());
			bean.setDegree(degree.getText().toString().trim());
			bean.setPhone(phone.getText().toString().trim());
			bean.setTeachingage(Teachingage.getText().toString().trim());
			bean.setTeachingexp(teachingexp.getText().toString().trim());
			bean.setResume(resume.getText().toString().trim());
			String[] required = {bean.getName(), bean.getNikename(), bean.getBirthday(), bean.getDegree(),
					bean.getPhone(), bean.getTeachingage(), bean.getTeachingexp(), bean.getResume()};
			for (String value : required) {
				if (value.length() == 0) {
					ToastUtil.show(this, getResources().getString(R.string.no_empty_string));
					return;
				}
			}
			ProgressDialogUtil.show(this, false);
			presenter.Application(bean);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_RESUME && resultCode == RESULT_OK && data != null) {
			resume.setText(data.getStringExtra("result"));
		}
	}

	@Override
	public void Modelgetdata(ApplyTeacherBean bean) {
		name.setText(bean.getName());
		nikename.setText(bean.getNikename());
		birthday.setText(bean.getBirthday());
		degree.setText(bean.getDegree());
		phone.setText(bean.getPhone());
		Teachingage.setText(bean.getTeachingage());
		teachingexp.setText(bean.getTeachingexp());
		resume.setText(bean.getResume());
	}

	@Override
	public void ModelApplication() {
		finish();
	}

	@Override
	public void ModelgetPhone(String mobile) {
		phone.setText(mobile);
	}
}
