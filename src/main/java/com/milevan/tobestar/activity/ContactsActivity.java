/*
 * Reads the phone's contacts, asks the server which of those numbers belong to registered users,
 * and lists the answer with a follow button per row. The flow is a permission check or request,
 * then CheckPhonesTask, which reads contacts and queries the server off the main thread and fills
 * infos on the main thread. FollowTask marks one row as followed. names maps numbers back to
 * contact names for display, and infos holds the server's rows that the adapter shows.
 */
package com.milevan.tobestar.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.model.entity.CheckPhonesInfo;
import com.milevan.tobestar.api.model.request.CircleCheckPhonesRequest;
import com.milevan.tobestar.api.model.request.CircleFollowRequest;
import com.milevan.tobestar.api.model.response.CircleCheckPhonesResponse;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录好友页面：读取手机通讯录，查出其中已注册的用户，可直接关注
 */
public class ContactsActivity extends Activity {

	private static final int REQUEST_CONTACTS = 100;

	/** Contact name by phone number (digits only, without the country code). */
	private Map<String, String> names = new LinkedHashMap<String, String>();
	/**
	 * Replaced as a whole by the server's list. The adapter reads this field on every call, so
	 * reassigning it and then notifying is enough.
	 */
	private List<CheckPhonesInfo> infos = new ArrayList<CheckPhonesInfo>();
	private ContactsAdapter adapter = new ContactsAdapter();
	private TextView emptyTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		((TextView) findViewById(R.id.screen_title)).setText("通讯录好友");
		findViewById(R.id.screen_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyTv = (TextView) findViewById(R.id.contacts_empty);
		ListView listView = (ListView) findViewById(R.id.contacts_list);
		// The empty view also serves as a status line; its text is changed to explain why the list
		// is empty.
		listView.setEmptyView(emptyTv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckPhonesInfo info = infos.get(position);
				// Taps on unregistered numbers do nothing; registered ones open that user's space.
				if (info.getIfRegedit() == 1) {
					Intent intent = new Intent(ContactsActivity.this, UserSpaceActivity.class);
					intent.putExtra("authorId", info.getUserId());
					startActivity(intent);
				}
			}
		});
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			new CheckPhonesTask().execute();
		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_CONTACTS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The request code is not checked. Only the first result counts, and an empty result, as
		// when the dialog is dismissed, is treated as denied.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			new CheckPhonesTask().execute();
		} else {
			emptyTv.setText("没有读取通讯录的权限");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	private void readContacts() {
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Numbers are cut down to digits, and an 86 prefix is dropped only from 13-digit
			// numbers. "+86 139 1234 5678" becomes "8613912345678" and then "13912345678", while a
			// 12-digit number starting with 86 keeps the prefix.
			String phone = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
			if (phone.startsWith("86") && phone.length() == 13) {
				phone = phone.substring(2);
			}
			// Empty numbers are skipped, and a repeated number keeps the first contact's name. The
			// LinkedHashMap keeps cursor order for the request.
			if (phone.length() > 0 && !names.containsKey(phone)) {
				names.put(phone, cursor.getString(0));
			}
		}
		cursor.close();
	}

	private class CheckPhonesTask extends AsyncTask<Object, Object, CircleCheckPhonesResponse> {
		@Override
		protected CircleCheckPhonesResponse doInBackground(Object... params) {
			// Runs on the worker thread. onPostExecute later reads the same map to tell an address
			// book with no numbers apart from a failed request.
			readContacts();
			if (names.isEmpty()) {
				return null;
			}
			CircleCheckPhonesRequest request = new CircleCheckPhonesRequest();
			request.setPhones(new ArrayList<String>(names.keySet()));
			try {
				return new CirCleExecutor("http://api.example/").checkPhones(request);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(CircleCheckPhonesResponse response) {
			if (names.isEmpty()) {
				emptyTv.setText("通讯录中没有手机号");
			} else if (response == null || response.getMeta().getCode() != 0 || response.getData() == null) {
				emptyTv.setText("连接失败，请检查网络");
			} else {
				infos = response.getData();
				// Set before notifying, so an empty list from the server shows "no friends" rather
				// than an error.
				emptyTv.setText("通讯录中暂无好友");
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class FollowTask extends AsyncTask<Object, Object, CommonResponse> {
		private CheckPhonesInfo info;

		FollowTask(CheckPhonesInfo info) {
			this.info = info;
		}

		@Override
		protected CommonResponse doInBackground(Object... params) {
			CircleFollowRequest request = new CircleFollowRequest();
			request.setUserId(Utils.getUserId(ContactsActivity.this));
			request.setFollowId(info.getUserId());
			try {
				return new CirCleExecutor("http://api.example/").follow(request);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(CommonResponse response) {
			if (response == null) {
				Toast.makeText(ContactsActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Either code marks the row as followed locally. Only code 0 shows the success text;
			// any other code shows the server's message.
			if (response.getMeta().getCode() == 0 || response.getMeta().getCode() == 160202) {
				info.setIfFollow(1);
				adapter.notifyDataSetChanged();
			}
			Toast.makeText(ContactsActivity.this, response.getMeta().getCode() == 0 ? "关注成功"
					: response.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private class ContactsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ContactsActivity.this, R.layout.item_contacts, null);
			}
			final CheckPhonesInfo info = infos.get(position);
			// The server's phone is looked up as returned; when it matches no stored number, the
			// number itself is shown as the name.
			String name = names.get(info.getPhone());
			((TextView) convertView.findViewById(R.id.contacts_name)).setText(name == null ? info.getPhone() : name);
			((TextView) convertView.findViewById(R.id.contacts_phone)).setText(info.getPhone());
			TextView action = (TextView) convertView.findViewById(R.id.contacts_action);
			// Cleared first because rows are recycled; a reused row would otherwise keep the
			// previous contact's follow action.
			action.setOnClickListener(null);
			if (info.getIfRegedit() != 1) {
				action.setText("未注册");
				action.setTextColor(0xff999999);
			} else if (info.getIfFollow() == 1) {
				action.setText("已关注");
				action.setTextColor(0xff999999);
			} else {
				action.setText("+关注");
				action.setTextColor(0xff46ccc7);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The captured info is the same object held in infos, so the followed flag
						// FollowTask sets shows after the notify.
						new FollowTask(info).execute();
					}
				});
			}
			return convertView;
		}
	}
}
