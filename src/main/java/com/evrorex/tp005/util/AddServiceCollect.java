/*
 * Keeps a list of ServiceBean entries under the stored key "history" through IApplication, encoded
 * as a Base64 string of a Java-serialized list. add reloads that string with string2List on every
 * call, rejects a bean whose id is already stored, and otherwise hands it to collectData, which
 * appends it and writes the whole list back with list2String. The single shared instance keeps the
 * last loaded list in mCollectList between calls.
 */
package com.evrorex.tp005.util;

import android.content.Context;
import android.util.Base64;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.ServiceBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class AddServiceCollect {

	/**
	 * Created lazily by the first getInstance call.
	 */
	private static AddServiceCollect instance;
	/**
	 * Replaced from storage at the start of each add; if that load throws, the list from the
	 * previous call stays, or null on the first call.
	 */
	private List<ServiceBean> mCollectList; // 收藏的本地缓存

	private AddServiceCollect() {
	}

	public static AddServiceCollect getInstance() {
		if (instance == null) {
			instance = new AddServiceCollect();
		}
		return instance;
	}

	/**
	 * 添加收藏
	 * 
	 * @param context
	 * @return
	 */
	public int add(Context context, ServiceBean CBean) {
		// Return codes: 1 saved, -1 id already stored, 0 nothing saved because no list could be
		// loaded or the save failed.
		int flag = 0;
		try {
			if (IApplication.getInstance().getStrValue("history") != null)// 如果收藏列表对象不为空
				mCollectList = string2List(IApplication.getInstance()
						.getStrValue("history"));
			else {
				mCollectList = new ArrayList<ServiceBean>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mCollectList != null) {
			if (mCollectList.size() > 0) {
				for (int i = 0; i < mCollectList.size(); i++) {
					// Matching is by id alone, so a bean whose id is already stored is rejected
					// even if its other fields differ.
					if (mCollectList.get(i).getId()
							.equals(CBean.getId())) {
						return -1;
					}
				}
				flag = collectData(CBean);
			} else
				flag = collectData(CBean);

		}
		return flag;
	}

	public boolean add(List<ServiceBean> list) {
		return true;
	}

	/**
	 * <p>
	 * Title: list2String
	 * </p>
	 * <p>
	 * Description: 将list转换成String
	 * </p>
	 * 
	 * @param list
	 * @return
	 * @throws IOException
	 */
	public static String list2String(List<ServiceBean> list)
			throws IOException {
		// 实例化一个ByteArrayOutputStream对象，用来装载压缩后的字节文件。
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 然后将得到的字符数据装载到ObjectOutputStream
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		// writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
		oos.writeObject(list);
		// 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
		String listString = new String(Base64.encode(baos.toByteArray(),
				Base64.DEFAULT));
		// 关闭ObjectOutputStream
		oos.close();
		// Base64.DEFAULT output includes line breaks, which string2List decodes with the same
		// flag.
		return listString;
	}

	/**
	 * <p>
	 * Title: string2List
	 * </p>
	 * <p>
	 * Description: 将String转换成List
	 * </p>
	 * 
	 * @param stringList
	 * @return
	 * @throws StreamCorruptedException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static List<ServiceBean> string2List(String stringList)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		// 首先，将字符利用Base64解码，并存储到字节数组中
		byte[] mByte = Base64.decode(stringList.getBytes(), Base64.DEFAULT);
		// 创建一个将bytes作为其缓冲区的ByteArrayInputStream对象
		ByteArrayInputStream bais = new ByteArrayInputStream(mByte);
		// 然后将得到的字符数据装载到ObjectInputStream
		ObjectInputStream ois = new ObjectInputStream(bais);
		// 用readObject方法负责从流中读取并重构对象 readObject 是从 ObjectInputStream 中读取对象
		// 最后，将该对象强制转换为适当的类数组
		return (List<ServiceBean>) ois.readObject();
	}

	/**
	 * Appends, then persists the whole list; if list2String throws IOException, for example
	 * NotSerializableException from an element that is not Serializable, the bean is removed again
	 * so the cache matches what is stored, and 0 is returned.
	 */
	private int collectData(ServiceBean CBean) {
		int flag = 0;
		mCollectList.add(CBean);
		try {
			IApplication.getInstance().saveValue("history",
					list2String(mCollectList));
			flag = 1;
		} catch (IOException e) {
			mCollectList.remove(CBean);
			e.printStackTrace();
		}
		return flag;
	}
}
