/*
 * Shows a full-screen popup listing countries with their dialing codes, sorted alphabetically with
 * a letter side bar, and returns the chosen code through a callback. The constructor inflates the
 * layout and wires the views. It then loads a string array whose entries are split into name and
 * code, sorted, and shown through a SortAdapter. Touching a letter on the side bar scrolls the
 * list to that section; tapping a row passes its code, prefixed with "+", to the callback and
 * closes the popup.
 */
package com.rallavo.emim.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.SortAdapter;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.smsutil.CharacterParser;
import com.valnotra.lxclouddict.smsutil.PinyinComparator;
import com.valnotra.lxclouddict.smsutil.SideBar;
import com.valnotra.lxclouddict.smsutil.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryPopwindow extends PopupWindow implements
		View.OnClickListener {
	private Context context;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ListView sortListView;
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private GetCouface getCouface;

	public interface GetCouface {
		void getcou(String couface);
	}

	private static final int RESULT_CODE = 0;

	public CountryPopwindow(Context context, GetCouface getCouface) {
		this.context = context;
		this.getCouface = getCouface;
		final View view = LayoutInflater.from(context).inflate(
				R.layout.register_country, null);

		// initView must run first, because initData attaches the adapter to the list view that
		// initView looks up.
		initView(view);
		this.initData();

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable colorDrawable = new ColorDrawable();
		this.setBackgroundDrawable(colorDrawable);
		this.setContentView(view);
	}

	private void initView(View view) {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = ViewUtils.findView(view, R.id.sidrbar);
		dialog = ViewUtils.findView(view, R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched label is used; -1 means no country
				// starts with it, so the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = ViewUtils.findView(view, R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes SourceDateList directly, which works because the adapter was built from
				// this same sorted list.
				String country = SourceDateList.get(position).getArea();
				// With no callback set, the popup stays open after a tap.
				if(getCouface!=null){
					getCouface.getcou(country);
					dismiss();
				}
			}
		});
	}

	private void initData() {
		String[] countries = context.getResources().getStringArray(
				R.array.smssdk_country_group);
		SourceDateList = filledData(countries);

		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(context, SourceDateList);
		sortListView.setAdapter(adapter);
	}

	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			String oneCuntry = date[i];
			// Each entry must hold a name and a code separated by a comma. An entry such as "A,1"
			// gives name "A" and area "+1"; an entry with no comma throws when the second part is
			// read.
			String[] twoCuntry = oneCuntry.split(",");
			sortModel.setName(twoCuntry[0]);
			sortModel.setArea("+" + twoCuntry[1]);
			// The sort letter comes from the first character of the name's pinyin spelling,
			// upper-cased; any result outside A to Z is grouped under "#".
			String pinyin = characterParser.getSelling(twoCuntry[0]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);

		}
		return mSortList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the popup when the back view is clicked.
		case R.id.back:
			this.dismiss();
			break;

		default:
			break;
		}
	}

}
