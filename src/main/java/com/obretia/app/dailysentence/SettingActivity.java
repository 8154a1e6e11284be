/*
 * Shows the saved autoread and autodo choices as two radio groups and writes the position of each
 * new choice back to prefs under the same key.
 */
package com.obretia.app.dailysentence;

import android.os.Bundle;
import android.widget.RadioGroup;

/**
 * 设置页（第四个Tab）：自动朗读和学习方式，存入 hj_userinfo，LearnActivity 读取。
 * autoread: 0 从不 / 1 总是 / 2 仅未学习的句子；autodo: 0 拖动 / 1 点击。
 */
public class SettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private static final int[] AUTOREAD_IDS = { R.id.autoread_never, R.id.autoread_always, R.id.autoread_unstudied };
	private static final int[] AUTODO_IDS = { R.id.autodo_drag, R.id.autodo_tap };

	private RadioGroup autoreadGroup;
	private RadioGroup autodoGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		autoreadGroup = (RadioGroup) findViewById(R.id.autoread_group);
		autodoGroup = (RadioGroup) findViewById(R.id.autodo_group);
		// 显示已保存的选择，再监听修改
		autoreadGroup.check(AUTOREAD_IDS[prefs.getInt("autoread", 0)]);
		autodoGroup.check(AUTODO_IDS[prefs.getInt("autodo", 0)]);
		autoreadGroup.setOnCheckedChangeListener(this);
		autodoGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == autoreadGroup) {
			prefs.edit().putInt("autoread", indexOf(AUTOREAD_IDS, checkedId)).commit();
		} else {
			prefs.edit().putInt("autodo", indexOf(AUTODO_IDS, checkedId)).commit();
		}
	}

	private static int indexOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		// An id outside the array saves position 0.
		return 0;
	}
}
