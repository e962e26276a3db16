package com.ixlalor.chat.database.Dao;

/**
 * 操作数据表的接口
 */
public interface IDaoBase<T> {

	/**
	 * 插入数据
	 * 
	 * @param t
	 *            插入的对象
	 * @return
	 */
	long insert(T t);

	/**
	 * 根据id删除对应字段数据
	 * 
	 * @param name
	 *            对应id
	 * @return
	 */
	long delete(String name);

	/**
	 * 更新对应字段数据
	 * 
	 * @param t
	 *            更新的对象
	 * @return
	 */
	long upData(T t);

	/**
	 * 根据name查找对应选项的数据
	 * 
	 * @param name
	 *            对应联系人名称
	 * @return 找到的联系人
	 */
	T select(String name);

}
