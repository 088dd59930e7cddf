package com.evrorex.tp005.util;

import android.content.Context;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.CommonListBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The local collection of articles, kept like AddServiceCollect's services but under the key
 * "collection".
 */
public class AddToCollection {

	private static AddToCollection instance;
	private List<CommonListBean> mCollectList;

	private AddToCollection() {
	}

	public static AddToCollection getInstance() {
		if (instance == null) {
			instance = new AddToCollection();
		}
		return instance;
	}

	/**
	 * Returns 1 when saved, -1 when an article with the same id is already collected, 0 when the
	 * stored list could not be read or written.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int add(Context context, CommonListBean bean) {
		// The list is read again from storage on every call. No stored value means an empty list.
		String stored = IApplication.getInstance().getStrValue("collection");
		try {
			mCollectList = stored == null ? new ArrayList<CommonListBean>()
					: (List) AddServiceCollect.string2List(stored);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		for (CommonListBean collected : mCollectList) {
			// Duplicates are judged by id alone.
			if (collected.getId().equals(bean.getId())) {
				return -1;
			}
		}
		mCollectList.add(bean);
		try {
			IApplication.getInstance().saveValue("collection", AddServiceCollect.list2String((List) mCollectList));
		} catch (IOException e) {
			// If the save fails, the bean is taken out again so the list in memory matches what is
			// stored.
			mCollectList.remove(bean);
			e.printStackTrace();
			return 0;
		}
		return 1;
	}
}
